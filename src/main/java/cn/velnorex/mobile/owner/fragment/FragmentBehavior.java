/*
 * Shows driving behaviour in one frame that holds two stacked views, one for the day and one for
 * the month. Two buttons choose which view is visible. Both views load their data once, when the
 * activity is created, so switching between them only changes visibility and never reloads.
 */
package cn.velnorex.mobile.owner.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.velnorex.mobile.R;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.widget.ViewEachBehavior;
import cn.velnorex.mobile.owner.widget.ViewMonthBehavior;

/** The house keeper's driving behaviour: today's trips, or the month's days. */
public class FragmentBehavior extends AbstractFragment implements View.OnClickListener {
	private ViewEachBehavior each;
	private ViewMonthBehavior month;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_behavior, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		each = new ViewEachBehavior(mContext, this);
		month = new ViewMonthBehavior(mContext, this);
		// The month view starts hidden, so the shared frame first shows the day view.
		month.setVisibility(View.GONE);
		FrameLayout frame = (FrameLayout) fragment.findViewById(R.id.fl_behavior);
		frame.addView(each);
		frame.addView(month);
		fragment.findViewById(R.id.btn_behavior_day).setOnClickListener(this);
		fragment.findViewById(R.id.btn_behavior_month).setOnClickListener(this);
		String today = StringUtil.getCurrentDate();
		each.loadData(today);
		// The month key is the first seven characters of today's date, the yyyy-MM form that the
		// month view is loaded with.
		month.loadData(today.substring(0, 7));
	}

	@Override
	public void onClick(View v) {
		// Only the two buttons carry this listener, so any click that is not on the day button
		// means the month button.
		boolean byDay = v.getId() == R.id.btn_behavior_day;
		each.setVisibility(byDay ? View.VISIBLE : View.GONE);
		month.setVisibility(byDay ? View.GONE : View.VISIBLE);
	}
}
