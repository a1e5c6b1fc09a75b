/*
 * Wraps the Baidu navigation SDK. The singleton, built with the first activity, starts location
 * and initializes the navigation engine. navigate takes a start point from its arguments or from
 * saved location preferences, checks the end point and shows a confirm dialog. On confirmation the
 * engine and start point are checked, and navigation launches into BaiduNavigatorActivity. The
 * activity and the coordinate strings are static state, written by navigate and read later by the
 * dialog path.
 */
package cn.velnorex.mobile.carservice.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import cn.velnorex.mobile.carservice.widget.BaiduNavigatorActivity;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;

/**
 * @description: 集成百度导航
 * 
 */
public class NavigationUtil {
	private static final String TAG = "NavigationUtil";
	/** The activity of the latest getInstance call; dialogs and toasts use it. */
	private static Activity activity;
	private static NavigationUtil instance;
	/**
	 * Written by navigate and read only when the dialog is confirmed, so a second navigate call
	 * before confirming changes the start point used.
	 */
	private static String sLat,sLon,sAddress,eLat,eLon,eAddress;

	private NavigationUtil(Activity activity) {
		NavigationUtil.activity = activity;
		LocationUtil.getInstance(activity).startLocation(false);
		// Engine data goes under the external storage root, or null is passed when storage is not
		// mounted.
		BaiduNaviManager.getInstance().initEngine(activity,
				getSdcardDir(), mNaviEngineInitListener,
				new LBSAuthManagerListener() {
					@Override
					public void onAuthResult(int status, String msg) {
						// Status 0 counts as success; either way the result is only logged.
						String str = null;
						if (0 == status) {
							str = "key校验成功!";
						} else {
							str = "key校验失败, " + msg;
						}
						Log.i(TAG, str);
					}
				});
	}

	public static NavigationUtil getInstance(Activity activity) {
		if (instance == null) {
			instance = new NavigationUtil(activity);
		}
		// Replaced on every call, so dialogs and toasts go to the most recent activity.
		NavigationUtil.activity = activity;
		return instance;
	}

	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(
				Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	public void navigate(String fromLat,String fromLon,String fromAddr,String toLat,String toLon,String toAddr) {
		sLat = fromLat;
		// Each of the three start fields falls back to its saved preference on its own, so a start
		// point can mix given and saved values.
		if (StringUtil.isBlank(fromLat)) {
			sLat = UtilPreference.getStringValue(activity,
					"locationLat");
		}
		sLon = fromLon;
		if (StringUtil.isBlank(sLon)) {
			sLon = UtilPreference.getStringValue(activity,
					"locationLon");
		}
		sAddress = fromAddr;
		if (StringUtil.isBlank(sAddress)) {
			sAddress = UtilPreference.getStringValue(activity,
					"locationAddress");
		}
		eLat = toLat;
		eLon = toLon;
		eAddress = toAddr;
		// getDouble can yield null, which is checked below. The end point is parsed now, while the
		// start point is parsed only after confirmation.
		Double endLat = StringUtil.getDouble(eLat);
		Double endLon = StringUtil.getDouble(eLon);
		if (endLat != null && endLon != null) {
			doNavTip(endLat, endLon, eAddress);
		} else {
			ToastUtil.showL(activity, "该商户地址不存在，请咨询客服！");
			Log.e(TAG, "该商户地址不存在，请咨询客服！");
		}
	}

	private static void doNavTip(final double eLat, final double eLon, final String eAddr) {
		String title = "导航";
		String message = "当前位置：" + sAddress + "\n目的地：" + eAddr;
		DialogUtil.showDialog(activity,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The end values captured here are passed through to the navigation
						// launch.
						doNavigator(eLat, eLon, eAddr);
					}
				}, title, message, "导航", "取消");
	}

	private static void doNavigator(double eLat, double eLon, String eAddr) {
		boolean isInitSuccess = BaiduNaviManager.getInstance()
				.checkEngineStatus(activity.getApplicationContext());
		if (!isInitSuccess) {
			ToastUtil.showL(activity, "初始化导航引擎失败，请稍后再试！");
			Log.i(TAG, "初始化导航引擎失败，请稍后再试！");
			return;
		}
		// The start point can still be blank after the preference fallback, for example before any
		// location has been saved.
		if(StringUtil.isBlank(sLat)||StringUtil.isBlank(sLon)){
			ToastUtil.showL(activity, "定位失败，请稍后再试！");
			Log.i(TAG, "定位失败，请稍后再试！");
			return;
		}
		Log.i(TAG, "当前位置：" + sAddress+";经度 "+sLon+" 纬度 "+sLat);
		Log.i(TAG, "目的地：" + eAddr+";经度 "+eLon+" 纬度 "+eLat);
		double startLat = StringUtil.getDouble(sLat);
		double startLon = StringUtil.getDouble(sLon);
		// BNaviPoint takes longitude before latitude, and both points are declared in BD09_MC
		// coordinates.
		BNaviPoint startPoint = new BNaviPoint(startLon, startLat, sAddress,
				BNaviPoint.CoordinateType.BD09_MC);
		BNaviPoint endPoint = new BNaviPoint(eLon, eLat, eAddr,
				BNaviPoint.CoordinateType.BD09_MC);

		BaiduNaviManager.OnStartNavigationListener startListener = new BaiduNaviManager.OnStartNavigationListener() {
			@Override
			public void onJumpToNavigator(Bundle configParams) {
				Intent intent = new Intent(activity,
						BaiduNavigatorActivity.class);
				// The configuration bundle from the SDK is forwarded unchanged to the navigator
				// activity.
				intent.putExtras(configParams);
				activity.startActivity(intent);
			}

			@Override
			public void onJumpToDownloader() {
			}
		};

		BaiduNaviManager.getInstance().launchNavigator(
				activity,
				startPoint, // 起点
				endPoint, // 终点
				2, // 算路方式
				true, // 真实导航
				1, // 返回方式
				startListener); // 跳转监听
	}

	/**
	 * Field initializers run before the constructor body, so this listener is set when initEngine
	 * receives it.
	 */
	private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener = new BNaviEngineManager.NaviEngineInitListener() {
		public void engineInitSuccess() {
			Log.i(TAG, "初始化导航引擎成功");
		}

		public void engineInitStart() {
		}

		public void engineInitFail() {
			Log.i(TAG, "初始化导航引擎失败");
		}
	};

	/**
	 * Stops location and clears its listener. The singleton stays, so a later getInstance reuses
	 * it without starting location or the engine again.
	 */
	public void onDestroy() {
		LocationUtil.getInstance(activity).onStop();
		LocationUtil.getInstance(activity).setLocationListener(null);
	}
}
