/*
 * Shows the car's current status and opens its fault codes. A BaiduMapView is created, and one
 * car-location request is made through it. Only its carInfo callback is used: it fills the status
 * text and keeps the telephone that the fault-code button passes on. onDestroy releases the map
 * helper.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.velnorex.mobile.R;
import cn.velnorex.mobile.owner.model.DevicestatusVO;
import cn.velnorex.mobile.owner.widget.BaiduMapView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.sug.SuggestionResult;

/** The car check: the car's current status, and its fault codes. */
public class ActivityCarCondition extends Container {
	private BaiduMapView baiduMap;
	/**
	 * Null until carInfo delivers a record; a tap on the fault-code button before that passes a
	 * null "telephone" extra.
	 */
	private String telephone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_condition);
		mContext = this;
		textView(R.id.tv_header).setText("车况检测");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		button(R.id.btn_fault_codes).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(mContext, ActivityFaultCodes.class).putExtra("telephone", telephone));
			}
		});
		// A placeholder until the location callback replaces it.
		textView(R.id.tv_condition).setText("正在检测...");
		baiduMap = new BaiduMapView();
		baiduMap.initMap(this);
		// Only carInfo does anything; the other callbacks are empty because this screen does no
		// search, navigation or address lookup.
		baiduMap.requestOneCarLocation(new BaiduMapView.MapCallBack() {
			public void carInfo(DevicestatusVO vo) {
				// A null record means no status is available, so the message is shown and
				// telephone stays unset.
				if (vo == null) {
					textView(R.id.tv_condition).setText("无法获取车辆状态！");
					return;
				}
				telephone = vo.getTele();
				// For example, with speed 60 and mile 1200 the text reads "速度:60km/h" and
				// "里程:1200km" on separate lines.
				textView(R.id.tv_condition).setText("状态:" + vo.getStatus() + "\n速度:" + vo.getSpeed() + "km/h\n里程:"
						+ vo.getMile() + "km\n时间:" + vo.getObdtime());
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
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Releases the map helper before the activity is torn down.
		baiduMap.onDestory();
		super.onDestroy();
	}
}
