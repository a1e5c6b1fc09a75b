/*
 * Shows a month's behavior summary for the car id kept in preferences, as a list under a
 * month-stepping date selector. A date from the embedded ViewSelectDate goes to loadData, which
 * puts the owning FragmentBehavior into its loading state and sends the request. The listener
 * hands the results array straight to BehaviorAdapter. Unlike the daily view, it reads results
 * from the reply's top level and has no no-data text.
 */
package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.velnorex.mobile.R;
import cn.velnorex.mobile.owner.activity.ActivityHome;
import cn.velnorex.mobile.owner.adapter.BehaviorAdapter;
import cn.velnorex.mobile.owner.fragment.FragmentBehavior;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewMonthBehavior extends LinearLayout {

	private Context mContext;
	private ListView lv_behavior;
	private Fragment fragment;
	private final String TAG = "ViewMonthBehavior";
	private LinearLayout view_loading;// 加载数据View
	private static final int DATA_LOAD_ING = 1;
	private static final int DATA_LOAD_COMPLETE = 2;
	private static final int DATA_LOAD_FAIL = 3;

	public ViewMonthBehavior(Context context) {
		super(context);
		mContext = context;
	}

	public ViewMonthBehavior(Context context, Fragment fragment) {
		super(context);
		mContext = context;
		this.fragment = fragment;

		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_month_behavior, null);

		view_loading = (LinearLayout) view.findViewById(R.id.view_loading);
		lv_behavior = (ListView) view.findViewById(R.id.lvBehavior);

		LinearLayout ll_select_date = (LinearLayout) view
				.findViewById(R.id.ll_select_date);
		// isDayFormat false makes the selector show and step yyyy-MM strings, so loadData receives
		// a month rather than a day.
		ll_select_date.addView(new ViewSelectDate(mContext, onSelectDate,
				false, true));

		this.addView(view);
	}

	private ViewSelectDate.OnSelectDate onSelectDate = new ViewSelectDate.OnSelectDate() {
		@Override
		public void reloadDatas(String selectDate) {
			loadData(selectDate);
		}
	};

	/**
	 * fragment must be a FragmentBehavior; the rq parameter carries the month string as given.
	 */
	public void loadData(String date) {
		// 异步请求
		((FragmentBehavior) fragment).viewSwitch(view_loading, lv_behavior,
				DATA_LOAD_ING);
		String carId = UtilPreference.getStringValue(mContext, "carId");
		String url = "http://vehicle-service.example/appMonthData.do";
		int vType = 2;
		RequestParams params = new RequestParams();
		params.add("carId", carId);
		params.add("rq", date);
		HttpUtil.getVirtual(mContext, vType, url, params, listener);
	}

	private HttpUtil.RequestListener listener = new HttpUtil.RequestListener() {

		@Override
		public void success(String content) {
			((FragmentBehavior) fragment).viewSwitch(view_loading,
					lv_behavior, DATA_LOAD_COMPLETE);

			// The loading view is switched off before parsing, so a bad reply leaves the list
			// unchanged and only logs the error.
			try {
				JSONObject json = new JSONObject(content);
				// A result string without results is shown as an error through ActivityHome; if
				// mContext is another type, the cast failure is caught and logged.
				if (json.has("results")) {
					JSONArray results = json.getJSONArray("results");

					// An empty array empties the list; there is no no-data view here.
					if (results != null) {
						lv_behavior.setAdapter(new BehaviorAdapter(mContext,
								results));
					}
				} else if(json.has("result")) {
					((ActivityHome) mContext).showErrorMsg(json.getString("result"));
				}

			} catch (JSONException e) {
				Log.e(TAG, "loadData() Exception: " + e.getMessage());
			} catch (Exception e) {
				Log.e(TAG, "loadData() Exception: " + e.getMessage());
			}
		}

		// On failure the fragment shows its failed state and the list keeps its previous adapter.
		@Override
		public void failed(Throwable t) {
			((FragmentBehavior) fragment).viewSwitch(view_loading,
					lv_behavior, DATA_LOAD_FAIL);
		}
	};

}
