/*
 * Shows a picture fetched from a URL: the constructor starts the download, and the view fills
 * itself in when the downloader's callback arrives.
 */
package cn.velnorex.mobile.owner.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import cn.velnorex.mobile.owner.util.ImageDownloader;

/** The picture of a service item, loaded from its URL. */
public class NoticeServiceImageView extends ImageView {

	public NoticeServiceImageView(Context context, String url) {
		super(context);
		// The view stays empty until this callback sets the drawable.
		new ImageDownloader().loadDrawable(url, new ImageDownloader.ImageCallback() {
			public void imageLoaded(Drawable drawable) {
				setImageDrawable(drawable);
			}
		});
	}
}
