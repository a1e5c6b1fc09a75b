package cn.velnorex.mobile.owner.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/** This part's AlertUtils: install's list dialog, plus a confirm dialog and a dialog around a view. */
public class AlertUtils extends cn.velnorex.mobile.install.util.AlertUtils {

	/** A message with OK and cancel. */
	public static void alert(String title, String msg, Context context,
			DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
		// A null listener still closes the dialog when its button is pressed.
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", ok).setNegativeButton("取消", cancel).show();
	}

	/** A view (a form) with OK and cancel. */
	public static void viewAlert(Context context, String title, View content,
			DialogInterface.OnClickListener ok) {
		// Cancel only closes; the content view must have no parent yet, or showing the dialog
		// throws.
		new AlertDialog.Builder(context).setTitle(title).setView(content)
				.setPositiveButton("确定", ok).setNegativeButton("取消", null).show();
	}
}
