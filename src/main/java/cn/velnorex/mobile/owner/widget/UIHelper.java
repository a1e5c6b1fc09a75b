/*
 * Opens the system chooser to share a PNG file, passed as a file URI stream, under a title that
 * asks where to share it.
 */
package cn.velnorex.mobile.owner.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/** Hands a picture to the share sheet. */
public class UIHelper {

	public static void showShareMore(Activity activity, File image) {
		Intent share = new Intent(Intent.ACTION_SEND).setType("image/png")
				.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
		activity.startActivity(Intent.createChooser(share, "分享到"));
	}
}
