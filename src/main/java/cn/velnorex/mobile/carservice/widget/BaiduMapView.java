/*
 * Wraps the Baidu location and navigation SDKs behind one object, whose context field is shared by
 * its calls. telephoneLocation and initMap set that field, and initNavigation and baiduNavigation
 * cast it to Activity, so one of the first two must run first with an Activity. Locating starts a
 * LocationClient whose listener stops it at the first fix and forwards that fix. Navigating needs
 * the engine from initNavigation; launchNavigator then hands back a config Bundle that opens
 * BaiduNavigatorActivity.
 */
package cn.velnorex.mobile.carservice.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;

/**
 * The part's use of the Baidu SDKs: locating the phone once, and navigating from one point to
 * another in BaiduNavigatorActivity. Results come back through a MapCallBack.
 */
public class BaiduMapView {
    private static final String TAG = "BaiduMapView";
    protected Context context;
    private LocationClient client;

    public interface MapCallBack {
        void telephoneLocation(BDLocation location);

        void navigationStatus(boolean initOk);

        void address(BDLocation location) throws Exception;

        void address(ReverseGeoCodeResult result) throws Exception;

        void interestSearch(String latitude, String longitude, String address) throws Exception;
    }

    public void initMap(Context context) {
        this.context = context;
    }

    /** Locates the phone once and passes the fix to callBack.telephoneLocation. */
    public void telephoneLocation(Context context, final MapCallBack callBack) {
        this.context = context;
        // A new client is made on each call, and the field keeps the latest one so that onDestory
        // can stop it.
        client = new LocationClient(context);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Stopping before forwarding makes this a single request, so the client does not
                // keep locating after the first fix.
                client.stop();
                callBack.telephoneLocation(location);
            }
        });
        client.start();
    }

    /** Starts the navigation engine; callBack.navigationStatus tells whether it is ready. */
    public void initNavigation(final MapCallBack callBack) {
        // The external storage root is passed as the engine's directory. Success or failure
        // arrives later through navigationStatus; the start event is ignored and the key-check
        // result is only logged.
        BaiduNaviManager.getInstance().initEngine((Activity) context,
                Environment.getExternalStorageDirectory().toString(),
                new BNaviEngineManager.NaviEngineInitListener() {
                    public void engineInitSuccess() {
                        callBack.navigationStatus(true);
                    }

                    public void engineInitStart() {
                    }

                    public void engineInitFail() {
                        callBack.navigationStatus(false);
                    }
                }, new LBSAuthManagerListener() {
                    public void onAuthResult(int status, String msg) {
                        Log.i(TAG, "key check " + status + " " + msg);
                    }
                });
    }

    /** Opens the route from the start to the end point (degrees) in BaiduNavigatorActivity. */
    public void baiduNavigation(double startLat, double startLon, String startName, double endLat,
            double endLon, String endName) {
        // Each BNaviPoint is built longitude first, so the method's latitude and longitude
        // arguments are swapped here. Both points are tagged as BD09LL coordinates.
        BaiduNaviManager.getInstance().launchNavigator((Activity) context,
                new BNaviPoint(startLon, startLat, startName, BNaviPoint.CoordinateType.BD09LL),
                new BNaviPoint(endLon, endLat, endName, BNaviPoint.CoordinateType.BD09LL), 2, true, 1,
                new BaiduNaviManager.OnStartNavigationListener() {
                    // The SDK supplies the route's settings as a Bundle, and that Bundle becomes
                    // the new screen's extras.
                    public void onJumpToNavigator(Bundle configParams) {
                        context.startActivity(new Intent(context, BaiduNavigatorActivity.class).putExtras(configParams));
                    }

                    // Nothing is done when the SDK asks for the downloader, so no navigation
                    // screen opens in that case.
                    public void onJumpToDownloader() {
                    }
                });
    }

    /**
     * Stops only the location client from the last telephoneLocation call; the navigation engine
     * is left running.
     */
    public void onDestory() {
        if (client != null) {
            client.stop();
        }
    }
}
