/*
 * Renders the activity's whole window, decor included, into a bitmap and saves it as a PNG at the
 * given path; any failure while writing is only logged.
 */
package cn.velnorex.mobile.owner.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** Writes what the screen shows into a PNG file. */
public class ScreenShot {

	public static void shoot(Activity activity, File file) {
		View view = activity.getWindow().getDecorView();
		// Both sizes are clamped to at least 1 because createBitmap rejects a zero size, which a
		// window not yet laid out would report.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// Creates any missing parent directories so the stream can open.
		file.getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			Log.e("ScreenShot", "shoot: " + e.getMessage());
		}
	}
}
