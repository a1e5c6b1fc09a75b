/*
 * Gives a drawable for an image URL, answering at once from a soft-reference cache keyed by the
 * URL or, on a miss, fetching it with ImageUtil on a new thread. The fetched result is handed back
 * through a Handler to the callback. The cache is shared by the caller's thread and the worker
 * threads.
 */
package cn.velnorex.mobile.carservice.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 异步图片加载
 */
public class AsyncImageLoader {
	// 用于缓存下载过的图片
	private Map<String, SoftReference<Drawable>> imagesCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());

	/**
	 * Must be called on a thread with a Looper, because the no-argument Handler binds to the
	 * current thread. A cache hit returns the drawable without calling the callback. A miss
	 * returns null, and later the callback gets the drawable and the same imageView on this
	 * thread.
	 */
	public Drawable loadDrawable(final String imageUrl,
			final ImageView imageView, final ILoadImageCallback callback) {
		if (imagesCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = imagesCache.get(imageUrl);
			// The collector may clear a soft reference, so a cached key can still yield null and
			// lead to a fresh download.
			Drawable drawable = softReference.get();
			if (drawable != null) {
				return drawable;
			}
		}
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				callback.onObtainDrawable((Drawable) message.obj, imageView);
			}
		};
		new Thread() {
			@Override
			public void run() {
				Drawable drawable = ImageUtil.GetDrawableByUrl(imageUrl);
				// The put happens on a worker thread while the caller's thread reads the same map,
				// so the map is a synchronized one.
				imagesCache.put(imageUrl, new SoftReference<Drawable>(drawable));
				// The what code 0 is ignored by handleMessage. A null result is cached and sent as
				// well, so the next call for that URL downloads again.
				Message msg = handler.obtainMessage(0, drawable);
				handler.sendMessage(msg);
			}
		}.start();
		return null;
	}

	public interface ILoadImageCallback {
		void onObtainDrawable(Drawable drawable, ImageView imageView);
	}
}
