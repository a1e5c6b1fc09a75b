/*
 * Lets the user pick a point by tapping the map and returns it to the caller. Each tap stores the
 * point and replaces the single marker and the coordinate text. The confirm button refuses while
 * no point exists. Once one does, it finishes with RESULT_OK and the longitude and latitude as
 * string extras.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.velnorex.mobile.R;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

/** 选择位置 (returnType 2): a tap on the map picks a point and marks it; confirm returns it as RESULT_OK {lon, lat}. */
public class ActivityNavigation extends Container {
	private MapView mapView;
	/**
	 * Null until the first map tap. The confirm handler checks it.
	 */
	private LatLng point;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation);
		textView(R.id.tv_header).setText("选择位置");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mapView = (MapView) findViewById(R.id.bmapView);
		final BaiduMap map = mapView.getMap();
		map.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng p) {
				point = p;
				// Clearing before adding leaves exactly one marker, at the latest tap.
				map.clear();
				map.addOverlay(new MarkerOptions().position(p));
				textView(R.id.tv_point).setText("经度:" + p.longitude + "\n纬度:" + p.latitude);
			}
		});
		findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (point == null) {
					showErrorMsg("请点击地图选择位置");
					return;
				}
				// The coordinates are sent as String.valueOf text, so the caller has to parse them
				// back to double.
				setResult(RESULT_OK, new Intent().putExtra("lon", String.valueOf(point.longitude))
						.putExtra("lat", String.valueOf(point.latitude)));
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}
}
