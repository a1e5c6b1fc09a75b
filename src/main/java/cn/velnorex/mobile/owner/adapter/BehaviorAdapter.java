/*
 * Turns a JSON array of daily summaries into behaviour rows. The static row builder here is also
 * used by BehaviorEachAdapter for single trips.
 */
package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velnorex.mobile.R;

import org.json.JSONArray;
import org.json.JSONObject;

/** A month's driving by day (appMonthData.do rows): trips, mileage, fuel, sudden speeding up and braking. */
public class BehaviorAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Kept as given and read by position on each call.
	 */
	private final JSONArray days;

	public BehaviorAdapter(Context context, JSONArray days) {
		this.context = context;
		this.days = days;
	}

	@Override
	public int getCount() {
		return days.length();
	}

	@Override
	public Object getItem(int position) {
		return days.opt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Missing keys come out as empty strings through optString. For example,
		// {"day":"05","trips":"3"} gives the title "05  行程3次" with the other numbers left blank.
		JSONObject day = days.optJSONObject(position);
		return row(context, view, day.optString("day") + "  行程" + day.optString("trips") + "次",
				day.optString("mileage"), day.optString("oil"), day.optString("speedUp"), day.optString("speedDown"));
	}

	/** A behaviour row (item_behavior) with its texts. */
	static View row(Context context, View view, String title, String mileage, String oil, String speedUp,
			String speedDown) {
		// Inflates item_behavior only when there is no view to recycle. The labels and the units
		// km, L and 次 are added here, so callers pass bare numbers.
		if (view == null) {
			view = View.inflate(context, R.layout.item_behavior, null);
		}
		((TextView) view.findViewById(R.id.tv_behavior_title)).setText(title);
		((TextView) view.findViewById(R.id.tv_behavior_mileage)).setText("里程:" + mileage + "km  油耗:" + oil + "L");
		((TextView) view.findViewById(R.id.tv_behavior_drive)).setText("急加速:" + speedUp + "次  急减速:" + speedDown + "次");
		return view;
	}
}
