/*
 * Holds the app's server addresses as string constants: the version-check file and the apk
 * download sit on their own download host and port, while every endpoint below is SERVER_API with
 * a ".do" path added, so changing SERVER_API moves all of them.
 */
package cn.velnorex.mobile.recreation.config;

public class ConfigApp {
	/**
	 * Each constant built from this with "+" is itself a compile-time constant, so Java inlines
	 * the text into the classes that use it, and those classes must be recompiled after it
	 * changes.
	 */
	public static final String SERVER_API = "http://mediaapi.example";
	public static final String HC_APPNAME = "heiche";
	public static final String HC_VERSION_CHECK = "http://download.mediaapi.example:8787/wap/appversions.json";
	public static final String HC_DOWNLOAD_APK = "http://download.mediaapi.example:8787/wap/heiche.apk";

	// 1.订阅查询
	public static final String HC_GET_SUBSCRIPT = SERVER_API
			+ "/getPlayOrderList.do";
	// 2.订阅选择内容查询列表
	public static final String HC_SUBSCRIPT_SET = SERVER_API
			+ "/appLoadShowDetailList.do";
	// 3.订阅设置
	public static final String HC_SET_PLAY_ORDER = SERVER_API
			+ "/setPlayOrder.do";
	// 4.添加订阅
	public static final String HC_SUBSCRIPT_PLAYER = SERVER_API
			+ "/addPlayOrder.do";
	// 5.收藏查询
	public static final String HC_GET_COLLECTS = SERVER_API
			+ "/getCollectionList.do";
	// 6.收藏功能
	public static final String HC_SET_COLLECT = SERVER_API
			+ "/collectNewsOrMusic.do";
	// 7.最近播放查询
	public static final String HC_GET_RECENTLY = SERVER_API
			+ "/getRecentlyPlayList.do";
	// 8.设置最近播放记录
	public static final String HC_SET_RECENTLY = SERVER_API
			+ "/setRecentlyPlay.do";
	/**
	 * Endpoint for loading a channel's play list, built from SERVER_API like the numbered ones
	 * above.
	 */
	public static final String HC_GET_CHANNEL_ITEM = SERVER_API
			+ "/loadEnPlayList.do";
	public static final String HC_GET_KAOLAFM_OPENID=SERVER_API+"/appLoadKaoLaOpenId.do";
}
