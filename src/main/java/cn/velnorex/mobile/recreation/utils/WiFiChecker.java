/*
 * Reports whether the active network is a connected Wi-Fi network, and answers false when no
 * network is active.
 */
package cn.velnorex.mobile.recreation.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 判断当前网络连接是否为WiFi
 */
public class WiFiChecker {
	private Context context;

	public WiFiChecker(Context context) {
		this.context = context;
	}

	public boolean checkWifi() {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// This is null when no network is active, for example in airplane mode.
		NetworkInfo info = connManager.getActiveNetworkInfo();
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
