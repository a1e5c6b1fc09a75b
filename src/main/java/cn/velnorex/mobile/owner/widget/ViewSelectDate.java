/*
 * Shows a date and lets the user step it back or forward, or pick a day from a dialog, reporting
 * each new date to the OnSelectDate callback. isDayFormat chooses between a day string and a
 * yyyy-MM month string, both for the starting text and for stepping. isHeader and isCommon only
 * choose which of three layouts is inflated. The shown text holds the state: each step reads it,
 * computes the next value with StringUtil, writes it back, then calls the callback.
 */
package cn.velnorex.mobile.owner.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnorex.mobile.R;
import cn.velnorex.mobile.owner.util.StringUtil;

import java.util.Calendar;
import java.util.Date;

public class ViewSelectDate extends LinearLayout implements View.OnClickListener {

	private Context mContext;
	private OnSelectDate onSelectDate;

	private boolean isDayFormat = true;
	private boolean isHeader = true;
	private TextView tv_current_date;
	ImageButton ib_pre_date, ib_next_date;
	static final int DATE_DIALOG_ID = 0;

	/**
	 * Used when inflated from XML; it inflates no layout and sets no listener, so the date views
	 * stay null.
	 */
	public ViewSelectDate(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewSelectDate(Context context, OnSelectDate onSelectDate,
			boolean isDayFormat, boolean isHeader) {
		this(context, onSelectDate, isDayFormat, isHeader, false);
	}

	public ViewSelectDate(Context context, OnSelectDate onSelectDate,
			boolean isDayFormat, boolean isHeader, boolean isCommon) {
		super(context);
		mContext = context;
		this.isHeader = isHeader;
		View view;
		// isCommon matters only for the footer; every layout must hold the ib_pre_date,
		// ib_next_date and tv_current_date ids used below.
		if (this.isHeader) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.layout_date_select, null);
		} else {
			if (isCommon) {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.layout_date_select_footer_with_common, null);
			} else {
				view = LayoutInflater.from(mContext).inflate(
						R.layout.layout_date_select_footer, null);
			}
		}
		this.isDayFormat = isDayFormat;
		this.onSelectDate = onSelectDate;

		ib_pre_date = (ImageButton) view.findViewById(R.id.ib_pre_date);
		ib_pre_date.setOnClickListener(this);
		ib_next_date = (ImageButton) view.findViewById(R.id.ib_next_date);
		ib_next_date.setOnClickListener(this);
		tv_current_date = (TextView) view.findViewById(R.id.tv_current_date);
		tv_current_date.setOnClickListener(this);

		if (this.isDayFormat) {
			tv_current_date.setText(StringUtil.getCurrentDate());
		} else {
			Date curDate = new Date(System.currentTimeMillis());
			tv_current_date.setText(StringUtil.getDate(curDate, "yyyy-MM"));
		}

		this.addView(view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_pre_date:
			// 上一天
			String current = tv_current_date.getText().toString();
			String date;
			if (isDayFormat) {
				date = StringUtil.dayCalculate(current, -1);
			} else {
				date = StringUtil.monthCalculate(current, -1);
			}
			// Writing the new text before the callback means a second tap steps from the date just
			// reported.
			tv_current_date.setText(date);
			onSelectDate.reloadDatas(date);
			break;
		case R.id.tv_current_date:
			// 选择日期
			if (isDayFormat) {
				// Only day format opens the picker, and it starts at today, not at the shown date;
				// in month format a tap does nothing.
				Calendar c = Calendar.getInstance();
				DatePickerDialog dpd = new DatePickerDialog(mContext,
						mDateSetListener, c.get(Calendar.YEAR),
						c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
				dpd.show();
			}
			break;
		case R.id.ib_next_date:
			// 下一天
			current = tv_current_date.getText().toString();
			if (isDayFormat) {
				date = StringUtil.dayCalculate(current, 1);
			} else {
				date = StringUtil.monthCalculate(current, 1);
			}
			tv_current_date.setText(date);
			onSelectDate.reloadDatas(date);
			break;
		}
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			String selectMonth;
			// DatePicker months count from zero, so one is added before padding; for example
			// monthOfYear 0 becomes "01" and dayOfMonth 9 becomes "09", giving a yyyy-MM-dd
			// string.
			if ((monthOfYear + 1) < 10) {
				selectMonth = "0" + (monthOfYear + 1);
			} else {
				selectMonth = StringUtil.valueOf(monthOfYear + 1);
			}

			String selectDay;
			if (dayOfMonth < 10) {
				selectDay = "0" + dayOfMonth;
			} else {
				selectDay = StringUtil.valueOf(dayOfMonth);
			}

			String selectDate = new StringBuilder().append(year).append("-").append(selectMonth).append("-")
					.append(selectDay).toString();
			tv_current_date.setText(selectDate);
			onSelectDate.reloadDatas(selectDate);
		}
	};

	public interface OnSelectDate {
		void reloadDatas(String date);
	}
}
