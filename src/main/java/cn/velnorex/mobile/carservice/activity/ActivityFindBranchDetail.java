/*
 * Shows one branch service, built from the JSON string in the "object" extra. loadDatas fills the
 * text views and stores the ids, names, phone number, image path and coordinates in fields.
 * initViews then builds the advert view from the image path. The click handlers read these fields
 * to open evaluations, start navigation, place a call or start an order. Navigation creates a
 * BaiduMapView on first use, initialises navigation once per process through a static flag, and
 * routes from the "lat"/"lon" extras to the branch's coordinates; the map wrapper is released on
 * pause and on destroy.
 */
package cn.velnorex.mobile.carservice.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.velnorex.mobile.carservice.util.StringUtil;
import cn.velnorex.mobile.carservice.widget.ADFindBranchView;
import cn.velnorex.mobile.carservice.widget.BaiduMapView;
import cn.velnorex.mobile.carservice.widget.WebViewView;
import cn.velnorex.mobile.service.R;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 寻找附近网点服务描述界面
 */
public class ActivityFindBranchDetail extends Container {
	private static final String TAG = "网点描述";
	/**
	 * Image path from file_path; loadDatas must set it before initViews hands it to
	 * ADFindBranchView, and it stays null when the key is absent.
	 */
	private String uris;

	/**
	 * Static, so it is shared by every instance; after one successful initialisation later screens
	 * skip initNavigation, while a failed one leaves it false so the next tap tries again.
	 */
	private static boolean isInitNavigation = false;
	
	/**
	 * Coordinates are kept as text and only parsed to double when navigating.
	 */
	private String longitude;
	private String latitude;
	private String telephone;
	
	/**
	 * busi_id and service_id are needed by the evaluation screen; service_id is also needed for
	 * ordering.
	 */
	private String busi_id;
	private String busi_name;
	private String service_name;
	private String service_id;

	/**
	 * Created on the first navigation tap and reset to null by baiduDestory.
	 */
	private BaiduMapView baiduMap = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findbranchdetail);
		mContext = this;

		// Order matters: initViews reads uris, which loadDatas sets.
		loadDatas();
		initViews();
	}

	private void loadDatas() {
		// Without the "object" extra every field stays null, so each handler falls through to its
		// error message.
		if(getIntent().getExtras()!=null&&getIntent().getExtras().getString("object")!=null){
			String json = getIntent().getExtras().getString("object");
			try {
				JSONObject object = new JSONObject(json);
				//设置关注度
				if(object.has("focus")&&!StringUtil.isBlank(object.getString("focus"))){
					textView(R.id.attention).setText(object.getString("focus"));
				}
				//设置评论
				if(object.has("service_eva")&&!StringUtil.isBlank(object.getString("service_eva"))){
					textView(R.id.service_eva).setText(object.getString("service_eva"));
				}
				//设置价格
				if(object.has("service_price")&&!StringUtil.isBlank(object.getString("service_price"))){
					textView(R.id.service_price).setText(object.getString("service_price")+"元");
				}
				//设置服务态度
				if(object.has("service_attitude")&&!StringUtil.isBlank(object.getString("service_attitude"))){
					textView(R.id.service_attitude).setText(object.getString("service_attitude")+"分");
				}
				//设置服务效果
				if(object.has("insert_effect")&&!StringUtil.isBlank(object.getString("insert_effect"))){
					textView(R.id.insert_effect).setText(object.getString("insert_effect")+"分");
				}
				//初始化webview
				if(object.has("service_desc")&&!StringUtil.isBlank(object.getString("service_desc"))){
					showWebView(object.getString("service_desc"));
				}
				//获取busi_id和service_id
				if(object.has("busi_id")&&!StringUtil.isBlank(object.getString("busi_id"))&&object.has("service_id")&&!StringUtil.isBlank(object.getString("service_id"))){
					busi_id = object.getString("busi_id");
					service_id = object.getString("service_id");
				}
				//获取service_name和busi_name
				if(object.has("service_name")&&!StringUtil.isBlank(object.getString("service_name"))||object.has("busi_name")&&!StringUtil.isBlank(object.getString("busi_name"))){
					busi_name = object.optString("busi_name", null);
					service_name = object.optString("service_name", null);
				}
				
				if(object.has("service_desc") && !StringUtil.isBlank(object.getString("service_desc"))){
					showWebView(object.getString("service_desc"));
				}
				//获取电话
				if(object.has("tele") && !StringUtil.isBlank(object.getString("tele"))){
					this.telephone = object.getString("tele");
				}
				//获取广告图片
				if(object.has("file_path") && !StringUtil.isBlank(object.getString("file_path"))){
					this.uris = object.getString("file_path");
				}
				//获取经纬度
				if(object.has("longitude") && !StringUtil.isBlank(object.getString("longitude")) || object.has("latitude") && !StringUtil.isBlank(object.getString("latitude"))){
					this.longitude = object.optString("longitude", null);
					this.latitude = object.optString("latitude", null);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void showWebView(String uri) {
		// The wrapper is given the layout's WebView and the context, and JavaScript is enabled,
		// before the URL is opened.
		WebViewView webView = new WebViewView();
		WebView webview = (WebView) findViewById(R.id.webview);
		webView.setWebView(webview);
		webView.setContext(mContext);
		webView.setJS(true);
		webView.openUrl(uri);
		webView.alarm404();
	}
	
	private void initViews(){
		mContext = this;
		textView(R.id.tv_header).setText("详情信息");
		LinearLayout ll_advertis = (LinearLayout) findViewById(R.id.advertis);
				
		// uris may be null here when the JSON had no file_path.
		ADFindBranchView adView = new ADFindBranchView(mContext, uris);
		ll_advertis.addView(adView);
	}
	
	public void comeBack(View v){
		finish();
	}
	
	/**
	 * 查看评价界面
	 * @param v
	 */
	public void showSeeEvaluate(View v){
		if(busi_id != null && service_id != null){
			startActivity(new Intent(mContext,Activity_FindBranchEvaluate.class).putExtra("busiId", busi_id).putExtra("serviceId", service_id));
		}else{
			showErrorMsg("无法获取商户ID与服务ID，不能查看评价！");
		}
	}
	
	/**
	 * 百度导航
	 * @param v
	 */
	public void selectNavigation(View v){
		Log.d(TAG, "click selectNavigation");
		// Both branch coordinates are needed, because runNavigation parses both.
		if(this.longitude==null || this.latitude==null){
			showErrorMsg("无法获取到此商户经纬度，无法导航！");
		}else{
			Log.d(TAG, "init Navigation");
			// The wrapper is reused across taps until baiduDestory clears it.
			if(baiduMap==null){
				baiduMap = new BaiduMapView();
				baiduMap.initMap(mContext);
			}
			// When navigation was already initialised in this process it runs at once; otherwise
			// the callback records the outcome in the static flag and then navigates. The other
			// callback methods are left empty because only the status is used here.
			if(isInitNavigation){
				runNavigation(isInitNavigation);
			}else{
				baiduMap.initNavigation(new BaiduMapView.MapCallBack() {
					@Override
					public void navigationStatus(boolean isInitSuccess) {
						isInitNavigation= isInitSuccess;
						runNavigation(isInitSuccess);
					}
					@Override
					public void address(ReverseGeoCodeResult result) throws Exception {
					}
					@Override
					public void address(BDLocation location) throws Exception {
					}
					@Override
					public void telephoneLocation(BDLocation baiduLocation) {
					}
					@Override
					public void interestSearch(String latitude, String longitude, String address) throws Exception {
					}
				});
			}
		}
	}
	
	/**
	 * Precondition: the "lat" and "lon" extras must be present and numeric, because they are
	 * trimmed and parsed as the start point; the end point is the branch's latitude and longitude,
	 * labelled with busi_name. The call is posted through runOnUiThread, so it runs on the main
	 * thread whichever thread delivers the init callback.
	 */
	protected void runNavigation(boolean isInitSuccess) {
		if (!isInitSuccess) {
			showErrorMsg("导航初始化失败，请重试！");
		} else {
			Log.d(TAG, "Run Navigation");
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					baiduMap.baiduNavigation(
							Double.parseDouble(getIntent().getExtras()
									.getString("lat").trim()),
							Double.parseDouble(getIntent().getExtras().getString(
									"lon").trim()), "从这里开始",
							Double.parseDouble(latitude.trim()),
							Double.parseDouble(longitude.trim()),
							busi_name);
				}
			});
		}
	}

	/**
	 * 调用电话选择
	 * @param v
	 */
	public void selectTelephone(View v){
		if(this.telephone==null){
			showErrorMsg("无法获取商户电话，暂时不能拨打！！");
		}else{
		// ACTION_CALL dials without a confirmation screen and needs the CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+telephone));
		startActivity(intent);
		}
	}

	/**
	 * 跳转到预约
	 * @param v
	 */
	public void selectOrder(View v){
		// Ordering needs service_id and both start coordinates; the two names may be null and are
		// forwarded unchanged.
		if(service_id != null && getIntent().getExtras() !=null && getIntent().getExtras().getString("lat")!=null && getIntent().getExtras().getString("lon")!=null){
			startActivity(new Intent(mContext,Activity_BranchOrder.class).putExtra("serviceId", service_id).putExtra("service_name", service_name).putExtra("busi_name", busi_name).putExtra("lat", getIntent().getExtras().getString("lat")).putExtra("lon", getIntent().getExtras().getString("lon")));
		}else{
			showErrorMsg("缺少参数，无法预约！");
		}
	}
	
	protected void onResume() {
		super.onResume();
	};
	
	protected void onDestroy() {
		// The map wrapper is released before the superclass teardown.
		baiduDestory();
		super.onDestroy();
	}	
	
	protected void onPause() {
		super.onPause();
		// Releasing on pause means the map is rebuilt on the next navigation tap, while the static
		// init flag stays true.
		baiduDestory();
	}
	
	/**
	 * 卸载百度地图导航服务
	 */
	private void baiduDestory(){
		// The null check and the reset to null make a second call, for example on destroy after
		// pause, do nothing.
		if(baiduMap!=null){
			baiduMap.onDestory();
			baiduMap=null;
			Log.d(TAG,"百度地图封装卸载成功！");
		}
	}
}
