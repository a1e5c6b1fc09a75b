/*
 * Starts MusicPlayService, binds to it and keeps the service object once connected, forwarding
 * connect and disconnect events to one optional listener. getmService returns null until
 * onServiceConnected has run, so callers wait for the listener first.
 */
package cn.velnorex.mobile.recreation.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

/**
 * Service 代理
 *
 */
public class MusicPlayServiceProxy {

	private static MusicPlayServiceProxy instance;
	/** 上下文 */
	private Context mContext = null;
	private MusicPlayService musicService = null;
	/** service Connection listener */
	private ServiceConnectionListener mConnectionListener = null;
	
	public MusicPlayServiceProxy(Context context) {
		mContext = context;
	}
	
	/**
	 * The context from the first call is kept; contexts passed on later calls are ignored.
	 */
	public static MusicPlayServiceProxy getInstance(Context context) {
		if (instance == null) {
			instance = new MusicPlayServiceProxy(context);
		}
		return instance;
	}
	
	/**
	 * 开始并绑定Service
	 */
	public void startAndBindService() {
		Intent intent = new Intent(mContext, MusicPlayService.class);
		// Starting keeps the sticky service running apart from any binding, while binding provides
		// the direct object reference.
		mContext.startService(intent);
		mContext.bindService(intent, mPlaybackConnection, Context.BIND_AUTO_CREATE);
	}
	
	public MusicPlayService getmService() {
		return musicService;
	}

	/** 停止服务 */
	public void stopService() {
		// Does nothing until a connection has been made, because unbinding a connection that was
		// never bound throws.
		if (musicService != null) {
			Log.i("MusicPlayServiceProxy", "停止音乐服务");
			Intent intent = new Intent(mContext, MusicPlayService.class);
			// Unbound as well, since a bound service outlives stopService.
			mContext.unbindService(mPlaybackConnection);
			mContext.stopService(intent);
		}
	}
	
	/**
	 * 设置 service connection listener
	 * @param listener
	 */
	public void setConnectionListener(ServiceConnectionListener listener) {
		this.mConnectionListener = listener;
	}

	/**
	 * Class for interacting with the main interface of the service.
	 */
	private ServiceConnection mPlaybackConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName className) {
			// Reached when the service's process dies unexpectedly, not on a normal unbind.
			musicService = null;

			if (mConnectionListener != null) {
				mConnectionListener.onServiceDisconnected();
			}
		}

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The cast works only because the service runs in this process and returns its
			// LocalBinder.
			musicService = ((MusicPlayService.LocalBinder) service).getService();

			if (mConnectionListener != null) {
				mConnectionListener.onServiceConnected();
			}
		}
	};

	/**
	 * 服务连接监听器
	 */
	public interface ServiceConnectionListener {

		/** onServiceConnected */
		void onServiceConnected();
		
		/** onServiceDisconnected */
		void onServiceDisconnected();
	}
	
}
