/*
 * Shows the detail of one service branch passed as the serialized "object" extra: ratings, price,
 * a web view of the service description and an advert strip. loadDatas copies the branch's ids,
 * names, phone, image path and coordinates into fields. The click handlers read those fields to
 * open evaluations, start Baidu navigation, dial, or open the reservation screen. A reservation
 * result updates maintainflag on the same object, and back always returns that object with
 * Constants.RESULT_CODE.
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

import cn.velnorex.mobile.carservice.model.Constants;
import cn.velnorex.mobile.carservice.model.FindBranchVO;
import cn.velnorex.mobile.carservice.util.StringUtil;
import cn.velnorex.mobile.carservice.widget.ADFindBranchView;
import cn.velnorex.mobile.carservice.widget.BaiduMapView;
import cn.velnorex.mobile.carservice.widget.NavigationHistory;
import cn.velnorex.mobile.carservice.widget.WebViewView;
import cn.velnorex.mobile.service.R;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

/**
 * 描       述：网点描述
 */
public class ActivitySiteDetail extends Container {
	private static final String TAG = "网点描述";
	private BaiduMapView baiduMap = null;
	/**
	 * Both ids are set together only when both are non-blank in the branch object, so either both
	 * hold values or both stay null.
	 */
	private	String busi_id, service_id;
	private String busi_name,service_name;
	private String telephone;
	private String uris;
	/**
	 * Filled only as a pair like the ids, which lets selectNavigation test them for null.
	 */
	private String longitude, latitude;
	private FindBranchVO object;
	private String maintainflag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_site_detail);
		mContext = this;
		// loadDatas must run before initViews, because it sets uris, which initViews hands to the
		// advert view.
		loadDatas();
		initViews();
		initMap();
	}
	
	/**
	 * Called from onCreate and again from selectNavigation when onPause has cleared baiduMap.
	 */
	private void initMap() {
		baiduMap = new BaiduMapView();
		baiduMap = new BaiduMapView();
		baiduMap.initMap(mContext);
		baiduMap.initNavigation(mapCallBack);
	}
	
	/**
	 * Listener handed to initNavigation; every callback body is empty, so map and location events
	 * trigger nothing on this screen.
	 */
	private BaiduMapView.MapCallBack mapCallBack = new BaiduMapView.MapCallBack() {
		@Override
		public void telephoneLocation(BDLocation location) {
			
		}
		@Override
		public void interestSearch(String latitude, String longitude,
				String address) throws Exception {
		}
		@Override
		public void navigationStatus(boolean navi) {
		}
		@Override
		public void address(BDLocation bdLocation) throws Exception {
		}
		@Override
		public void address(ReverseGeoCodeResult result) throws Exception {
		}
	};
	
	

	/**
	 * Requires the "object" extra, since every step below dereferences it. Labels are written only
	 * for non-blank values, so blank fields keep the layout's text; for example a price of "200"
	 * shows as "200元", and an attitude of "4" as "4分".
	 */
	private void loadDatas() {
		object = (FindBranchVO) getIntent().getSerializableExtra("object");
		if (!StringUtil.isBlank(object.getFocus())) {
			textView(R.id.attention).setText(object.getFocus());
		}
		if (!StringUtil.isBlank(object.getService_eva())) {
			textView(R.id.service_eva).setText(object.getService_eva());
		}
		if (!StringUtil.isBlank(object.getService_price())) {
			textView(R.id.service_price).setText(object.getService_price()+"元");
		}
		if (!StringUtil.isBlank(object.getService_attitude())) {
			textView(R.id.service_attitude).setText(object.getService_attitude()+"分");
		}
		if (!StringUtil.isBlank(object.getInsert_effect())) {
			textView(R.id.insert_effect).setText(object.getInsert_effect()+"分");
		}
		if (!StringUtil.isBlank(object.getService_desc())) {
			showWebView(object.getService_desc());
		}
		if (!StringUtil.isBlank(object.getBusi_id()) && !StringUtil.isBlank(object.getService_id())) {
			busi_id = object.getBusi_id();
			service_id = object.getService_id();
		}
		if (!StringUtil.isBlank(object.getService_name()) && !StringUtil.isBlank(object.getBusi_name())) {
			busi_name = object.getBusi_name();
			service_name = object.getService_name();
		}
		if (!StringUtil.isBlank(object.getService_desc())) {
			showWebView(object.getService_desc());
		}
		if (!StringUtil.isBlank(object.getTele())) {
			telephone = object.getTele();
		}
		if (!StringUtil.isBlank(object.getFile_path())) {
			uris = object.getFile_path();
		}
		if (!StringUtil.isBlank(object.getLongitude()) && !StringUtil.isBlank(object.getLatitude())) {
			longitude = object.getLongitude();
			latitude = object.getLatitude();
		}
		// Copied without a blank check, so it may be null and is forwarded as-is to the
		// reservation screen.
		maintainflag = object.getMaintainflag();
	}

	private void showWebView(String uri) {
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
		ADFindBranchView adView = new ADFindBranchView(mContext, uris);
		ll_advertis.addView(adView);
	}
	//返回
	public void comeBack(View v){
		onBackPressed();
	}
	
	@Override
	public void onBackPressed() {
		Log.d(TAG,"返回");
		// Hands back the branch object, including any maintainflag updated by onActivityResult, so
		// the caller can refresh its copy.
		setResult(Constants.RESULT_CODE, new Intent().putExtra("object", object));
		super.onBackPressed();
	}
	
	//查看评价
	public void showSeeEvaluate(View v){
		if (busi_id!=null&&service_id!=null) {
			startActivity(new Intent(mContext,ActivitySiteEvaluate.class)
				.putExtra("busiId", busi_id)
				.putExtra("serviceId",service_id));
		}else{
			showErrorMsg("无法获取商户ID与服务ID，不能查看评价！");
		}
	}
	//查看导航
	public void selectNavigation(View v){
		Log.d(TAG,"click selectNavigation");
		if (longitude != null && latitude != null) {
			Log.d(TAG,"init Navigation");
			// onPause releases and nulls the wrapper, so it is rebuilt here before navigating.
			if (baiduMap == null) {
				initMap();
			}
			((Activity) mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					NavigationHistory.getInstance().submit(mContext);
					// Start point is the launch intent's "lat" and "lon" extras and end point the
					// branch coordinates, all trimmed and parsed with Double.parseDouble; the
					// branch name labels the destination.
					baiduMap.baiduNavigation(
							Double.parseDouble(getIntent().getStringExtra("lat").trim()), //开始 ----- lat
							Double.parseDouble(getIntent().getStringExtra("lon").trim()),//开始 ---- lon
							"从这里开始", 											   //开始地点
							Double.parseDouble(latitude.trim()),   //结束地点 ----- latitude
							Double.parseDouble(longitude.trim()),    //结束地点  ---  longitude
							busi_name); 														//结束地点
				}
			});
		}else {
			showErrorMsg("无法获取到此商户经纬度，无法导航！");
		}
	}
	//拨打电话
	public void selectTelephone(View v){
		if (telephone==null) {
			showErrorMsg("无法获取商户电话，暂时不能拨打！！");
		}else{
			// Uses ACTION_CALL, which dials directly; a tele of "12345" becomes the URI tel:12345.
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ telephone)));
		}
	}
	
	//预约
	public void selectOrder(View v){
		// Needs the service id plus the caller's "lat" and "lon" extras; the answer comes back
		// under REQUEST_CODE_MAINTAIN.
		if (service_id != null && getIntent().getStringExtra("lat")!= null&& getIntent().getStringExtra("lon") != null) {
			//跳转到提交预约界面
			startActivityForResult(new Intent(mContext,ActivityReserveInfo.class)
			.putExtra("serviceId", service_id)
			.putExtra("service_name",service_name)
			.putExtra("busi_name",busi_name)
			.putExtra("maintainflag",maintainflag)
			.putExtra("lat", getIntent().getStringExtra("lat"))
			.putExtra("lon", getIntent().getStringExtra("lon")),Constants.REQUEST_CODE_MAINTAIN);
		}else{
			showErrorMsg("缺少参数，无法预约！");
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		baiduDestory();
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
		baiduDestory();
	}
	private void baiduDestory() {
		// The null check and reset mean the call in onPause and the later one in onDestroy release
		// the wrapper only once.
		if (baiduMap != null) {
			baiduMap.onDestory();
			baiduMap = null;
			Log.d(TAG,"百度地图封装卸载成功！");
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_CODE answer to the reservation request carrying a maintainflag changes
		// state; both the field and the object are updated so onBackPressed reports it.
		switch (resultCode) {
		case Constants.RESULT_CODE://表示有数据返回，需要更新显示
			if (requestCode==Constants.REQUEST_CODE_MAINTAIN) {
				//更新预约状态
				if (data.getStringExtra("maintainflag")!=null) {
					maintainflag = data.getStringExtra("maintainflag");
					object.setMaintainflag(maintainflag);
				}
				
			}
			break;

		default:
			break;
		}
	}
}
