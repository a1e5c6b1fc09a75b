/*
 * Shows an appointment form, prefills it from the server for the stored user, and posts the filled
 * form back. onCreate opens a progress indicator, wires the time field, starts the load request
 * and wires the submit button. Only loadListener closes the indicator, on success or failure. Two
 * pickers fill the time field: the date picker writes the date and sets isTimeInit, and the time
 * picker appends a time once while that flag is set.
 */
package cn.velnorex.mobile.carservice.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.velnorex.mobile.carservice.http.HttpUtil;
import cn.velnorex.mobile.carservice.http.HttpUtil.RequestListener;
import cn.velnorex.mobile.carservice.util.MyActivityManager;
import cn.velnorex.mobile.carservice.util.StringUtil;
import cn.velnorex.mobile.carservice.util.UtilPreference;
import cn.velnorex.mobile.service.R;

import com.loopj.android.http.RequestParams;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约页
 */
public class ActivityBusinessOrder extends Container {
	/**
	 * Set by a date pick and cleared once a time is appended, so each date gets at most one time.
	 * It starts true, so a time picked before any date is appended to whatever the field already
	 * holds.
	 */
	private boolean isTimeInit = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_order);
		MyActivityManager.getInstance().addActivity(this);
		((TextView) findViewById(R.id.tv_header)).setText("详细信息");
		Button btnBack = (Button) findViewById(R.id.backBtn);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// One try covers all three steps, so an exception in any of them is only printed and the
		// steps after it are skipped.
		try {
			showProgress("正在加载预约数据，请稍候！");
			findView();
			loadData();
			submitData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void findView() {
		editText(R.id.et_order_time).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dateDialog();
					}
				});
	}

	/** 加载预约信息 */
	private void loadData() {
		String userId = UtilPreference.getStringValue(this, "userId");
		RequestParams params = new RequestParams();
		params.add("userId", userId);
		HttpUtil.get("http://api.orders.example/appLoadOrderInfo.do", params,
				loadListener);
	}

	private void submitData() {
		final String userId = UtilPreference.getStringValue(this, "userId");
		final String carId = UtilPreference.getStringValue(this, "carId");
		// If either stored value is missing, the submit button gets no listener and tapping it
		// does nothing.
		if (userId == null || carId == null) {
			showErrorMsg("用户参数不全！");
		} else {
			button(R.id.submit).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String project = editText(R.id.et_order_project).getText().toString();
					String phone = editText(R.id.et_order_phone).getText().toString();
					String time = editText(R.id.et_order_time).getText().toString();
					String remark = editText(R.id.et_order_remark).getText().toString();
					// Remark may be blank, but a blank project, phone or time stops the request.
					if(StringUtil.isBlank(project) || StringUtil.isBlank(phone) || StringUtil.isBlank(time)) {
						showErrorMsg("请填写完成后再提交，谢谢！");
					} else {
						RequestParams params = new RequestParams();
						params.add("userId", userId);
						params.add("carId", carId);
						params.add("mname", project);
						params.add("phone", phone);
						params.add("applyTime", time);
						params.add("applyContent", remark);
						HttpUtil.get("http://api.orders.example/appSaveOrders.do", params, saveListener);
					}
				}
			});
		}
	}

	private RequestListener saveListener = new RequestListener() {
		@Override
		public void success(String json) {
			try {
				JSONObject obj = (new JSONObject(json)).getJSONObject("body");
				// Only a body carrying results counts as saved: its text is shown and the page
				// closes. Any other body leaves the form open with no message.
				if(obj.has("results")) {
					showErrorMsg(obj.getString("results"));
					onBackPressed();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void failed(Throwable arg0) {
			showErrorMsg(arg0.getMessage());
		}
	};
	
	private RequestListener loadListener = new RequestListener() {
		@Override
		public void success(String json) {
			try {
				JSONObject obj = (new JSONObject(json)).getJSONObject("body");
				JSONArray arr = obj.getJSONArray("results");
				// An empty results array makes this throw JSONException, which the catch below
				// turns into a request to fill the form by hand.
				JSONObject order = arr.getJSONObject(0);
				if (order.has("mname")) {
					editText(R.id.et_order_project ).setText(order.getString("mname"));
				}
				if (order.has("phone")) {
					editText(R.id.et_order_phone).setText(order.getString("phone"));
				}
				if (order.has("userName")) {
					editText(R.id.et_order_name).setText(order.getString("userName"));
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				showErrorMsg("数据中心没有您的记录，请手动填写预约信息，谢谢！");
			}
			// Reached on both the normal and the JSONException path, so the indicator opened in
			// onCreate is always closed here.
			disShowProgress();
		}

		@Override
		public void failed(Throwable arg0) {
			showErrorMsg(arg0.getMessage());
			disShowProgress();
		}
	};
	
	/** 选择日期 */
	public void dateDialog() {
		Calendar mCalendar = Calendar.getInstance();
		DatePickerDialog dialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, 
							int monthOfYear, int dayOfMonth) {
						isTimeInit = true;
						// monthOfYear is zero-based, so 2 becomes "03". Values under 10 get a
						// leading zero, so day 7 gives "07" and the text reads year-MM-dd.
						String month = (monthOfYear+1) < 10 ? ("0" + ( monthOfYear+1 )) : ( "" + ( monthOfYear+1) );
						String day = dayOfMonth < 10 ? ("0" + dayOfMonth) : ("" + dayOfMonth);
						
						editText(R.id.et_order_time).setText(
										new StringBuilder()
										.append(year).append("-")
										.append(month).append("-")
										.append(day));
					}
				}, mCalendar.get(Calendar.YEAR), mCalendar
						.get(Calendar.MONTH), mCalendar
						.get(Calendar.DAY_OF_MONTH));
		// The time dialog is shown before the date dialog. The appended time follows a date only
		// if onDateSet fires before onTimeSet.
		timeDialog();
		dialog.show();
	}
	
	/** 选择时间 */
	public void timeDialog() {
		Calendar mCalendar = Calendar.getInstance();
		OnTimeSetListener timeListener = new OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker timerPicker, int hourOfDay,
					int minute) {
				// Example: after a date pick, hour 9 and minute 5 append " 9:05". Minutes are
				// padded to two digits but hours are not, and hourOfDay runs 0–23.
				if (isTimeInit) {
					String time = editText(R.id.et_order_time).getText().toString();
					if (minute < 10) {
						time = time + " " + hourOfDay + ":0" + minute;
					} else {
						time = time + " " + hourOfDay + ":" + minute;
					}
					isTimeInit = false;
					editText(R.id.et_order_time).setText(time);
				}
			}
		};
		Dialog dialog = new TimePickerDialog(this, timeListener,
				mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar
						.get(Calendar.MINUTE), false);
		dialog.show();
	}
}
