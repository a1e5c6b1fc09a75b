/*
 * Stand-in for the Baidu navigation SDK's BaiduNaviManager (com.baidu.navisdk), which is not on
 * Maven Central and needs its engine data and a key check: the engine init reports a valid key and
 * success on the main thread; launchNavigator hands the route to onJumpToNavigator as a Bundle of
 * "start" and "end" (each "name (lat, lon)"), which the app opens in its own navigator screen.
 */
package com.baidu.navisdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;

public class BaiduNaviManager {
    private static final BaiduNaviManager instance = new BaiduNaviManager();
    private boolean engineReady;

    public interface OnStartNavigationListener {
        void onJumpToNavigator(Bundle configParams);

        void onJumpToDownloader();
    }

    public static BaiduNaviManager getInstance() {
        return instance;
    }

    public void initEngine(Activity activity, String sdcardDir,
            final BNaviEngineManager.NaviEngineInitListener listener, final LBSAuthManagerListener auth) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                auth.onAuthResult(0, "");
                listener.engineInitStart();
                engineReady = true;
                listener.engineInitSuccess();
            }
        });
    }

    public boolean checkEngineStatus(Context context) {
        return engineReady;
    }

    /**
     * routeMode is ignored in this stub, unlike the SDK, which plans the route by it.
     */
    public void launchNavigator(Activity activity, BNaviPoint start, BNaviPoint end, int routeMode,
            boolean realGps, int returnMode, OnStartNavigationListener listener) {
        Bundle route = new Bundle();
        route.putString("start", start.toString());
        route.putString("end", end.toString());
        listener.onJumpToNavigator(route);
    }
}
