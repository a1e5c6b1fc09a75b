/*
 * Shows one day's behavior report for the car id kept in preferences, as a list under a
 * day-stepping date selector. A date from the embedded ViewSelectDate goes to loadData, which puts
 * the owning FragmentBehavior into its loading state and sends the request. The listener then
 * parses the reply into BehaviorEachReportVO items for a BehaviorEachAdapter, or shows the no-data
 * text. loadData and the listener share the loading view, the list and the no-data text.
 */
package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.R;
import cn.velnorex.mobile.owner.activity.ActivityHome;
import cn.velnorex.mobile.owner.adapter.BehaviorEachAdapter;
import cn.velnorex.mobile.owner.fragment.FragmentBehavior;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.BehaviorEachReportVO;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewEachBehavior extends LinearLayout {

	private Context mContext;
	private ListView lv_behavior;
	private Fragment fragment;
	private final String TAG = "ViewEachBehavior";
	private LinearLayout view_loading;// 加载数据View
	private static final int DATA_LOAD_ING = 1;
	private static final int DATA_LOAD_COMPLETE = 2;
	private static final int DATA_LOAD_FAIL = 3;
	private TextView tv_not_data;// 无数据时的布局

	/**
	 * Inflates nothing and keeps no fragment, so loadData and the listener need the two-argument
	 * constructor.
	 */
	public ViewEachBehavior(Context context) {
		super(context);
		mContext = context;
	}

	public ViewEachBehavior(Context context, Fragment fragment) {
		super(context);
		mContext = context;
		this.fragment = fragment;

		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_each_behavior, null);

		view_loading = (LinearLayout) view.findViewById(R.id.view_loading);
		lv_behavior = (ListView) view.findViewById(R.id.lvBehavior);
		tv_not_data = (TextView) view.findViewById(R.id.tv_not_data);

		LinearLayout ll_select_date = (LinearLayout) view
				.findViewById(R.id.ll_select_date);
		// The selector is built in day format as a header (true, true), so each date it reports is
		// a single day.
		ll_select_date.addView(new ViewSelectDate(mContext, onSelectDate,
				true, true));

		this.addView(view);
	}

	private ViewSelectDate.OnSelectDate onSelectDate = new ViewSelectDate.OnSelectDate() {
		@Override
		public void reloadDatas(String selectDate) {
			loadData(selectDate);
		}
	};

	/**
	 * fragment must be a FragmentBehavior, or the cast throws before any request is sent; date is
	 * passed on unchanged as the rq parameter.
	 */
	public void loadData(String date) {
		// 异步请求
		((FragmentBehavior) fragment).viewSwitch(view_loading, lv_behavior,
				DATA_LOAD_ING);
		String carId = UtilPreference.getStringValue(mContext, "carId");
		String url = "http://vehicle-service.example/appCurrentData.do";
		int vType = 4;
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

			// Loading is marked complete before parsing, so a malformed reply still hides the
			// loading view and is only logged.
			try {
				JSONObject json = new JSONObject(content);
				// Results sit under a body object here; a reply without body throws JSONException
				// and leaves the list as it was.
				json = json.getJSONObject("body");
				// When body has a result string but no results, that string is shown through
				// ActivityHome, so mContext must be an ActivityHome; a failed cast lands in the
				// broad catch below.
				if (json.has("results")) {
					Gson gson = new Gson();
					String result = json.getString("results");
					List<BehaviorEachReportVO> each = gson
							.fromJson(result,
									new TypeToken<List<BehaviorEachReportVO>>() {
									}.getType());
					// A null or empty list hides the list and shows the no-data text instead.
					if (each != null && each.size() > 0) {
						lv_behavior.setVisibility(VISIBLE);
						tv_not_data.setVisibility(GONE);
						lv_behavior.setAdapter(new BehaviorEachAdapter(
								mContext, each));
					} else {
						lv_behavior.setVisibility(GONE);
						tv_not_data.setVisibility(VISIBLE);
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

		// A transport failure only switches the fragment to its failed state; the list and no-data
		// text keep their last contents.
		@Override
		public void failed(Throwable t) {
			((FragmentBehavior) fragment).viewSwitch(view_loading,
					lv_behavior, DATA_LOAD_FAIL);
		}
	};

}
