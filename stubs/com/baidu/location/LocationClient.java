/*
 * Stand-in for the Baidu location SDK's LocationClient (com.baidu.location), which is not on Maven
 * Central and needs GPS or the network: once started it reports, on the main thread as the SDK
 * does, the one position set here (POSITION), until it is stopped.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    /** Where the phone is: Shenzhen, with the province and city the address names. */
    public static final BDLocation POSITION = new BDLocation(22.543099, 113.941933, "广东省", "深圳市",
            "广东省深圳市南山区科技园");

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        started = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    if (started) {
                        listener.onReceiveLocation(POSITION);
                    }
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
