/*
 * Settings screen with two switches that save the "autoPlay" and "wifiAutoDownLoad" preferences on
 * every change, and a cache line showing the size of the download folder and the free space left.
 * Tapping the cache entry asks for confirmation, then deletes all FileService records and the
 * folder's files and shows the new state. The other two entries open the collection and
 * recently-played screens.
 */
package cn.velnorex.mobile.recreation.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.velnorex.mobile.recreation.R;
import cn.velnorex.mobile.recreation.activity.ActivityCollect;
import cn.velnorex.mobile.recreation.activity.ActivityRecently;
import cn.velnorex.mobile.recreation.service.FileDownloader;
import cn.velnorex.mobile.recreation.service.FileService;
import cn.velnorex.mobile.recreation.utils.DialogUtil;
import cn.velnorex.mobile.recreation.utils.FileUtil;
import cn.velnorex.mobile.recreation.utils.UtilPreference;
import cn.velnorex.mobile.recreation.widget.slipbutton.OnChangedListener;
import cn.velnorex.mobile.recreation.widget.slipbutton.SlipButton;

import java.io.File;

public class FragmentSetting extends AbstractFragment implements
		View.OnClickListener {

	private static final String TAG = "FragmentSetting";
	private SlipButton sb_autoPlay;
	private SlipButton sb_wifiAutoDownLoad;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_setting, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first because initData sets the switches that it looks up.
		initView();
		initData();
	}

	private void initView() {
		fragment.findViewById(R.id.rl_collect).setOnClickListener(this);
		fragment.findViewById(R.id.rl_recently).setOnClickListener(this);
		fragment.findViewById(R.id.rl_cache).setOnClickListener(this);

		sb_autoPlay = (SlipButton) fragment.findViewById(R.id.sb_autoPlay);
		sb_autoPlay.SetOnChangedListener(new OnChangedListener() {

			@Override
			public void OnChanged(boolean CheckState) {
				Log.d(TAG, "自动播放歌曲状态：" + CheckState);
				// Each change is saved at once, so there is no separate save step.
				UtilPreference.saveBoolean(mContext, "autoPlay", CheckState);
			}
		});

		sb_wifiAutoDownLoad = (SlipButton) fragment
				.findViewById(R.id.sb_wifiAutoDownLoad);
		sb_wifiAutoDownLoad.SetOnChangedListener(new OnChangedListener() {

			@Override
			public void OnChanged(boolean CheckState) {
				Log.d(TAG, "WIFI环境自动下载歌曲状态：" + CheckState);
				UtilPreference.saveBoolean(mContext, "wifiAutoDownLoad",
						CheckState);
			}
		});
	}

	@SuppressLint("NewApi")
	private void initData() {
		boolean autoPlay = UtilPreference.getBooleanValue(mContext, "autoPlay");
		sb_autoPlay.setChecked(autoPlay);
		boolean wifiAutoDownLoad = UtilPreference.getBooleanValue(mContext,
				"wifiAutoDownLoad");
		sb_wifiAutoDownLoad.setChecked(wifiAutoDownLoad);

		TextView tv_cacheSize = (TextView) fragment
				.findViewById(R.id.tv_cacheSize);
		// A null result, for storage that is not mounted or a folder that does not exist, shows
		// the 0KB text.
		File savDir = getExternalStorageFile();
		if (savDir != null && savDir.exists()) {
			tv_cacheSize.setText("当前缓存"
					+ FileUtil.getFileSizesAndFormat(savDir) + ",剩余"
					+ FileUtil.FormetFileSize(savDir.getFreeSpace()) + "可用");
		} else {
			tv_cacheSize.setText("当前缓存0KB");
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.rl_collect) {
			Intent intent = new Intent(mContext, ActivityCollect.class);
			mContext.startActivity(intent);
		} else if (id == R.id.rl_recently) {
			Intent intent = new Intent(mContext, ActivityRecently.class);
			mContext.startActivity(intent);
		} else if (id == R.id.rl_cache) {
			DialogUtil.showDialog(mContext, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The clean-up runs on the dialog's click thread, so the progress display
					// brackets work done before disShowProgress returns.
					showProgress("正在为您清理...");
					// 1、删除数据库记录
					FileService fileservice = new FileService(mContext);
					// Database records are deleted first, then the files they point to.
					fileservice.deleteAll();

					// 2、删除缓存文件
					File savDir = getExternalStorageFile();
					if (savDir != null && savDir.exists()) {
						Log.d(TAG,
								"正在删除储存目录：" + savDir.getAbsolutePath() + " 下所有文件...");
						FileUtil.deleteFile(savDir);
						Log.d(TAG, "删除完成!");
					}
					disShowProgress();
					// Runs again to read the switches anew and recompute the cache text after the
					// deletion.
					initData();
				}
			}, "警告", "确定清除所有缓存曲目吗?");
		}
	}

	/**
	 * Builds external storage, then HEICHE_PATH, then MP3_PATH, and returns the folder only if it
	 * already exists; it never creates it.
	 */
	private File getExternalStorageFile() {
		File savDir = null;
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			savDir = new File(Environment.getExternalStorageDirectory(),
					FileDownloader.HEICHE_PATH);
			savDir = new File(savDir, FileDownloader.MP3_PATH);
			if (savDir.exists()) {
				return savDir;
			}
		}
		return null;
	}
}
