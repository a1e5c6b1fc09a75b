/*
 * Shows a titled list dialog in one call.
 */
package cn.velnorex.mobile.install.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertUtils {

	/**
	 * 列表选择对话框，listener收到所选下标
	 */
	public static void alert(Context context, String[] items, String title,
			DialogInterface.OnClickListener listener) {
		// A dialog built with setItems closes itself when an item is tapped, and the listener's
		// which is that item's index in items.
		new AlertDialog.Builder(context).setTitle(title).setItems(items, listener).show();
	}
}
