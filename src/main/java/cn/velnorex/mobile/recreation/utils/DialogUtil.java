/*
 * Builds and immediately shows a confirm dialog. Nothing is returned, so callers cannot keep or
 * dismiss it themselves.
 */
package cn.velnorex.mobile.recreation.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 确认对话框
 */
public class DialogUtil {

	/** “确定”执行 listener，“取消”关闭对话框 */
	public static void showDialog(Context context,
			DialogInterface.OnClickListener listener, String title,
			String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", listener)
				.setNegativeButton("取消", null).show();
	}
}
