/*
 * HTTP helpers built on Apache HttpClient and HttpURLConnection, plus a connectivity check and a
 * dialog that opens wireless settings. request and requestEntity send a POST inside an AsyncTask
 * and pass the unescaped response body to an OnReceive callback on the UI thread, where a null
 * body means failure. requestWithNoSync sends the same POST on the calling thread and posts the
 * body to a Handler. getStream performs a GET and returns the body stream only for HTTP 200. The
 * singleton has no fields, so calls share no state.
 */
package cn.velnorex.mobile.recreation.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import internal.org.apache.http.entity.mime.MultipartEntity;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class UtilNetwork {
	/**
	 * Created eagerly; the private constructor means getInstance is the only way to get an
	 * instance.
	 */
	private static UtilNetwork instance = new UtilNetwork();
	private UtilNetwork() {
		
	}
	public static UtilNetwork getInstance() {
		return instance;
	}
	
	public interface OnReceive {
		public void onSuccess(String result);
		public void onFail(String message);
	}
	
	public interface OnReceiveSoap {
		public void onSuccess(Object result);
		public void onFail(String message);
	}
	
	/**
	 * A null url does nothing and no callback fires; requestParams must be non-null because it is
	 * logged before the task starts.
	 */
	public void request(final String url, final List<NameValuePair> requestParams, final OnReceive onReceive) {
		if(url != null) {
			Log.info("UtilNetwork", "请求链接:" + url + requestParams.toString());
			// The POST runs on a background thread, and onPostExecute and onCancelled deliver the
			// outcome on the UI thread.
			new AsyncTask<String, Object, String>() {
				@Override
				protected void onPreExecute() {

				}

				@Override
				protected String doInBackground(String... params) {
					// params[0] is the url passed to execute below.
					HttpPost post = new HttpPost(params[0]);
					String response = null;
					try {
						UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(requestParams, "UTF-8");
						post.setEntity(formEntity);
						HttpParams p = post.getParams();
						// Turning off Expect: 100-continue sends the body at once instead of
						// waiting for an interim server reply.
						p.setParameter("http.protocol.expect-continue", false);
						// A new client is built for every request, so no connections or cookies
						// carry over between calls.
						HttpClient httpclient = new DefaultHttpClient();
						HttpResponse httpResponse = httpclient.execute(post);
						if (httpResponse != null)
							response = new String(EntityUtils.toString(httpResponse.getEntity()).getBytes("utf-8"), "utf-8");
						
						response = StringUtil.unescape(response);
						Log.info("UtilNetwork", response);
					} catch (UnsupportedEncodingException e) { 
						// The null result is reported once, by onPostExecute on the UI thread.
						e.printStackTrace();
					} catch (ClientProtocolException e) { 
						e.printStackTrace();
					} catch (Exception e) { 
						e.printStackTrace();
					}
					return response;
				}

				@Override
				protected void onPostExecute(String result) {
					// Any exception leaves the result null, so the caller gets the fixed busy
					// message instead of the error detail.
					if(onReceive != null && result != null) {
						onReceive.onSuccess(result);
					} else if(onReceive != null) {
						onReceive.onFail("服务器繁忙，请稍候再试.....");
					}
				}

				@Override
				protected void onCancelled() {
					if(onReceive != null) {
						onReceive.onFail("task cancled");
					}
				}
			}.execute(url);
		}
	}
	
	/**
	 * Blocks the calling thread for the whole request, so it must not run on the Android main
	 * thread.
	 */
	public void requestWithNoSync(String url, List<NameValuePair> requestParams, Handler receiveHandler) {
		if(url != null) {
			Log.info("requestWithNoSync", "请求链接:" + url + requestParams.toString());
			HttpPost post = new HttpPost(url);
			String response = null;
			try {
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(requestParams, "UTF-8");
				post.setEntity(formEntity);
				HttpParams p = post.getParams();
				p.setParameter("http.protocol.expect-continue", false);
				HttpClient httpclient = new DefaultHttpClient();
				HttpResponse httpResponse = httpclient.execute(post);
				if (httpResponse != null)
					response = new String(EntityUtils.toString(httpResponse.getEntity()).getBytes("utf-8"), "utf-8");
				
				response = StringUtil.unescape(response);
				Log.info("UtilNetwork", response);
				// The body travels as a Bundle in message.obj under the key "Text", so the handler
				// must read obj rather than getData; errors only log and send no message.
				Message message = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("Text", response);
				message.obj = bundle;
				if(receiveHandler != null) {
					receiveHandler.sendMessage(message);
				}
			} catch (UnsupportedEncodingException e) { 
				e.printStackTrace();
				Log.error("UnsupportedEncodingException", "请求告警、到期提醒信息失败：" + e.getMessage());
			} catch (ClientProtocolException e) { 
				e.printStackTrace();
				Log.error("ClientProtocolException", "请求告警、到期提醒信息失败：" + e.getMessage());
			} catch (Exception e) { 
				e.printStackTrace();
				Log.error("Exception", "请求告警、到期提醒信息失败：" + e.getMessage());
			}
		}
	}

	/**
	 * 判断网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		// True only when a ConnectivityManager exists and it reports an active network that is
		// available; every other case gives false.
		boolean isAvailable = false;
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(connManager != null) {
			NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
			if(networkInfo != null && networkInfo.isAvailable()) {
				isAvailable = true;
			}
		}
		return isAvailable;
	}
	
	/**
	 * 设置网络对话框
	 */
	public static void showSetNetworkDialog(final Activity activity) {     
		// The positive button opens the wireless settings screen and then closes the dialog; the
		// negative button only closes it.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("设置网络");
		builder.setMessage("世界上最遥远的距离就是没网。");
		builder.setPositiveButton("设置网络", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
				dialog.cancel();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.create().show();
	}
	
	/**
	 * Returns null for any status other than 200 or on any IO error; only the connect timeout is
	 * set, at 10 seconds, and the caller must close the returned stream.
	 */
	public InputStream getStream(String path) {
		try {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000);
			conn.setRequestMethod("GET");
			if(conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return conn.getInputStream();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * context must be an Activity because of the cast when the dialog is dismissed, and onReceive
	 * must be non-null because it is called without a check.
	 */
	public void requestEntity(final Context context, final String url, final MultipartEntity entity, final OnReceive onReceive) throws Exception {
		final ProgressDialog progress = new ProgressDialog(context);
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object... params) {
				HttpPost httppost = new HttpPost(url); 
				String response = null;
				try {
					httppost.setEntity(entity);  
					Log.debug("requestEntity", "请求链接：" + url + String.valueOf(httppost.getURI()));  
					HttpParams p = httppost.getParams();
					p.setParameter("http.protocol.expect-continue", false);
					HttpClient httpclient = new DefaultHttpClient();
					// Also sets UTF-8 as the content charset parameter on the client.
					httpclient.getParams().setParameter("http.protocol.content-charset", Charset.forName("UTF-8"));
					HttpResponse httpResponse = httpclient.execute(httppost);
					if (httpResponse != null)
						response = new String(EntityUtils.toString(httpResponse.getEntity()).getBytes("utf-8"), "utf-8");
					
					response = StringUtil.unescape(response);
					Log.info("UtilNetwork", response);
				} catch (UnsupportedEncodingException e) { 
					e.printStackTrace();
				} catch (ClientProtocolException e) { 
					e.printStackTrace();
				} catch (Exception e) { 
					e.printStackTrace();
				}
				return response;
			}

			@Override
			protected void onPreExecute() {
				// The progress dialog is shown on the UI thread before the background request
				// starts.
				progress.setTitle("发布");
				progress.setMessage("正在发送，请稍候!");  
				progress.show();
				super.onPreExecute();
			}
			
			@Override
			protected void onProgressUpdate(Object... values) {
				super.onProgressUpdate(values);
			}
			
			@Override
			protected void onPostExecute(Object result) {
				// A null response, from an error or a missing HTTP response, is a failure.
				if (result != null) {
					onReceive.onSuccess((String) result);
				} else {
					onReceive.onFail("服务器繁忙，请稍候再试.....");
				}
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progress.dismiss();
					}
				});
				super.onPostExecute(result);
			}
		}.execute(url);
	}
}
