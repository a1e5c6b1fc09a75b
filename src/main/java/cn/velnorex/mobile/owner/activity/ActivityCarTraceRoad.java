/*
 * Shows one road point as a marker at zoom 17 through the BaiduMapView wrapper, in one of two
 * modes chosen by the flag extra. In report mode the point and address come as string extras, and
 * the report button sends them to appAddRoad.do. In detail mode the point comes as a JSON string
 * whose optional azimuth and flag pick the marker icon. The address is then filled in later by a
 * reverse-geocode callback. A bad or missing extra in either mode ends in one error message.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.view.View;

import cn.velnorex.mobile.R;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.BaiduMapView;
import cn.velnorex.mobile.owner.widget.RoadAzimuthView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import cn.velnorex.mobile.owner.model.DevicestatusVO;

/**
 * A road point on the map. With flag true {lat, lon, addr}: the car's place, reported as a road
 * point by the report button. With flag false {road}: a road point of the live status, with its
 * address.
 */
public class ActivityCarTraceRoad extends Container {
	/**
	 * The wrapper handles zoom, the marker and the address lookup on mapView's map. Both the
	 * wrapper and the map view are torn down in onDestroy.
	 */
	private BaiduMapView baiduMap;
	private MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_trace_road);
		mContext = this;
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mapView = (MapView) findViewById(R.id.bmapView);
		baiduMap = new BaiduMapView();
		baiduMap.setBaiduMap(mapView.getMap());
		// The wrapper is handed this view's map before initMap runs. show and the address lookup
		// below then work through it.
		baiduMap.initMap(this);
		final boolean report = getIntent().getBooleanExtra("flag", false);
		textView(R.id.tv_header).setText(report ? "路况上报" : "路况详情");
		try {
			if (report) {
				final String lat = getIntent().getStringExtra("lat");
				final String lon = getIntent().getStringExtra("lon");
				final String addr = getIntent().getStringExtra("addr");
				// Report mode draws the marker with azimuth -1 and flag 1, the same values detail
				// mode falls back to when its JSON lacks those keys. A lat or lon that is not a
				// number jumps to the catch before the address and button are set.
				show(new LatLng(Double.parseDouble(lat), Double.parseDouble(lon)), -1, 1);
				textView(R.id.tv_road_addr).setText(addr);
				button(R.id.btn_report).setVisibility(View.VISIBLE);
				button(R.id.btn_report).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						report(lat, lon, addr);
					}
				});
			} else {
				// The road JSON must hold numeric lat and lon. azimuth and flag are optional and
				// default to -1 and 1.
				JSONObject road = new JSONObject(getIntent().getStringExtra("road"));
				LatLng point = new LatLng(road.getDouble("lat"), road.getDouble("lon"));
				show(point, road.optInt("azimuth", -1), road.optInt("flag", 1));
				// In this mode the address line is filled only when the reverse-geocode result
				// reaches mapCallBack.
				baiduMap.parsingTheAddress(point, mapCallBack);
			}
		} catch (Exception e) {
			showErrorMsg("路况信息有误！");
		}
	}

	/**
	 * Zooms to 17 first, then places the marker whose icon RoadAzimuthView picks from azimuth and
	 * flag, then centres on the point.
	 */
	private void show(LatLng point, int azimuth, int flag) {
		baiduMap.zoomTo(17);
		baiduMap.setMarker(point, RoadAzimuthView.azimuth(azimuth, flag));
		baiduMap.moveLatLng(point);
	}

	/**
	 * Sends the three values still as the strings the intent gave, plus the stored userId. The
	 * server's result text is shown as is; a reply without body or result shows 上报失败！.
	 */
	private void report(String lat, String lon, String addr) {
		showProgress("正在上报...");
		RequestParams params = new RequestParams();
		params.add("userId", UtilPreference.getStringValue(mContext, "userId"));
		params.add("lat", lat);
		params.add("lon", lon);
		params.add("addr", addr);
		HttpUtil.get("http://backend.example/appAddRoad.do", params, new HttpUtil.RequestListener() {
			@Override
			public void success(String result) {
				disShowProgress();
				try {
					showErrorMsg(new JSONObject(result).getJSONObject("body").getString("result"));
				} catch (Exception e) {
					showErrorMsg("上报失败！");
				}
			}

			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showErrorMsg("上报失败：" + error.getMessage());
			}
		});
	}

	/**
	 * Only the reverse-geocode address callback acts here; the other callbacks are empty.
	 */
	private BaiduMapView.MapCallBack mapCallBack = new BaiduMapView.MapCallBack() {
		public void carInfo(DevicestatusVO devicestatus) {
		}

		public void interestSearch(PoiResult results, int type) {
		}

		public void telephoneLocation(BDLocation location) {
		}

		public void suggestionSearch(SuggestionResult result) {
		}

		public void navigationStatus(Boolean status) {
		}

		public void address(BDLocation location) {
		}

		public void address(ReverseGeoCodeResult result) {
			textView(R.id.tv_road_addr).setText(result.getAddress());
		}
	};

	@Override
	protected void onDestroy() {
		// The wrapper is shut down before the map view it draws on is destroyed.
		baiduMap.onDestory();
		mapView.onDestroy();
		super.onDestroy();
	}
}
