/*
 * Downloads a remote file into an external-storage folder, heiche/mp3, and reports progress and
 * the result through OnDownloadListener. Each download call first runs createSavePath, which sets
 * the saveFile and localpath fields from the URL. The HTTP handler then writes the response into
 * saveFile, and its callbacks map failures to user messages. The path is copied into a local
 * variable before the request starts, because the fields are overwritten by the next call on the
 * same instance. Local paths for earlier downloads are looked up through FileService, which this
 * class creates with the same context.
 */
package cn.velnorex.mobile.recreation.service;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import cn.velnorex.mobile.recreation.http.HttpUtil;
import cn.velnorex.mobile.recreation.utils.StringUtil;
import cn.velnorex.mobile.recreation.utils.UtilPreference;

import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Map;

import org.apache.http.Header;

public class FileDownloader {
	private static final String TAG = "FileDownloader";

	/**
	 * 黑车文件夹名称
	 */
	public static final String HEICHE_PATH = "heiche";
	
	/**
	 * mp3文件夹名称
	 */
	public static final String MP3_PATH = "mp3";
	
	private Context context;
	private FileService fileservice;
	private String localpath;
	private File saveFile;

	public FileDownloader(Context context) {
		super();
		this.context = context;
		this.fileservice = new FileService(context);
	}
	
	/**
	 * 是否启用Wi-Fi自动下载功能。
	 */
	public boolean isWiFiAutoDownLoad(){
		// Reads the boolean preference stored under the key "wifiAutoDownLoad".
		return UtilPreference.getBooleanValue(context, "wifiAutoDownLoad");
	}

	public FileService getFileService() {
		return fileservice;
	}
	
	/**
	 * 检查文件下载的路径（并创建相应目录）
	 * @param url
	 */
	private boolean createSavePath(String url){
		String filename = url.substring(url.lastIndexOf('/') + 1);
		try {
			// UTF-8 is always available in Java, so the catch should not run; if it did, the raw
			// segment would be kept as the name.
			filename = URLEncoder.encode(filename, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// A path is set only when external storage is mounted; otherwise the method shows a toast
		// and returns false.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File hcpath = new File(Environment.getExternalStorageDirectory(), HEICHE_PATH);
			File savDir = new File(hcpath, MP3_PATH);
			if (!savDir.exists()) {
				// mkdirs creates both heiche and mp3 when neither exists yet.
				savDir.mkdirs();
			}
			// saveFile and localpath are instance fields: a download takes its own copy of the path
			// before the next one may overwrite them.
			saveFile = new File(savDir, filename);
			localpath = saveFile.getAbsolutePath();
		} else {
			Toast.makeText(context, "没有SD卡", Toast.LENGTH_LONG).show();
			// False makes download return before any request is sent, so no listener callback
			// fires.
			return false;
		}
		return true;
	}

	/**
	 * 下载文件(不带进度显示)
	 * @param url 文件原始路径(网络路径)
	 */
	public void download(String url) {
		// With a null listener, the result is only logged or shown as a toast.
		download(url, null);
	}
	
	/**
	 * 下载文件
	 * @param url 文件原始路径(网络路径)
	 * @param listener 下载监听
	 */
	public void download(final String url, final OnDownloadListener listener){
		if(!createSavePath(url)){
			return; //创建文件下载的路径失败
		}
		final String savedPath = localpath;
		
		// The handler writes into the File that createSavePath just set, read at this moment.
		HttpUtil.get(url, new FileAsyncHttpResponseHandler(saveFile) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				Log.i(TAG, "文件【" + file.getName() + "】下载成功，状态码："
						+ statusCode);
				// onSuccess runs before onComplete and passes the copied local path, not the field
				// that a later download may have changed.
				if (listener != null) {
					listener.onSuccess(url, savedPath);
					listener.onComplete();
				}
			}
			
			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				if (listener != null) {
					listener.onProgress(bytesWritten, totalSize);
				}
				// The listener sees progress before the parent handler's own progress handling
				// runs.
				super.onProgress(bytesWritten, totalSize);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, File file) {
				// The raw message is replaced by a user-facing text. A null message with no
				// matching exception type falls through to the generic retry text.
				String errorMsg = throwable.getMessage();
				if (throwable instanceof UnknownHostException) {
					errorMsg = "无法解析主机";
				} else if (throwable instanceof SocketTimeoutException) {
					errorMsg = "网络连接超时了";
				} else if (errorMsg != null && errorMsg.indexOf("refused") > 0) {
					errorMsg = "网络异常,请检查网络连接状态";
				} else if (errorMsg != null
						&& errorMsg.indexOf("available memory") > 0) {
					// An empty message is blank, so no toast is shown for this case; it is still
					// logged below.
					errorMsg = "";
				} else if (errorMsg != null
						&& errorMsg.indexOf("Content-Type not allowed") > 0) {
					errorMsg = "";
				} else {
					errorMsg = "抱歉,文件下载失败了,重试一下吧";
				}
				if (!StringUtil.isBlank(errorMsg)) {
					Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
				}

				// Logs the original throwable message, not the mapped text.
				Log.e(TAG, "状态码：" + statusCode + "，错误信息：" + throwable.getMessage());
				if (listener != null) {
					// onFail then onComplete, so onComplete runs once on either outcome.
					listener.onFail();
					listener.onComplete();
				}
			}
		});
	}
	
	/**
	 * 获取指定（原始）地址在本地的存储路径
	 * @param path 文件的原始地址(网络路劲)
	 * @return 文件的本地(SDCARD)存储路径
	 */
	public String getLocalPath(String path){
		// Returns "" when no record exists for the path.
		String localpath = "";
		Map<String, String> data = fileservice.getData(path);
		if(data.size()>0){
			// getData keys its map by downpath, so the entry for this path, if any, is the stored
			// local path.
			localpath = data.get(path);
		}
		
		Log.i(TAG, "mp3文件在本地路径："+localpath );
		return localpath;
	}
	
	/**
	 * 文件下载监听
	 *
	 */
	public interface OnDownloadListener {
		
		/**
		 * 文件下载完成。
		 */
		void onComplete();

		/**
		 * 文件下载成功。
		 * @param url 文件的原始地址（网络）
		 * @param localPath 文件下载完成后的本地存储地址
		 */
		void onSuccess(String url, String localPath);

		/**
		 * 下载失败。
		 */
		void onFail();

		/**
		 * 下载进度。
		 * @param bytesWritten
		 * @param totalSize
		 */
		void onProgress(int bytesWritten, int totalSize);
	}
}
