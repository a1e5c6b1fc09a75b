/*
 * Plays channel audio through one MediaPlayer as a started and bound service, moving through a
 * song list that belongs to the current entry of a list of channel types. A song that already has
 * a local copy plays from that file. Otherwise, on Wi-Fi it streams while downloading; on another
 * network a confirm dialog gates both; with no network a settings dialog is shown. A timer pushes
 * the play position to a SeekBar each second through a main-thread handler. Headset plugging,
 * voice-message broadcasts, call state and headset buttons pause, resume or skip, and the page is
 * reached through the fragment tagged "channel" in a FragmentManager handed in by a setter.
 */
package cn.velnorex.mobile.recreation.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.SeekBar;

import cn.velnorex.mobile.recreation.fragment.FragmentChannel;
import cn.velnorex.mobile.recreation.headset.HeadSetHelperMusic;
import cn.velnorex.mobile.recreation.model.ChannelTypeVO;
import cn.velnorex.mobile.recreation.model.ChannelVO;
import cn.velnorex.mobile.recreation.model.Constant;
import cn.velnorex.mobile.recreation.task.ChannelVoiceManager;
import cn.velnorex.mobile.recreation.task.ChannelVoiceManager.GetChannelTypesListener;
import cn.velnorex.mobile.recreation.task.ChannelVoiceManager.GetChannelsListener;
import cn.velnorex.mobile.recreation.utils.DialogUtil;
import cn.velnorex.mobile.recreation.utils.StringUtil;
import cn.velnorex.mobile.recreation.utils.UtilNetwork;
import cn.velnorex.mobile.recreation.utils.UtilPreference;
import cn.velnorex.mobile.recreation.utils.WiFiChecker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MusicPlayService extends Service implements
		OnBufferingUpdateListener, OnCompletionListener, OnPreparedListener {
	
	private static final String TAG = "MusicPlayService";

	private Context context;

	private final IBinder mBinder = new LocalBinder();
	private MediaPlayer mMediaPlayer = null;
	/**
	 * Play position in milliseconds, saved on pause and seek; getCurrent returns it whenever the
	 * player is not playing.
	 */
	private int currentTime = 0;
	/**
	 * Index into songs, -1 meaning nothing picked yet; getSongName indexes songs with it directly,
	 * so it must be valid whenever that runs.
	 */
	private int currentListItme = -1;
	private List<ChannelVO> songs = new ArrayList<ChannelVO>();
	/** 频道类型信息 */
	private List<ChannelTypeVO> types = new ArrayList<ChannelTypeVO>();
	/**
	 * Index into types, -1 before any channel is chosen; nextChannel and frontChannel wrap it
	 * around both ends.
	 */
	private int currentChannel = -1;
	/** 音频下载类 */
	private FileDownloader fileDownloader;
	/** 音频是否因语音消息被暂停播放 */
	private boolean isPausedByVoice = false;
	/** 是否有手机通话 */
	private boolean isPhoneCall = false;
	/** 音频是否因来电被暂停播放 */
	private boolean isPausedByCall = false;
	/** 音频是否正在准备: until onPrepared the player is not started, sought or asked for its duration */
	private boolean isPreparing = false;
	private MobliePhoneStateListener phoneListener = new MobliePhoneStateListener();
	/** 耳机插入拔出接收器 */
	private HeadPlugReceiver headReceiver;
	/**
	 * Set through setFragmentManager; while it is null, refresh and download notifications do
	 * nothing.
	 */
	private FragmentManager fm;
	/**
	 * Null until setSeekBar is called; the timer task and onBufferingUpdate both skip their work
	 * while it is null.
	 */
	private SeekBar seekBar;

	/**
	 * Single timer; once cancelled in onDestroy it cannot be scheduled again.
	 */
	private Timer mTimer = new Timer();
	// 每秒发送一次
	TimerTask timerTask = new TimerTask() {

		@Override
		public void run() {
			if (mMediaPlayer == null) {
				return;
			}
			if (seekBar == null) {
				return;
			}
			// Posts only while audio plays and the user is not dragging the bar, so the timer
			// never moves the thumb under a finger.
			if (mMediaPlayer != null && seekBar != null
					&& mMediaPlayer.isPlaying() && !seekBar.isPressed()) {
				// The timer runs on its own thread, so the SeekBar update is handed to the
				// handler's thread instead of being done here.
				handler.sendEmptyMessage(0);
			}
		}
	};
	// 用于更新进度条
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int position = mMediaPlayer.getCurrentPosition();
			int duration = mMediaPlayer.getDuration();
			if (duration > 0) {
				// Scales position to the bar's range with int arithmetic, multiplying before
				// dividing so the fraction survives: max 100, position 45000 and duration 180000
				// give 100*45000/180000 = 25.
				long pos = seekBar.getMax() * position / duration;
				seekBar.setProgress((int) pos);
			}
		}
	};
	
	/** 文件下载监听器: each download's own, acting on the item that was handed to it. */
	private FileDownloader.OnDownloadListener downloadListener(final ChannelVO vo) {
		// The listener keeps the item it was made for, so progress and completion go to that entry
		// even if currentListItme has changed since.
		return new FileDownloader.OnDownloadListener() {
		
		@Override
		public void onSuccess(String downPath, String localPath) {
			// Passes both paths plus the item's name, description and image URL to the file
			// service, then marks the item done at 100 of 100.
			fileDownloader.getFileService().save(downPath, localPath, 
					vo.getNAME(), vo.getDES(), vo.getIMG_URL());
			notifyDownLoadProgressChanged(vo, ChannelVO.DOWNLOADSTATUS_DONE, 100, 100);
		}
		
		@Override
		public void onProgress(int bytesWritten, int totalSize) {
			notifyDownLoadProgressChanged(vo, ChannelVO.DOWNLOADSTATUS_PROGRESS, bytesWritten, totalSize);
		}
		
		@Override
		public void onFail() {
			notifyDownLoadProgressChanged(vo, ChannelVO.DOWNLOADSTATUS_NOT, 0, 0);
		}
		
		@Override
		public void onComplete() {
		}
		
		};
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		if (mMediaPlayer == null) {
			try {
				// The service itself receives the prepared, completion and buffering callbacks; a
				// failure here is only printed.
				mMediaPlayer = new MediaPlayer();
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mMediaPlayer.setOnBufferingUpdateListener(MusicPlayService.this);
				mMediaPlayer.setOnPreparedListener(MusicPlayService.this);
				mMediaPlayer.setOnCompletionListener(MusicPlayService.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Headset button presses arrive at musicListener as play/stop, next and previous.
		HeadSetHelperMusic.getInstance().setOnMusicListener(musicListener);
		HeadSetHelperMusic.getInstance().open(this);
		registerBroadcastReceiver();
		// 定时刷新进度
		mTimer.schedule(timerTask, 0, 1000);
		// 注册手机状态监听，用于处理手机通话
		TelephonyManager telManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// Call-state changes pause playback on ring or off-hook and resume it on idle if the call
		// paused it.
		telManager.listen(phoneListener,PhoneStateListener.LISTEN_CALL_STATE);
		// Created last, but before any play request can reach playMusic, which relies on it.
		fileDownloader = new FileDownloader(context);
	}
	
	/* 获得当前时间 */
	public int getCurrent() {
		return mMediaPlayer.isPlaying() ? mMediaPlayer.getCurrentPosition() : currentTime;
	}

	/* 跳转到指定播放位置 */
	public void movePlay(int progress) {
		if (isPreparing) {
			return;
		}
		// Seeking while preparing is skipped, as the player cannot be sought before onPrepared.
		mMediaPlayer.seekTo(progress);
		currentTime = progress;
	}

	/* 播放音乐 */
	public void playMusic(String path) {

		// Play requests during a call are dropped entirely, so nothing starts over a ringing or
		// active call.
		if (isPhoneCall) {
			return;
		}
		Log.i(TAG,"音频文件路径:" + path);
		try {
			
			// A non-blank local path means a stored copy exists. In every other case
			// currentListItme must index songs, because the current item is passed to the
			// download.
			String localpath = fileDownloader.getLocalPath(path);
			WiFiChecker wifi = new WiFiChecker(context);
			if (StringUtil.isBlank(localpath)) {
				if (wifi.checkWifi()) {
					// Streams from the remote path while downloading the same file in parallel.
					fileDownloader.download(path, downloadListener(songs.get(currentListItme)));
					prepareMusic(path);
					return;
				}
				//判断网络是连接
				if (UtilNetwork.isNetworkAvailable(context)){
					// The path and item are captured now, so a later change of index cannot change
					// what the dialog's confirm button downloads.
					final String fPath = path;
					final ChannelVO item = songs.get(currentListItme);
					//弹框提示用户是否继续播放
					FragmentChannel channelfm = getFragmentChannel();
					// Without an attached channel fragment no dialog appears, and nothing is
					// played or downloaded.
					if (channelfm != null) {
						DialogUtil.showDialog(channelfm.getActivity(), 
								new DialogInterface.OnClickListener(){
	
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										
										fileDownloader.download(fPath, downloadListener(item));
										prepareMusic(fPath);
									}
							}, "警告", "未检测到WiFi连接，使用其他连接可能会产生网络流量费用，确认继续?");
					}
					return;
				} else {
					FragmentChannel channelfm = getFragmentChannel();
					if (channelfm != null) {
						UtilNetwork.showSetNetworkDialog(channelfm.getActivity());
					}
					return;
				}
			}
			
			if (!StringUtil.isBlank(localpath)) {
				// A stored copy plays with no network check at all.
				prepareMusic(localpath);
				return;
			}
			
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
	
	private FragmentChannel getFragmentChannel() {
		// Returns null when fm is unset or no fragment with that tag has been added.
		if ((fm != null) && (fm.findFragmentByTag("channel")!= null)) {
			return (FragmentChannel)(fm.findFragmentByTag("channel"));
		}
		return null;
	}
	
	private void prepareMusic(String path) {
		try {
			// Reset returns the player to the idle state, so setDataSource is legal whatever state
			// the previous track left it in.
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(path);
			// Prepared off the main thread; onPrepared starts playback and refreshes the page.
			isPreparing = true;
			mMediaPlayer.prepareAsync();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 通知界面列表下载状态
	 * @param channelVO
	 * @param downLoadStatus
	 * @param bytesWritten
	 * @param totalSize
	 */
	private void notifyDownLoadProgressChanged(ChannelVO channelVO, int downLoadStatus,
			int bytesWritten, int totalSize) {
		
		if (fm != null && (fm.findFragmentByTag("channel")!= null)) {
			FragmentChannel channelfm = (FragmentChannel) fm.findFragmentByTag("channel");
			// A hidden fragment is not updated.
			if (!(channelfm.isHidden())) {
				Log.i(TAG,"刷新歌曲播放列表——展示下载状态");
				channelfm.notifyDownLoadProgressChanged(
						channelVO, downLoadStatus, bytesWritten, totalSize);
			}
		}
	}

	/* 下一首 */
	public void nextMusic() {
		if (songs.size() > 0) {
			// Past the last song moves to the next channel, which reloads songs and starts at
			// index 0. For example, with 3 songs, index 2 becomes 3 and calls nextChannel. An
			// empty list does nothing.
			++currentListItme;
			if (currentListItme >= songs.size()) {
				// 播放下一个频道
				nextChannel();
			} else {
				playMusic(songs.get(currentListItme).getFILE_URL());
			}
		}
	}

	/* 上一首 */
	public void frontMusic() {
		if (songs.size() > 0) {
			// Before the first song moves to the previous channel, which starts at that channel's
			// first song: index 0 becomes -1 and calls frontChannel.
			--currentListItme;
			if (currentListItme < 0) {
				frontChannel();
			} else {
				playMusic(songs.get(currentListItme).getFILE_URL());
			}
		}
	}

	public boolean isPlay() {
		return mMediaPlayer.isPlaying();
	}

	// 播放音乐 按钮使用
	public void pausePlay() {
		// Toggles play and pause. Pausing saves the position first. Starting is skipped while
		// preparing, but the page refreshes either way.
		if (mMediaPlayer.isPlaying()) {
			currentTime = mMediaPlayer.getCurrentPosition();
			mMediaPlayer.pause();
		} else if (!isPreparing) {
			mMediaPlayer.start();
		}
		refresh();
	}

	/* 继续播放 */
	public void play() {
		if (!mMediaPlayer.isPlaying() && !isPreparing) {
			mMediaPlayer.start();
			refresh();
		}
	}
	
	/* 暂停播放 */
	public void pause() {
		if (mMediaPlayer.isPlaying()) {
			currentTime = mMediaPlayer.getCurrentPosition();
			mMediaPlayer.pause();
			refresh();
		}
	}

	/* 停止播放 */
	public void stop() {
		if (mMediaPlayer != null) {
			// Releases the player and clears the field; only onCreate creates a player, so none
			// exists again in this instance.
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/** 刷新车娱乐——频道页面 */
	private void refresh() {
		
		if(fm != null && fm.findFragmentByTag("channel")!= null) {
			Log.i(TAG,"获取到车娱乐——频道页面");
			FragmentChannel channelfm = (FragmentChannel) fm.findFragmentByTag("channel");
			if (!(channelfm.isHidden())) {
				Log.i(TAG,"刷新到车娱乐——频道页面");
				channelfm.refresh();
			}
		}
	}

	/**
	 * Hands same-process clients the service object itself; MusicPlayServiceProxy casts the binder
	 * to this type.
	 */
	public class LocalBinder extends Binder {
		public MusicPlayService getService() {
			return MusicPlayService.this;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i("Service", "Received start id " + startId + ": " + intent);
		// We want this service to continue running until it is explicitly
		// stopped, so return sticky.
		return START_STICKY;
	}

	@Override
	public void onStart(Intent intent, int startId) {
	}

	private void nextChannel() {
		if (types.size() > 0) {
			++currentChannel;
			// Wraps forward: with 4 types, index 3 becomes 4 and is reset to 0.
			if (currentChannel >= types.size()) {
				currentChannel = 0;
			}
			loadVoiceAndPlay(types.get(currentChannel));
		}
	}

	private void frontChannel() {
		if (types.size() > 0) {
			--currentChannel;
			// Wraps backward: with 4 types, index 0 becomes -1 and is set to 3.
			if (currentChannel < 0) {
				currentChannel = types.size() - 1;
			}
			loadVoiceAndPlay(types.get(currentChannel));
		}
	}
	
	/** 自动播放 */
	private void autoPlay() {
		// With a song already picked, this only resumes. With none picked, it loads channel types
		// only when types is empty; otherwise it does nothing.
		if (currentListItme > -1 && songs.size() > 0) {
			if (!isPlay()) {
				play();
			}
		} else {
			if (types == null || types.size() <= 0) {
				// 加载第一个频道的音频数据
				ChannelVoiceManager.getInstance(context).loadTypes(new GetChannelTypesListener() {
					@Override
					public void onGetTypes(List<ChannelTypeVO> datas) {
						types.addAll(datas);
						if (types.size() > 0) {
							currentChannel = 0;
							// Always plays the first channel's list once the types arrive.
							loadVoiceAndPlay(types.get(currentChannel));
						}
					}
				});
			}
		}
	}
	
	private void loadVoiceAndPlay(ChannelTypeVO vo) {
		ChannelVoiceManager.getInstance(context).loadChannels(vo, 
				new GetChannelsListener() {
					@Override
					public void onGetChannels(List<ChannelVO> channels) {
						// The list is replaced in place, so callers holding getSongs see the new
						// contents. An empty result leaves nothing to play.
						songs.clear();
						if (channels != null) {
							songs.addAll(channels);
						}
						if (songs.size() > 0) {
							currentListItme = 0;
							playMusic(songs.get(currentListItme).getFILE_URL());
						}
					}
				});
	}

	/** 注册耳机插拔监听器 */
	private void registerBroadcastReceiver() {
		Log.i(TAG,"注册耳机插入拔出监听器");
		headReceiver = new HeadPlugReceiver();
		// One receiver handles headset plugging and both voice-message actions; the priority
		// orders it among receivers of ordered broadcasts.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
		intentFilter.addAction(Constant.STARTPLAYVOICE);
		intentFilter.addAction(Constant.ENDPLAYVOICE);
		// 设置广播优先级
		intentFilter.setPriority(5);
		context.registerReceiver(headReceiver, intentFilter);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.i(TAG,"开始播放音频文件");
		// Cleared before start, so play, seek and getDuration work again from here on.
		isPreparing = false;
		mp.start();
		// 准备完成刷新当前播放栏目的数据
		refresh();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.i(TAG,"音频播放完成");
		// Moves to the next song only when the "autoPlay" preference is true; otherwise playback
		// stops at the end of the track.
		boolean isAutoPlay = UtilPreference.getBooleanValue(context, "autoPlay");
		if (isAutoPlay) {
			nextMusic();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}


	@Override
	public void onBufferingUpdate(MediaPlayer mp,int percent) {
		if (seekBar == null) {
			return;
		}
		seekBar.setSecondaryProgress(percent);
		// Guards the division against a zero or unknown duration; the computed progress is only
		// logged.
		if (mMediaPlayer.getDuration() <= 0) {
			return;
		}
		int currentProgress = seekBar.getMax()
				* mMediaPlayer.getCurrentPosition() / mMediaPlayer.getDuration();
		Log.i(currentProgress + "% play", percent + " buffer");
	}
	
	public class MobliePhoneStateListener extends PhoneStateListener {
		
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:	//无任何状态
				// Resumes only if the call caused the pause, so a track the user paused stays
				// paused after the call.
				isPhoneCall = false;
				if (isPausedByCall) {
					isPausedByCall = false;
					play();
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK://接起电话的状态
			case TelephonyManager.CALL_STATE_RINGING:	//来电话时的状态
				// Ringing and off-hook are handled alike: playback is paused, and the pause is
				// recorded as caused by the call.
				isPhoneCall = true;
				if (isPlay()) {
					isPausedByCall = true;
					pause();
				}
				break;
			default:
				break;
			}
		}
	}


	private HeadSetHelperMusic.OnMusicListener musicListener = new HeadSetHelperMusic.OnMusicListener() {
		@Override
		public void onPlayOrStop() {
			if (songs.size() > 0) {
				// With nothing picked yet, the headset button starts the first song; otherwise it
				// toggles play and pause.
				if (currentListItme == -1) {
					setCurrentListItme(0);
					playMusic(songs.get(0).getFILE_URL());
				} else {
					pausePlay();
				}
			}
		}

		@Override
		public void onNext() {
			Log.i(TAG,"下一首歌");
			nextMusic();
		}

		@Override
		public void onFront() {
			Log.i(TAG,"上一首歌");
			frontMusic();
		}
	};

	@Override
	public void onDestroy() {
		Log.i(TAG,"销毁服务,停止播放音乐,释放暂用内存");
		stop();
		if (mTimer != null) {
			// Stops the once-a-second progress updates; a cancelled Timer cannot be scheduled
			// again.
			mTimer.cancel();
		}
		if (timerTask != null) {
			timerTask.cancel();
		}
		songs = null;
		types = null;
		ChannelVoiceManager.getInstance(context).onDestroy();
		HeadSetHelperMusic.getInstance().close(this);
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		try {
			// unregisterReceiver throws if the receiver is not registered, so any failure is
			// ignored.
			context.unregisterReceiver(headReceiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	/** 频道重置编辑后重置播放列表 */
	public void onReset() {
		Log.i(TAG,"频道编辑后重置播放列表");
		currentTime = 0;
		// Indexes go back to -1 and both lists are emptied in place, so the next headset plug
		// makes autoPlay reload types from the first channel.
		currentListItme = -1;
		currentChannel = -1;
		pause();

		if(songs.size() > 0) {
			songs.clear();
		}

		if(types.size() > 0) {
			types.clear();
		}
	}

	/** 耳机插拔广播接收器 */
	private class HeadPlugReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String intentAction = intent.getAction();
			if (Intent.ACTION_HEADSET_PLUG.equals(intentAction)) {
				// The platform's "state" extra is 1 for plugged and 0 for unplugged; plugging in
				// starts or resumes, unplugging pauses.
				if (intent.getIntExtra("state", 0) == 1) {
					Log.i(TAG,"检测到有耳机插入");
					autoPlay();
				} else {
					Log.i(TAG,"检测到耳机拔出");
					pause();
				}
			} else if (Constant.STARTPLAYVOICE.equals(intentAction)) {
				Log.i(TAG,"有语音消息，暂停音乐播放");
				// Records whether music was playing, so the end of the voice message resumes only
				// in that case.
				if(isPlay()) {
					isPausedByVoice = true;
					pause();
				} else {
					isPausedByVoice = false;
				}
			} else if (Constant.ENDPLAYVOICE.equals(intentAction)) {
				Log.i(TAG,"语音消息播放结束");
				if(isPausedByVoice) {
					isPausedByVoice = false;
					// isPausedByVoice means music is paused here, so the toggle resumes it.
					pausePlay();
				}
			}
		}
	}

	public String getSongName() {
		return songs.get(currentListItme).getNAME();
	}
	
	public void setContext(Context context) {
		this.context = context;
	}
	
	public MediaPlayer getmMediaPlayer() {
		return mMediaPlayer;
	}

	public int getCurrentListItme() {
		return currentListItme;
	}

	public void setCurrentListItme(int currentListItme) {
		this.currentListItme = currentListItme;
	}
	
	public int getDuration() {
		// Returns 0 while preparing, since the duration is not available before onPrepared.
		return isPreparing ? 0 : mMediaPlayer.getDuration();
	}

	public List<ChannelVO> getSongs() {
		return songs;
	}

	public void setSongs(List<ChannelVO> songs) {
		// Replaces the list object itself; the loaders and onReset then fill and clear whatever
		// list was set here.
		this.songs = songs;
	}
	
	public void setFragmentManager(FragmentManager fm) {
		this.fm = fm;
	}

	public int getCurrentChannel() {
		return currentChannel;
	}

	public void setCurrentChannel(int currentChannel) {
		this.currentChannel = currentChannel;
	}
	
	public void setSeekBar(SeekBar seekBar) {
		this.seekBar = seekBar;
	}

	public void setTypes(List<ChannelTypeVO> types) {
		this.types = types;
	}

}
