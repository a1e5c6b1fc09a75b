/*
 * Shows one shop chosen from the list screen and offers navigation from the car to the shop, a
 * phone call, and ordering. onCreate parses the "ShopInfo" and "Id" extras into object, loads the
 * shop picture, wires the three buttons, and asks BaiduMapView for the car's position. The carInfo
 * callback fills start from the car and end from the shop's coordinates, which navigation needs.
 * The navigation and telephone handlers first check object through isObjectMissing.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.velnorex.mobile.R;
import cn.velnorex.mobile.carservice.activity.ActivityBusinessOrder;
import cn.velnorex.mobile.owner.model.DevicestatusVO;
import cn.velnorex.mobile.owner.util.ImageDownloader;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.StringUtil;
import cn.velnorex.mobile.owner.widget.BaiduMapView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.sug.SuggestionResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityShopDetail extends Container {

	/**
	 * Used only to fetch the car position. onDestory is called on it after the position arrives
	 * and in onPause and onDestroy.
	 */
	private BaiduMapView baiduMap = new BaiduMapView();
	/**
	 * start and end stay null until carInfo receives a non-zero car position, and the navigation
	 * button refuses to run until then.
	 */
	private LatLng start = null;
	private LatLng end = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_detail);
		MyActivityManager.getInstance().addActivity(this);
		((TextView) findViewById(R.id.tv_header)).setText("详细信息");
		Button btnBack = (Button) findViewById(R.id.backBtn);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ActivityShopDetail.this.onBackPressed();
			}
		});
		// Any exception, such as missing extras or malformed JSON, is printed and skips the
		// remaining steps. If loadData throws, the buttons are never wired.
		try {
			// object is still null here, so this call shows the loading progress. loadData hides
			// it again once ShopInfo is present.
			isObjectMissing();
			loadData();
			findElement();
			baiduMap.initMap(this);
			baiduMap.requestOneCarLocation(mapCallBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The selected shop's JSON entry, or null when no ShopInfo extra was passed.
	 */
	JSONObject object;

	/**
	 * ShopInfo is the list screen's whole response, and Id is the tapped row position used to
	 * index body.results. For example, Id 2 picks the third result. With no ShopInfo, object stays
	 * null and the progress set by isObjectMissing stays on screen.
	 */
	private void loadData() throws JSONException {
		String str = getIntent().getExtras().getString("ShopInfo");
		int id = getIntent().getExtras().getInt("Id");
		if (str != null) {
			JSONObject jsonObject = new JSONObject(str).getJSONObject("body");
			JSONArray jsonArray = jsonObject.getJSONArray("results");
			object = jsonArray.getJSONObject(id);
			if (object.has("descriptions")) {
				textView(R.id.shop_detail).setText(object.getString("descriptions"));
			}
			if (object.has("filePath")) {
				ImageDownloader imageDownloader = new ImageDownloader();
				// filePath is a server-relative path, so the host is prefixed before downloading.
				imageDownloader.loadDrawable("http://api.service.example" + object.getString("filePath"), imageCallback);
			}
			disShowProgress();
		}
	}

	private ImageDownloader.ImageCallback imageCallback = new ImageDownloader.ImageCallback() {

		@Override
		public void imageLoaded(Drawable imageDrawable) {
			ActivityShopDetail.this.imageView(R.id.shop_pic).setImageDrawable(imageDrawable);
		}
	};

	private void findElement() throws Exception {
		button(R.id.navigation).setOnClickListener(clickListener);
		button(R.id.telephone).setOnClickListener(clickListener);
		button(R.id.order).setOnClickListener(clickListener);
	}

	private void order() {
		Intent intent = new Intent();
		intent.setClass(ActivityShopDetail.this, ActivityBusinessOrder.class);
		startActivity(intent);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.navigation:
				try {
					if (!isObjectMissing()) {
						if (start != null && end != null) {
							// A separate instance is created for navigation, because onDestory has
							// already been called on the field's map once start and end were set.
							BaiduMapView baiduMap = new BaiduMapView();
							baiduMap.initMap(ActivityShopDetail.this);
							baiduMap.baiduNavigation(start.latitude, start.longitude, "从这里开始", end.latitude, end.longitude,
									"到这里结束");
						} else {
							showErrorMsg("数据获取中，请稍候重试！谢谢。");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.telephone:
				try {
					if (!isObjectMissing()) {
						// The call starts only when "tele" is present and not blank. ACTION_CALL
						// dials directly rather than opening the dialer.
						if (object.has("tele") && !StringUtil.isBlank(object.getString("tele"))) {
							startActivity(
									new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + object.getString("tele"))));
						} else {
							showErrorMsg("Sorry!没有找到商户电话！！");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case R.id.order:
				try {
					order();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	BaiduMapView.MapCallBack mapCallBack = new BaiduMapView.MapCallBack() {
		@Override
		public void address(BDLocation location) throws Exception {
		}

		@Override
		public void carInfo(DevicestatusVO carStatus) throws Exception {
			// A zero latitude or longitude counts as no position, and start and end stay null.
			if (carStatus == null || carStatus.getLat() == 0 || carStatus.getLon() == 0) {
				showErrorMsg("无法获取车辆位置信息，暂时无法使用导航功能！谢谢。");
			} else {
				showErrorMsg("导航准备就绪！");
				start = new LatLng(carStatus.getLat(), carStatus.getLon());
				// The destination comes from the shop's latitude and longitude fields.
				end = new LatLng(object.getDouble("latitude"), object.getDouble("longitude"));
				baiduMap.onDestory();
			}
		}

		@Override
		public void address(ReverseGeoCodeResult result) {

		}

		@Override
		public void navigationStatus(Boolean status) {

		}

		@Override
		public void suggestionSearch(SuggestionResult suggestionresult) throws Exception {

		}

		@Override
		public void interestSearch(PoiResult poiResults, int i) throws Exception {

		}

		@Override
		public void telephoneLocation(BDLocation location) {

		}
	};

	/**
	 * Returns true and shows the loading progress whenever no shop entry has been parsed.
	 */
	private boolean isObjectMissing() {
		if (object == null) {
			showProgress("正在获取商店信息，请稍候～");
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		baiduMap.onDestory();
	}

	@Override
	public void onPause() {
		super.onPause();
		baiduMap.onDestory();
	}

}
