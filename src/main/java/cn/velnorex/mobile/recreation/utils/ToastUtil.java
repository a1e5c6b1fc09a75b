/*
 * Static shortcuts that show a toast with the given text, showL for long duration and showS for
 * short.
 */
package cn.velnorex.mobile.recreation.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	
	public static void showL(Context context, String info) {
		Toast.makeText(context, info, Toast.LENGTH_LONG).show();
	}
	
	public static void showS(Context context, String info) {
		Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
	}
}
