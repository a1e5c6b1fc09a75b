/*
 * Shows channel types in a side list and the audio items of the selected type in a main list,
 * plays them through a shared MusicPlayService, and downloads items in the background while on
 * WiFi. onResume gets the service and loads the types. Loading the types selects type 0 and loads
 * its items into `list`, and each load of items starts a download chain that fetches one item at a
 * time, each download's onComplete starting the next. When a type's items run out, a handler
 * message moves currDownloadChannelTypePosition on and loads the next type's items for downloading
 * only. `list` is shared by the adapter, the play queue copy and the download progress updates,
 * and refresh() brings the screen in line with the service's state.
 */
package cn.velnorex.mobile.recreation.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.velnorex.mobile.recreation.R;
import cn.velnorex.mobile.recreation.adapter.AdapterChannel;
import cn.velnorex.mobile.recreation.adapter.AdapterChannelType;
import cn.velnorex.mobile.recreation.config.ConfigApp;
import cn.velnorex.mobile.recreation.http.HttpUtil;
import cn.velnorex.mobile.recreation.model.ChannelTypeVO;
import cn.velnorex.mobile.recreation.model.ChannelVO;
import cn.velnorex.mobile.recreation.service.FileDownloader;
import cn.velnorex.mobile.recreation.service.MusicPlayService;
import cn.velnorex.mobile.recreation.service.MusicPlayServiceProxy;
import cn.velnorex.mobile.recreation.task.ChannelVoiceManager;
import cn.velnorex.mobile.recreation.utils.StringUtil;
import cn.velnorex.mobile.recreation.utils.UtilPreference;
import cn.velnorex.mobile.recreation.utils.WiFiChecker;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class FragmentChannel extends AbstractFragment implements
		View.OnClickListener {

	private static final String TAG = "FragmentChannel";

	private ListView listview;
	private AdapterChannel adapter;
	private MusicPlayService mService;
	private List<ChannelVO> list = new ArrayList<ChannelVO>();
	private Button btn_play;
	private SeekBar musicProgress;
	private int currentChannel = 0;
	private String userId;
	private TextView tv_not_data;
	private ListView lv_type;
	private AdapterChannelType typeAdapter;
	private List<ChannelTypeVO> types = new ArrayList<ChannelTypeVO>();

	/** 当前WIFI自动下载频道的位置 */
	private int currDownloadChannelTypePosition;

	/**
	 * Created without a looper argument, so it runs on the looper of the thread that builds the
	 * fragment. Each DOWNLOADSTATUS_DONE message moves the type chain on by one: with 3 types,
	 * finishing type 0 sets the position to 1 and loads type 1; finishing type 2 sets it to 3,
	 * which fails the bounds check and ends the chain.
	 */
	private Handler channelTypeDownloadStatusHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Messages with any other code are ignored.
			if (msg.what == ChannelTypeVO.DOWNLOADSTATUS_DONE) {
				synchronized (this) {
					currDownloadChannelTypePosition = currDownloadChannelTypePosition + 1;
					if (types != null
							&& types.size() > 0
							&& currDownloadChannelTypePosition < types.size()) {
						wifiAutoDownload(types
								.get(currDownloadChannelTypePosition));
					}
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_channel, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Read once here; doCollectAndRecently sends this value with every request.
		userId = UtilPreference.getStringValue(mContext, "userId");
		initView();
	}

	private void initView() {
		listview = (ListView) fragment.findViewById(R.id.list);
		// The adapters wrap the `list` and `types` objects themselves, so later loads clear and
		// refill these same lists and then notify the adapters, never replacing them.
		adapter = new AdapterChannel(mContext, R.layout.item_channel, list,
				channelListener);
		listview.setAdapter(adapter);
		tv_not_data = (TextView) fragment.findViewById(R.id.tv_not_data);
		fragment.findViewById(R.id.btn_next).setOnClickListener(this);
		btn_play = findButtonById(R.id.btn_play);
		btn_play.setOnClickListener(this);
		fragment.findViewById(R.id.btn_previous).setOnClickListener(this);

		lv_type = (ListView) fragment.findViewById(R.id.lv_types);
		typeAdapter = new AdapterChannelType(mContext,
				R.layout.item_channel_type, types);
		lv_type.setAdapter(typeAdapter);
		lv_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				typeAdapter.setSelectedPosition(position);
				typeAdapter.notifyDataSetInvalidated();

				// currentChannel is the type's index in `types`, and doPlayMp3 passes that index
				// to the service.
				currentChannel = position;
				loadAllChannels(types.get(position));
			}
		});

		musicProgress = (SeekBar) fragment.findViewById(R.id.music_progress);
		musicProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());

	}

	@Override
	public void onResume() {
		// The service is fetched once and given the fragment manager only then, but the seek bar
		// is attached again on every resume.
		if (mService == null) {
			mService = MusicPlayServiceProxy.getInstance(mContext).getmService();
			mService.setFragmentManager(getFragmentManager());

		}
		mService.setSeekBar(this.musicProgress);
		refreshPlayButton();
		// Runs on every resume, which resets the selection to type 0 and starts the download chain
		// again from the first type.
		loadTypes();
		super.onResume();
	}

	/**
	 * Order matters: refreshChannel may start a new asynchronous load of `list`, and
	 * refreshContents then marks the playing row in whatever `list` holds now.
	 */
	public void refresh() {
		refreshPlayButton();
		refreshChannel();
		refreshContents();
	}

	private void refreshPlayButton() {
		if (mService.isPlay()) {
			btn_play.setBackgroundResource(R.drawable.music_pause);
		} else {
			btn_play.setBackgroundResource(R.drawable.music_play);
		}
	}

	private void refreshChannel() {
		// Nothing is reloaded when the service is already on the type this screen shows.
		int position = mService.getCurrentChannel();
		if (position != currentChannel) {
			currentChannel = position;
			typeAdapter.setSelectedPosition(position);
			typeAdapter.notifyDataSetInvalidated();
			// This guards against a service channel index that is past the types loaded so far,
			// for example before loadTypes has returned, or -1 after the service was reset.
			if (position >= 0 && types.size() > position)
				loadAllChannels((types.get(position)));
		}
	}

	private void refreshContents() {
		// The row at the service's current item index is marked as playing only while this screen
		// shows the type the service plays; for example, with the service on type 2 at item 3 and
		// type 2 shown, only list[3] is marked. An index of -1 or one past the end of `list` marks
		// no row.
		if (currentChannel == mService.getCurrentChannel()) {
			int currentItem = mService.getCurrentListItme();
			for (int i = 0; i < list.size(); i++) {
				if (i == currentItem) {
					list.get(i).setPlaying(true);
				} else {
					list.get(i).setPlaying(false);
				}
			}
			adapter.notifyDataSetChanged();
		} else {
			// 当正在听的频道与当前频道不一致时，清除正在听的状态
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setPlaying(false);
			}
			adapter.notifyDataSetChanged();
		}
	}

	private AdapterChannel.OnChannelListener channelListener = new AdapterChannel.OnChannelListener() {
		@Override
		public void onPlay(ChannelVO vo, int position) {
			// Playing also posts a recently-played record (flag 0), while collecting posts flag 1.
			doPlayMp3(position);
			doCollectAndRecently(ConfigApp.HC_SET_RECENTLY, vo, position, 0);

		}

		@Override
		public void onCollect(ChannelVO vo, int position) {
			doCollectAndRecently(ConfigApp.HC_SET_COLLECT, vo, position, 1);
		}
	};

	/**
	 * 查询频道类别
	 */
	private void loadTypes() {
		ChannelVoiceManager.getInstance(mContext).loadTypes(
				new ChannelVoiceManager.GetChannelTypesListener() {
					@Override
					public void onGetTypes(List<ChannelTypeVO> datas) {
						// The types are replaced in place and the same list is handed to the
						// service, so the service and this adapter see one list.
						types.clear();
						types.addAll(datas);
						mService.setTypes(types);
						typeAdapter.notifyDataSetChanged();
						if (types != null && types.size() > 0) {
							currentChannel = 0;
							typeAdapter.setSelectedPosition(0);
							// The type used for background downloads restarts at 0, matching the
							// type whose items loadAllChannels fetches next.
							currDownloadChannelTypePosition = 0;
							loadAllChannels(types.get(0));
						}
					}
				});
	}

	/**
	 * 加载频道的全部音频文件.
	 * 
	 * @param vo
	 */
	private void loadAllChannels(final ChannelTypeVO vo) {
		ChannelVoiceManager.getInstance(mContext).loadChannels(vo,
				new ChannelVoiceManager.GetChannelsListener() {
					@Override
					public void onGetChannels(List<ChannelVO> channels) {
						// The old rows are cleared before the empty-state view is chosen; a null
						// or empty result shows tv_not_data and hides the list.
						list.clear();

						if (channels != null && channels.size() > 0) {
							tv_not_data.setVisibility(View.GONE);
							listview.setVisibility(View.VISIBLE);
						} else {
							tv_not_data.setVisibility(View.VISIBLE);
							listview.setVisibility(View.GONE);
						}
						if (channels != null) {
							list.addAll(channels);
						}
						// Playing marks are set before the adapter redraws, so the new rows appear
						// with the right state.
						refreshContents();
						adapter.notifyDataSetChanged();
						Log.d(TAG,
								"======== 开始执行WiFi自动下载音频!(当前频道:"
										+ vo.getModules_name() + ") ======");
						// Every completed load, including one triggered by a click on a type,
						// starts its own download chain at item 0 of the loaded items.
						wifiAutoDownload(channels, 0);
					}
				});
	}

	/**
	 * Loads a type's items only to download them: `list` is left alone, so progress for these
	 * items reaches the screen only when notifyDownLoadProgressChanged finds them in `list`.
	 */
	private void wifiAutoDownload(final ChannelTypeVO vo) {
		ChannelVoiceManager.getInstance(mContext).loadChannels(vo,
				new ChannelVoiceManager.GetChannelsListener() {
					@Override
					public void onGetChannels(final List<ChannelVO> channels) {
						Log.d(TAG,
								"======== 开始执行WiFi自动下载音频!(当前频道:"
										+ vo.getModules_name() + ") ======");
						wifiAutoDownload(channels, 0);
					}
				});
	}

	/**
	 * Walks `channels` one index per step. For example, with 3 items where item 0 is already
	 * stored locally, item 0 is marked done and step 1 runs at once; item 1 downloads and its
	 * onComplete runs step 2; step 3 fails the bounds check and sends the done message for this
	 * type. The setting is checked at every step, so once it is off each remaining type sends the
	 * done message at once and the type chain runs to its end without downloading.
	 */
	private void wifiAutoDownload(final List<ChannelVO> channels,
			final int location) {
		// A new FileDownloader is made for each step.
		final FileDownloader fileDownloader = new FileDownloader(mContext);
		if (channels != null && channels.size() > 0 && location < channels.size()
				&& fileDownloader.isWiFiAutoDownLoad()) {
			final ChannelVO channelVO = channels.get(location);
			final int nextLocation = location + 1;
			WiFiChecker wifi = new WiFiChecker(mContext);
			// Off WiFi nothing more happens: no next item and no done message, so this chain stops
			// here.
			if (wifi.checkWifi()) {
				String localpath = fileDownloader.getLocalPath(channelVO
						.getFILE_URL());
				// A non-blank local path counts as already downloaded, so the item is marked done
				// at 100 of 100 and the chain moves on at once.
				if (StringUtil.isBlank(localpath)) {
					// An item already in progress is only logged, and this chain makes no further
					// call.
					if (channelVO.getDownLoadStatus() != ChannelVO.DOWNLOADSTATUS_PROGRESS) {
						Log.d(TAG, "当前处于WIFI环境，自动下载音频文件。【文件名："
								+ channelVO.getNAME() + "， 路径:"
								+ channelVO.getFILE_URL() + "】");
						fileDownloader.download(channelVO.getFILE_URL(),
								new FileDownloader.OnDownloadListener() {

									@Override
									public void onSuccess(String downPath,
											String localPath) {
										// The record is saved only when the reported path matches
										// this item's URL.
										if (downPath.equals(channelVO.getFILE_URL())) {
											fileDownloader.getFileService()
													.save(downPath,
															localPath,
															channelVO.getNAME(),
															channelVO.getDES(),
															channelVO.getIMG_URL());
											notifyDownLoadProgressChanged(
													channelVO, ChannelVO.DOWNLOADSTATUS_DONE, 100, 100);
										}
									}

									@Override
									public void onFail() {
										notifyDownLoadProgressChanged(
												channelVO, ChannelVO.DOWNLOADSTATUS_NOT, 0, 0);
									}

									@Override
									public void onProgress(int bytesWritten, int totalSize) {
										notifyDownLoadProgressChanged(
												channelVO, ChannelVO.DOWNLOADSTATUS_PROGRESS, bytesWritten,
												totalSize);
									}

									@Override
									public void onComplete() {
										// The next item starts only from this callback, so
										// downloads in one chain run one after another.
										wifiAutoDownload(channels,
												nextLocation);
									}

								});
					} else {
						Log.d(TAG,
								"文件（" + channelVO.getNAME() + "）正在下载中...");
					}
				} else {
					notifyDownLoadProgressChanged(channelVO, ChannelVO.DOWNLOADSTATUS_DONE, 100, 100);
					wifiAutoDownload(channels, nextLocation);
				}
			}

		} else {
			// 发送当前频道WIFI自动下载完成的消息，继续下一个频道
			channelTypeDownloadStatusHandler.sendEmptyMessage(ChannelTypeVO.DOWNLOADSTATUS_DONE);
		}
	}

	/**
	 * Items are found with list.contains and indexOf, so an item that is not among the shown rows,
	 * such as one from another type's download chain, changes nothing on screen.
	 */
	public void notifyDownLoadProgressChanged(ChannelVO channelVO,
			int downLoadStatus, int bytesWritten, int totalSize) {
		if (list.contains(channelVO)) {
			int index = list.indexOf(channelVO);
			list.get(index).setDownLoadStatus(downLoadStatus);
			list.get(index).setBytesWritten(bytesWritten);
			list.get(index).setTotalSize(totalSize);
			adapter.notifyDataSetChanged();
		}
	}

	private void doPlayMp3(int position) {
		// The service gets a copy of `list`, so a later clear and refill of `list` does not change
		// the queue being played; the ChannelVO objects themselves are shared.
		List<ChannelVO> channels = new ArrayList<ChannelVO>();
		channels.addAll(list);
		ChannelVO vo = channels.get(position);
		// Channel, queue and item index are all set before playMusic starts the chosen file.
		mService.setCurrentChannel(currentChannel);
		mService.setSongs(channels);
		mService.setCurrentListItme(position);
		mService.playMusic(vo.getFILE_URL());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// A click can arrive before onResume has fetched the service, so it is fetched here as
		// well.
		if (mService == null) {
			mService = MusicPlayServiceProxy.getInstance(mContext)
					.getmService();
		}
		if (id == R.id.btn_next) {
			mService.nextMusic();
		} else if (id == R.id.btn_previous) {
			mService.frontMusic();
		} else if (id == R.id.btn_play) {
			// An item index of -1 means nothing has been chosen yet: play starts item 0 of the
			// shown list, or does nothing when the list is empty. Any other index goes to
			// pausePlay.
			if (mService.getCurrentListItme() == -1) {
				if (list.size() > 0) {
					doPlayMp3(0);
				}
			} else {
				mService.pausePlay();
			}
		}
	}

	/**
	 * 收藏或记录最近播放
	 */
	private void doCollectAndRecently(String url, final ChannelVO vo,
			final int position, final int flag) {
		// Flag 0 sends the fields of a recently-played record and flag 1 those of a collection;
		// any other flag posts empty params.
		final RequestParams params = new RequestParams();
		if (flag == 0) {// 设置最近播放记录
			params.add("userId", userId);
			params.add("modulesName", vo.getNAME());
			params.add("imgUrl", vo.getIMG_URL());
			params.add("fileUrl", vo.getFILE_URL());

		} else if (flag == 1) {// 收藏
			params.add("userId", userId);
			params.add("modulesId", vo.getMODULES_ID());
			params.add("coId", vo.getID());
		}
		HttpUtil.post(url, params, new HttpUtil.RequestListener() {

			@Override
			public void success(String response) {
				Log.d(TAG, response);
				if (flag == 1) {
					// The collected item itself is marked: the list may have been reloaded with
					// another type's rows before the reply arrives.
					vo.setCOLLECTION_FLAG("1");
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void failed(Throwable error) {
				// String.valueOf turns a null message into the text "null", since Log.e needs a
				// message.
				Log.e(TAG, String.valueOf(error.getMessage()));
			}

		});
	}

	/**
	 * Keeps the last bar position converted to the service's duration units and seeks only when
	 * the finger is lifted, so dragging does not seek at every step. For example, max 100,
	 * position 25 and duration 200000 give 25 * 200000 / 100 = 50000.
	 */
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		int progress;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// fromUser is ignored, so updates the service makes to the bar also overwrite the
			// stored value.
			this.progress = progress * mService.getDuration()
					/ seekBar.getMax();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			mService.movePlay(progress);
		}
	}
}
