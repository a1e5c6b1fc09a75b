/*
 * Fetches channel categories and per-category channel lists from HTTP endpoints, keeps them in
 * memory, and returns them through listener callbacks. loadTypes fetches the category list again
 * when no successful load is recorded for today or the cache is empty, and clears both caches
 * first; otherwise it returns the cached list. loadChannels answers from the map keyed by module
 * id, reads local data for the downloaded category, and otherwise gets an openId from preferences
 * or a request before loadAllChannels fetches and caches the list. The category list and channel
 * map are static, so every instance shares them, and network results arrive later through HttpUtil
 * callbacks.
 */
package cn.velnorex.mobile.recreation.task;

import android.content.Context;
import android.util.Log;

import cn.velnorex.mobile.recreation.http.HttpUtil;
import cn.velnorex.mobile.recreation.model.ChannelTypeVO;
import cn.velnorex.mobile.recreation.model.ChannelVO;
import cn.velnorex.mobile.recreation.service.FileService;
import cn.velnorex.mobile.recreation.utils.StringUtil;
import cn.velnorex.mobile.recreation.utils.UtilPreference;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelVoiceManager {
	public interface GetChannelTypesListener {
		public void onGetTypes(List<ChannelTypeVO> channelTypes);
	}
	public interface GetChannelsListener {
		public void onGetChannels(List<ChannelVO> channels);
	}
	/**
	 * Created lazily with the first context passed to getInstance; later calls ignore their
	 * context argument.
	 */
	private static ChannelVoiceManager instance;
	private Context mContext;
	private static List<ChannelTypeVO> types = new ArrayList<ChannelTypeVO>();
	/**
	 * Keyed by module id; each constructor call replaces this shared map with an empty one.
	 */
	private static Map<String, List<ChannelVO>> channelslist;
	private String userId;
	private static final String TAG = "ChannelVoiceManager";

	public ChannelVoiceManager(Context context) {
		mContext = context;
		channelslist = new HashMap<String, List<ChannelVO>>();
	}

	public static ChannelVoiceManager getInstance(Context context) {
		if (instance == null) {
			instance = new ChannelVoiceManager(context);
		}
		return instance;
	}
	
	public void loadTypes(final GetChannelTypesListener listener) {
		boolean firstLoad = isFirstLoad();
		// The cache is used only when today's load is already recorded and the list is non-empty.
		if(firstLoad || types.size() == 0) {//是第一次加载或者加载类型内容为空
			// Clearing first matters because the fetched types are appended with addAll; without
			// it a refetch would duplicate the old entries.
			onDestroy();
			userId = UtilPreference.getStringValue(mContext, "userId");
			String url = "http://api.example/getPlayOrderList.do";
			RequestParams params = new RequestParams();
			params.add("userId", userId);
			HttpUtil.get(url, params, new HttpUtil.RequestListener() {
				@Override
				public void success(String response) {
					try {
						JSONObject object = new JSONObject(response);
						String rows = object.getString("body");
						Gson gson = new Gson();
						List<ChannelTypeVO> datas = gson.fromJson(rows, new TypeToken<List<ChannelTypeVO>>(){}.getType());
						types.addAll(datas);
						// The downloaded category is appended after the server's types, so it is
						// always the last entry.
						types.add(ChannelTypeVO.obtainMyDownLoaded());
						if(listener != null) {
							listener.onGetTypes(types);
						}
						// The date is saved only after a successful parse, so a failed or
						// malformed response leaves isFirstLoad true and the next call fetches
						// again.
						String currentDate = StringUtil.getCurrentDate();
						UtilPreference.saveString(mContext, "fistLoadChannelDate", currentDate);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void failed(Throwable error) {
					// On failure the listener is never called.
					Log.i(TAG, "获取频道类型报错：" + error.getMessage());
				}
			});
		} else {
			if(listener != null) {
				listener.onGetTypes(types);
			}
		}
	}
	
	public void loadChannels(final ChannelTypeVO vo, final GetChannelsListener listener) {
		// An empty cached list counts as a miss and triggers a reload.
		List<ChannelVO> datas = channelslist.get(vo.getModules_id());
		if(datas != null && datas.size() > 0) {
			listener.onGetChannels(datas);
		} else {
			//当选择的是我的下载是，加载本地数据
			if(ChannelTypeVO.MODULES_TYPE_MYDOWNLOADED.equals(vo.getModules_type())) {
				//我的下载
				FileService fileservice = new FileService(mContext);
				listener.onGetChannels(fileservice.getAllData());
			} else {
				String openId = UtilPreference.getStringValue(mContext, "kaolafm_openid");
				// A stored openId is reused; otherwise one is requested with the device identifier
				// and saved before the channel request.
				if(!StringUtil.isBlank(openId)) {
					loadAllChannels(vo, listener, openId);
				} else {
					String url = "http://api.example/appLoadKaoLaOpenId.do";
					RequestParams params = new RequestParams();
					params.add("phoneType", "0");
					params.add("phoneFlag", StringUtil.getPhoneUnique(mContext));
					
					HttpUtil.get(url, params, new HttpUtil.RequestListener() {
						@Override
						public void success(String response) {
							try {
								JSONObject object = new JSONObject(response);
								String openId = object.getJSONObject("body").getString("openId");
								UtilPreference.saveString(mContext, "kaolafm_openid", openId);
								loadAllChannels(vo, listener, openId);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						@Override
						public void failed(Throwable error) {
							error.printStackTrace();
						}
					});
				}
			}
		}
	}
	
	/**
	 * Always asks for page 1 with up to 100 rows, with city name and clock id sent empty.
	 */
	public void loadAllChannels(final ChannelTypeVO vo, final GetChannelsListener listener, String openId) {
		userId = UtilPreference.getStringValue(mContext, "userId");
		String url = "http://api.example/loadEnPlayList.do";
		RequestParams params = new RequestParams();
		params.add("user_id", userId);//user_id用户id
		params.add("modules_type", vo.getModules_type());//模块类型
		params.add("modules_id", vo.getModules_id());//模块ID
		params.add("city_name", "");//城市名称
		params.add("clockId", "");//定时器id
		params.add("openId", openId);//openId 
		params.add("page", "1");
		params.add("rows", "100");
		
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				try {
					JSONObject object = new JSONObject(response);
					String rows = object.getString("rows");
					Gson gson = new Gson();
					List<ChannelVO> datas = gson.fromJson(rows, new TypeToken<List<ChannelVO>>(){}.getType());
					if(listener != null) {
						listener.onGetChannels(datas);
					}
					if(channelslist.get(vo.getModules_id()) != null
							&& channelslist.get(vo.getModules_id()).size() > 0) {//此块数据已经缓存过，先清除，再添加新数据
						channelslist.remove(vo.getModules_id());
					}
					// The fresh list replaces any cached list for this module id, so the next
					// loadChannels for it is served from memory.
					channelslist.put(vo.getModules_id(), datas);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void failed(Throwable error) {
				Log.i(TAG, "获取频道内容报错：" + error.getMessage());
			}
		});
	}
	
	public void onDestroy() {
		Log.i(TAG, "清除上次缓存的频道列表");
		types.clear();
		channelslist.clear();
	}
	
	/**
	 * Returns true when no date is saved or the saved date is before today; a date saved yesterday
	 * gives true, one saved today gives false.
	 */
	public boolean isFirstLoad() {//判断是否第一次加载
		boolean result = true;
		String current = StringUtil.getCurrentDate();
		String fistLoadChannelDate = UtilPreference.getStringValue(mContext, "fistLoadChannelDate");
		if(!StringUtil.isBlank(fistLoadChannelDate)) {
			// Both dates are parsed at day precision, so the time of day has no effect on the
			// comparison.
			Date savedDate = StringUtil.getDate(fistLoadChannelDate, "yyyy-MM-dd");
			Date today = StringUtil.getDate(current, "yyyy-MM-dd");
			if(!savedDate.before(today)) {//如果保存的日期 ，不在今天之前，说明不是第一次加载
				result = false;
			}
		}
		return result;
	}
}
