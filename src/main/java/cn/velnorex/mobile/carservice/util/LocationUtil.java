package cn.velnorex.mobile.carservice.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * The phone's location (Baidu location SDK). Each fix is stored in the preferences locationLat,
 * locationLon and locationAddress (the start point of a navigation) and passed to the listener.
 */
public class LocationUtil {
    private static LocationUtil instance;
    private final Context context;
    private final LocationClient client;
    private BDLocationListener listener;
    private boolean once;

    private LocationUtil(Context context) {
        // Keeps the application context, so the singleton holds no activity.
        this.context = context.getApplicationContext();
        client = new LocationClient(this.context);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // In one-fix mode the client stops at the first fix, but that fix is still saved
                // and passed on.
                if (once) {
                    client.stop();
                }
                UtilPreference.saveString(LocationUtil.this.context, "locationLat", String.valueOf(location.getLatitude()));
                UtilPreference.saveString(LocationUtil.this.context, "locationLon", String.valueOf(location.getLongitude()));
                UtilPreference.saveString(LocationUtil.this.context, "locationAddress", location.getAddrStr());
                // With no listener set, fixes are only saved to the preferences.
                if (listener != null) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public static LocationUtil getInstance(Context context) {
        if (instance == null) {
            // The instance is created on the first call only, and contexts given later are
            // ignored.
            instance = new LocationUtil(context);
        }
        return instance;
    }

    /** Starts locating: one fix if once, else fixes until onStop. */
    public void startLocation(boolean once) {
        // Each fix reads this flag, so a later call changes the mode of a running client.
        this.once = once;
        client.start();
    }

    public void onStop() {
        client.stop();
    }

    public void setLocationListener(BDLocationListener listener) {
        // Replaces any earlier listener. Passing null stops the callbacks but not the saving.
        this.listener = listener;
    }
}
