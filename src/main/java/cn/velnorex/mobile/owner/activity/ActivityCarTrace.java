/*
 * Loads one day's track for the car whose carId is stored in the preferences, and draws it as
 * markers on the map. onCreate starts the first load with today's date. Each later load runs
 * through reloadDatas, which also records the requested day in the date field. The delete button
 * appears only when the permission extra is true. It asks for confirmation and sends that same
 * date. When the server's reply contains 成功, the same date is loaded again.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.velnorex.mobile.R;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.AlertUtils;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.ViewSelectDate;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆轨迹: the car's positions of one day (appCarTrack.do), chosen with the date bar, marked on
 * the map. With extra permission a button deletes that day's track (appDeleteCarTrack.do).
 */
public class ActivityCarTrace extends Container implements ViewSelectDate.OnSelectDate {
	private MapView mapView;
	/**
	 * carId is read once in onCreate. date is the day last requested by reloadDatas, which the
	 * delete dialog and delete() act on.
	 */
	private String carId, date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_trace);
		textView(R.id.tv_header).setText("车辆轨迹");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		carId = UtilPreference.getStringValue(this, "carId");
		mapView = (MapView) findViewById(R.id.bmapView);
		((LinearLayout) findViewById(R.id.ll_select_date)).addView(new ViewSelectDate(this, this, true, true));
		// Without the permission extra, which defaults to false, the delete button keeps its
		// layout visibility and gets no listener.
		if (getIntent().getBooleanExtra("permission", false)) {
			View delete = findViewById(R.id.btn_delete);
			delete.setVisibility(View.VISIBLE);
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The date in the message is read at tap time, so it names the day last
					// requested.
					AlertUtils.alert("删除轨迹", "确定删除" + date + "的轨迹？", ActivityCarTrace.this,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									delete();
								}
							}, null);
				}
			});
		}
		// The first load uses today's date. Later loads come from the date bar or from a
		// successful delete.
		reloadDatas(StringUtil.getCurrentDate());
	}

	@Override
	public void reloadDatas(String date) {
		// The date is stored before the request goes out, so it changes even if this load fails.
		this.date = date;
		RequestParams params = new RequestParams();
		params.add("carId", carId);
		params.add("date", date);
		showProgress("正在加载轨迹，请稍后...");
		HttpUtil.get("http://service.example/appCarTrack.do", params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				disShowProgress();
				try {
					// The body carries either a result string or a results array of {lat, lon}
					// points. A result string is an error text: it is shown as is and the map is
					// left unchanged.
					JSONObject body = new JSONObject(response).getJSONObject("body");
					if (body.has("result")) {
						showErrorMsg(body.getString("result"));
						return;
					}
					JSONArray track = body.getJSONArray("results");
					BaiduMap map = mapView.getMap();
					// Old markers are cleared first so two days' tracks never mix. An empty array
					// leaves the map bare and shows the no-data text below.
					map.clear();
					for (int i = 0; i < track.length(); i++) {
						JSONObject p = track.getJSONObject(i);
						LatLng point = new LatLng(p.getDouble("lat"), p.getDouble("lon"));
						map.addOverlay(new MarkerOptions().position(point));
						// Only the first point moves the camera, centring on it at zoom 15. For
						// three points, the view centres on point 0 and points 1 and 2 are only
						// marked.
						if (i == 0) {
							map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(point, 15));
						}
					}
					findViewById(R.id.tv_not_data).setVisibility(track.length() == 0 ? View.VISIBLE : View.GONE);
				} catch (JSONException e) {
					showErrorMsg("轨迹加载失败！");
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showErrorMsg(error.getMessage());
			}
		});
	}

	/**
	 * Deletes this car's track for the date field, sending the stored userId. A readable result
	 * text is shown; if it contains 成功, the same date is reloaded so the map is redrawn from the
	 * server.
	 */
	private void delete() {
		RequestParams params = new RequestParams();
		params.add("carId", carId);
		params.add("userId", UtilPreference.getStringValue(this, "userId"));
		params.add("date", date);
		HttpUtil.get("http://service.example/appDeleteCarTrack.do", params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				try {
					String result = new JSONObject(response).getJSONObject("body").getString("result");
					showErrorMsg(result);
					if (result.contains("成功")) {
						reloadDatas(date);
					}
				} catch (JSONException e) {
					showErrorMsg("删除失败！");
				}
			}

			@Override
			public void failed(Throwable error) {
				showErrorMsg(error.getMessage());
			}
		});
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		// The map view is destroyed before the superclass teardown.
		super.onDestroy();
	}
}
