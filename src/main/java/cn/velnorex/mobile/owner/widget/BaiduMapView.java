package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.DevicestatusVO;
import cn.velnorex.mobile.owner.util.UtilPreference;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;

import java.util.ArrayList;
import java.util.List;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * This part's use of the Baidu SDKs: carservice's BaiduMapView, with the owner screens' own
 * callback, which also hears of the car's status and of searches; and the car map's markers,
 * track, traffic layer, addresses and searches on a BaiduMap.
 */
public class BaiduMapView extends cn.velnorex.mobile.carservice.widget.BaiduMapView {
	/**
	 * Set by setBaiduMap; the marker, track, traffic and zoom methods need it first.
	 */
	private BaiduMap map;
	/**
	 * Kept across removeAllMarks, so the next drawTrajectory redraws every earlier point.
	 */
	private final List<LatLng> track = new ArrayList<LatLng>();
	private int mode;
	/**
	 * The search objects are made on first use, kept, and destroyed in onDestory.
	 */
	private GeoCoder geoCoder;
	private PoiSearch poiSearch;
	private SuggestionSearch suggestionSearch;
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
		// Only the phone fix, navigation and address calls pass through; carservice's
		// interestSearch is dropped, and car status and searches never travel this way.
		return new cn.velnorex.mobile.carservice.widget.BaiduMapView.MapCallBack() {
			@Override
			public void telephoneLocation(BDLocation location) {
				callBack.telephoneLocation(location);
			}

			@Override
			public void navigationStatus(boolean initOk) {
				// The boolean is boxed into this part's Boolean, so it is never null here.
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
		// Each call replaces the listener, so only the latest caller hears the status.
		carCallBack = callBack;
		RequestParams params = new RequestParams();
		params.add("deviceNo", UtilPreference.getStringValue(context, "deviceNo"));
		params.add("userId", UtilPreference.getStringValue(context, "userId"));
		HttpUtil.get("http://backend.example/appCarStatus.do", params, new HttpUtil.RequestListener() {
			public void success(String response) {
				DevicestatusVO status = null;
				try {
					JSONObject body = new JSONObject(response).getJSONObject("body");
					// A body carrying result holds no status; that case and any parse error give
					// null.
					if (!body.has("result")) {
						status = new DevicestatusVO(body);
					}
				} catch (Exception e) {
					Log.e("BaiduMapView", "car status: " + e.getMessage());
				}
				// Always reports, even null, so the caller can show that no position came.
				carInfo(status);
			}

			public void failed(Throwable error) {
				carInfo(null);
			}
		});
	}

	public void setBaiduMap(BaiduMap map) {
		this.map = map;
	}

	public void setTraffic(boolean traffic) {
		map.setTrafficEnabled(traffic);
	}

	/** Clears the map's markers and lines. */
	public void removeAllMarks() {
		// Markers and lines go; the track list does not.
		map.clear();
	}

	public void zoomTo(int zoom) {
		map.setMapStatus(MapStatusUpdateFactory.zoomTo(zoom));
	}

	public void moveLatLng(LatLng latLng) {
		map.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
	}

	public void setMarker(LatLng latLng, BitmapDescriptor icon) {
		map.addOverlay(new MarkerOptions().position(latLng).icon(icon));
	}

	/** A marker that tells its index to the handler of setMakerListener when tapped. */
	public void setMarker(LatLng latLng, BitmapDescriptor icon, int index) {
		Bundle extra = new Bundle();
		// The key setMakerListener reads back.
		extra.putInt("index", index);
		map.addOverlay(new MarkerOptions().position(latLng).icon(icon).extraInfo(extra));
	}

	/** A tap on an indexed marker sends the handler a message whose what is the index. */
	public void setMakerListener(final Handler handler) {
		map.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Markers without an index are left to the map's own handling.
				if (marker.getExtraInfo() == null) {
					return false;
				}
				handler.sendEmptyMessage(marker.getExtraInfo().getInt("index"));
				// True keeps the tap from reaching the map's default handling.
				return true;
			}
		});
	}

	/** Adds the point to the car's track and draws the track so far. */
	public void drawTrajectory(LatLng latLng) {
		track.add(latLng);
		// A line needs two points; each later point adds a new overlay of the whole track, so the
		// lines stack.
		if (track.size() > 1) {
			// A copy is passed so later additions do not change the points of this call.
			map.addOverlay(new PolylineOptions().points(new ArrayList<LatLng>(track)));
		}
	}

	/** The position's mode: 0 GPS, 1 LBS. */
	public void setIsMode(int mode) {
		this.mode = mode;
	}

	/** Reverse-geocodes the point; the address comes to callBack.address(ReverseGeoCodeResult). */
	public void parsingTheAddress(LatLng latLng, final MapCallBack callBack) {
		if (geoCoder == null) {
			geoCoder = GeoCoder.newInstance();
		}
		// The listener is replaced on every call, so a pending earlier result goes to the latest
		// callBack.
		geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			public void onGetGeoCodeResult(GeoCodeResult result) {
			}

			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				callBack.address(result);
			}
		});
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
	}

	/** The places of the keyword within radius metres of the point, nearest first, to callBack.interestSearch. */
	public void poiSearch(LatLng latLng, String keyword, int radius, final MapCallBack callBack) {
		if (poiSearch == null) {
			poiSearch = PoiSearch.newInstance();
		}
		poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
			public void onGetPoiResult(PoiResult result) {
				try {
					// radius goes in as the type argument, and FragmentRefuel reads it as the
					// radius; exceptions are logged, not thrown into the SDK.
					callBack.interestSearch(result, radius);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		poiSearch.searchNearby(new PoiNearbySearchOption().keyword(keyword).location(latLng).radius(radius));
	}

	/** The places whose name starts with the keyword, nearest to the point first, to callBack.suggestionSearch. */
	public void suggestionSearch(String keyword, LatLng latLng, final MapCallBack callBack) {
		if (suggestionSearch == null) {
			suggestionSearch = SuggestionSearch.newInstance();
		}
		suggestionSearch.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {
			public void onGetSuggestionResult(SuggestionResult result) {
				try {
					callBack.suggestionSearch(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		suggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(keyword).location(latLng));
	}

	@Override
	public void onDestory() {
		// Cleared first so a status answer arriving after destruction reaches no one.
		carCallBack = null;
		super.onDestory();
		if (geoCoder != null) {
			geoCoder.destroy();
		}
		if (poiSearch != null) {
			poiSearch.destroy();
		}
		if (suggestionSearch != null) {
			suggestionSearch.destroy();
		}
	}

	/**
	 * Drops the status when no listener is set; the listener's exceptions are only logged.
	 */
	private void carInfo(DevicestatusVO status) {
		if (carCallBack != null) {
			try {
				carCallBack.carInfo(status);
			} catch (Exception e) {
				Log.e("BaiduMapView", "carInfo: " + e.getMessage());
			}
		}
	}

}
