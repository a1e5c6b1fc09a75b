/*
 * Loads image drawables by URL through three tiers: a soft-reference cache in memory, a JPEG copy
 * in a folder on external storage, and the network. loadDrawable either answers from memory at
 * once or submits a LoadTask to a pool of five threads. The task reads the file, or downloads the
 * image and writes the file. It then caches the result and posts the callback to the thread that
 * built this downloader.
 */
package cn.velnorex.mobile.carservice.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageDownloader {

	private static final String FORDLE_NAME = "/heiche/";
/**
 * 下载器
 */
	// 软引用，当内存满的时候，软引用自动释放，防止头像越来越多，内存不足问题
	private Map<String, SoftReference<Drawable>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
	// 线程池，用于加载头像
	private ExecutorService executorService = Executors.newFixedThreadPool(5);
	// hanlder，用于执行图片加载完成之后，更新UI操作
	private final Handler handler = new Handler();

	/**
	 * 异步加载线程
	 * @param imageUrl
	 * @param callback
	 * @return
	 */
	public Drawable loadDrawable(final String imageUrl,
			final ImageCallback callback) {
		// The name comes from String.hashCode, so it may start with a minus sign. Two URLs with
		// the same hash share one cache entry and one file.
		final String fileName = imageUrl.hashCode() + ".jpg";
		if (imageCache.containsKey(fileName)) {
			SoftReference<Drawable> softReference = imageCache.get(fileName);
			Drawable drawable = softReference.get();
			if (drawable != null) {
				// On a hit the callback runs synchronously on the caller's thread, and the same
				// drawable is also returned.
				callback.imageLoaded(drawable);
				return drawable;
			}
		}
		LoadTask task = new LoadTask(fileName, imageUrl, callback);
		// Up to 5 downloads run at a time; the cache that these threads write is a synchronized map.
		executorService.submit(task);
		return null;
	}

	/**
	 * 从手机sd卡中读取头像
	 * 
	 * @param file
	 *            头像文件
	 * @return 将文件转化为Drawable对象
	 */
	private Drawable readFromSdcard(File file) {
		Drawable drawable = null;
		FileInputStream in;
		try {
			in = new FileInputStream(file);
			drawable = Drawable.createFromStream(in, file.getName());
		} catch (FileNotFoundException e) {
		}
		return drawable;
	}

	/**
	 * 对外界开放的回调接口
	 */
	public interface ImageCallback {
		// 注意 此方法是用来设置目标对象的图像资源
		public void imageLoaded(Drawable imageDrawable);
	}

	/**
	 * 通过传递过来的图片URL返回Drawable对象
	 * 
	 * @param imageUrl
	 *            图片URL
	 * @return Drawable对象
	 */
	protected Drawable loadImageFromUrl(String imageUrl,String filename,File dir) {
		// Uses a 10-second connect timeout. The image is decoded from the stream and a copy is
		// saved as dir/filename at JPEG quality 50, so later reads from the file get the
		// lower-quality copy. Errors while writing the file are swallowed and the drawable is
		// still returned. Any other exception is logged and rethrown as RuntimeException,
		// including one from a result that is not a BitmapDrawable.
		Drawable drawable = null;
		try {
			URL url = new URL(imageUrl);
			URLConnection conn =  url.openConnection();
			conn.setConnectTimeout(10000);
			conn.connect();
			drawable = Drawable.createFromStream(conn.getInputStream(),"image.jpg");
			File imageFile = new File(dir,filename);
			try {
				// Returns false if the file already exists; the FileOutputStream below truncates
				// it either way.
				imageFile.createNewFile();
				FileOutputStream fos=new FileOutputStream(imageFile);
				BitmapDrawable bd = (BitmapDrawable) drawable;
				Bitmap bitmapcompress = bd.getBitmap();
				bitmapcompress.compress(Bitmap.CompressFormat.JPEG, 50, fos);
				/** 把位图输出到指定的文件中 */
				fos.flush();
				fos.close();
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
			return drawable;
		} catch (Exception e) {
			Log.e("imageDownloader168", e.getMessage());
			throw new RuntimeException(e);
		}
	}

	/*
	 * 异步加载线程
	 */
	class LoadTask implements Runnable {
		String fileName;
		String imageUrl;
		ImageCallback callback;
		/**
		 * The decoded result is kept as a field so the Runnable posted from run can read it.
		 */
		Drawable drawable=null;

		public LoadTask(String fileName, String imageUrl, ImageCallback callback) {
			this.fileName = fileName;
			this.imageUrl = imageUrl;
			this.callback = callback;
		}

		@Override
		public void run() {
			try {
				String foldlename = Environment.getExternalStorageDirectory()+ FORDLE_NAME;
				File dir = new File(foldlename);
				if (!dir.exists())
					dir.mkdirs();
				File file = new File(dir, fileName);
				// A zero-length file counts as absent and leads to a fresh download.
				if (file.exists() && file.length() > 0) {
					drawable = readFromSdcard(file);
				} else {
					drawable = loadImageFromUrl(imageUrl,fileName,dir);
				}
				// The key is the file name, matching the lookup in loadDrawable. A null result is
				// cached too.
				imageCache.put(fileName, new SoftReference<Drawable>(drawable));
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoaded(drawable);
					}
				});
			} catch (Exception e) {
				Log.e("imageDownloader", e.getMessage());
				// Thrown on a pool thread inside the task submitted in loadDrawable, so the
				// callback is not called for this URL.
				throw new RuntimeException(e);
			}
		}
	}
}
