package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.util.Log;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.DevicestatusVO;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * This part's use of the Baidu SDKs: carservice's BaiduMapView, with the owner screens' own
 * callback, which also hears of the car's status and of searches.
 */
public class BaiduMapView extends cn.velnorex.mobile.carservice.widget.BaiduMapView {
	/** Hears of the car's status until the wrapper is destroyed. */
	private MapCallBack carCallBack;

	public interface MapCallBack {
		void carInfo(DevicestatusVO devicestatus) throws Exception;

		void interestSearch(PoiResult results, int type) throws Exception;

		void telephoneLocation(BDLocation location);

		void suggestionSearch(SuggestionResult result) throws Exception;

		void navigationStatus(Boolean status);

		void address(BDLocation location) throws Exception;

		void address(ReverseGeoCodeResult result);
	}

	/** Locates the phone once and passes the fix to callBack.telephoneLocation. */
	public void telephoneLocation(Context context, MapCallBack callBack) {
		telephoneLocation(context, carservice(callBack));
	}

	/** Starts the navigation engine; callBack.navigationStatus tells whether it is ready. */
	public void initNavigation(MapCallBack callBack) {
		initNavigation(carservice(callBack));
	}

	/** The callback in carservice's form, handing on to this part's. */
	private static cn.velnorex.mobile.carservice.widget.BaiduMapView.MapCallBack carservice(final MapCallBack callBack) {
		return new cn.velnorex.mobile.carservice.widget.BaiduMapView.MapCallBack() {
			@Override
			public void telephoneLocation(BDLocation location) {
				callBack.telephoneLocation(location);
			}

			@Override
			public void navigationStatus(boolean initOk) {
				callBack.navigationStatus(initOk);
			}

			@Override
			public void address(BDLocation location) throws Exception {
				callBack.address(location);
			}

			@Override
			public void address(ReverseGeoCodeResult result) {
				callBack.address(result);
			}

			@Override
			public void interestSearch(String latitude, String longitude, String address) {
			}
		};
	}

	/**
	 * Asks the server for the current status of the logged-in user's car (prefs deviceNo, userId)
	 * and passes it to callBack.carInfo: null when there is none or the request failed.
	 */
	public void requestOneCarLocation(MapCallBack callBack) {
		carCallBack = callBack;
		RequestParams params = new RequestParams();
		params.add("deviceNo", UtilPreference.getStringValue(context, "deviceNo"));
		params.add("userId", UtilPreference.getStringValue(context, "userId"));
		HttpUtil.get("http://backend.example/appCarStatus.do", params, new HttpUtil.RequestListener() {
			public void success(String response) {
				DevicestatusVO status = null;
				try {
					JSONObject body = new JSONObject(response).getJSONObject("body");
					if (!body.has("result")) {
						status = new DevicestatusVO(body);
					}
				} catch (Exception e) {
					Log.e("BaiduMapView", "car status: " + e.getMessage());
				}
				carInfo(status);
			}

			public void failed(Throwable error) {
				carInfo(null);
			}
		});
	}

	private void carInfo(DevicestatusVO status) {
		if (carCallBack != null) {
			try {
				carCallBack.carInfo(status);
			} catch (Exception e) {
				Log.e("BaiduMapView", "carInfo: " + e.getMessage());
			}
		}
	}

	@Override
	public void onDestory() {
		carCallBack = null;
		super.onDestory();
	}
}
