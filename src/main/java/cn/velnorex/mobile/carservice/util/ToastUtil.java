/*
 * Shows a long or short toast; as with any Toast, call it from a thread with a Looper.
 */
package cn.velnorex.mobile.carservice.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	public static void showL(Context context,String info){
		Toast.makeText(context, info, Toast.LENGTH_LONG).show();
	}
	public static void showS(Context context,String info){
		Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
	}
}
