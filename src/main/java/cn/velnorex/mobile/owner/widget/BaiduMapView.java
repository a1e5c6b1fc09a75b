package cn.velnorex.mobile.owner.widget;

import android.content.Context;

import cn.velnorex.mobile.owner.model.DevicestatusVO;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.sug.SuggestionResult;

/**
 * This part's use of the Baidu SDKs: carservice's BaiduMapView, with the owner screens' own
 * callback, which also hears of the car's status and of searches.
 */
public class BaiduMapView extends cn.velnorex.mobile.carservice.widget.BaiduMapView {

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
	public void telephoneLocation(Context context, final MapCallBack callBack) {
		telephoneLocation(context, new cn.velnorex.mobile.carservice.widget.BaiduMapView.MapCallBack() {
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
		});
	}
}
