/*
 * Shows one dealer's details and actions. The dealer id stored in preferences is sent in an HTTP
 * request, and the reply is parsed into a BusinessVO. That object fills the phone and address, up
 * to three ad slots and an image carousel. Clicks open an ad's detail page in a web view, start
 * navigation to the dealer's coordinates, dial the displayed number, or open the order screen. The
 * response callback writes into views found by initView, so initView must run before loadData.
 * onResume starts location updates and onDestroy releases the navigation helper.
 */
package cn.velnorex.mobile.carservice.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnorex.mobile.carservice.activity.ActivityBusinessOrder;
import cn.velnorex.mobile.carservice.activity.ActivityWebView;
import cn.velnorex.mobile.carservice.http.HttpUtil;
import cn.velnorex.mobile.carservice.model.BusinessADVO;
import cn.velnorex.mobile.carservice.model.BusinessVO;
import cn.velnorex.mobile.carservice.util.LocationUtil;
import cn.velnorex.mobile.carservice.util.NavigationUtil;
import cn.velnorex.mobile.carservice.util.StringUtil;
import cn.velnorex.mobile.carservice.util.UtilPreference;
import cn.velnorex.mobile.carservice.widget.AZUtil;
import cn.velnorex.mobile.carservice.widget.ViewProductImg;
import cn.velnorex.mobile.service.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentBusinessDiy extends AbstractFragment implements View.OnClickListener
{
	private final String TAG = "FragmentBusinessDiy";
	/**
	 * Read from preferences in onActivityCreated and sent to the server as the busiId parameter.
	 */
	private String agentId;
	/**
	 * Stays null until the success callback parses a response, which is why the navigation click
	 * checks it before use.
	 */
	private BusinessVO businessVO;
	private TextView tv_tele, tv_address;
	//经销商
	private Button btn_navigation, btn_call, btn_ordermsg;
	/**
	 * The three ad slots. A slot gets its BusinessADVO as a tag and is made visible only when the
	 * response has a row at that index.
	 */
	private LinearLayout ll_product_img, ll_product1, ll_product2, ll_product3;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		return inflater.inflate(R.layout.fragment_business_diy, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {		
		super.onActivityCreated(savedInstanceState);

		//获取系统中保存的--经销商id
		agentId = UtilPreference.getStringValue(mContext, "agentId");

		// The views must be looked up first, because the asynchronous callback started by loadData
		// writes into these fields.
		initView();
		loadData();
	}

	private void initView(){
		ll_product_img = (LinearLayout) fragment.findViewById(R.id.ll_product_img);
		btn_navigation = findButtonById(R.id.btn_navigation);
		btn_navigation.setOnClickListener(this);
		btn_call = findButtonById(R.id.btn_call);
		btn_call.setOnClickListener(this);
		btn_ordermsg = findButtonById(R.id.btn_ordermsg);
		btn_ordermsg.setOnClickListener(this);
		tv_tele = findTextViewById(R.id.tv_tele);
		tv_address = findTextViewById(R.id.tv_address);
		ll_product1 = findLayoutById(R.id.ll_product1);
		ll_product1.setOnClickListener(this);
		ll_product2 = findLayoutById(R.id.ll_product2);
		ll_product2.setOnClickListener(this);
		ll_product3 = findLayoutById(R.id.ll_product3);
		ll_product3.setOnClickListener(this);
	}

	private void loadData(){
		String url = "http://api.carservice.example/appBusi.do";
		RequestParams params = new RequestParams();
		params.add("busiId", agentId);
		HttpUtil.get(url, params, listener);
	}
	
	/**
	 * 加载数据获取回调
	 */
	private HttpUtil.RequestListener listener = new HttpUtil.RequestListener(){
		@Override
		public void success(String result) {
			try{				
				Gson gson = new Gson();
				// The whole response body maps to one BusinessVO. Any parse or view error below is
				// only logged, so the screen keeps its empty views and businessVO keeps its
				// earlier value.
				businessVO = gson.fromJson(result, new TypeToken<BusinessVO>(){}.getType());
				initData();
			}catch(Exception e){
				Log.e(TAG, "loadDatas() Exception: " + e.getMessage());
			}
		}
		@Override
		public void failed(Throwable t) {
			showProgress("抱歉,数据加载失败了!");
		}
	};

	private void initData(){
		if(businessVO != null){
			tv_tele.setText(businessVO.getTele());
			tv_address.setText(businessVO.getAddr());
			//设置轮播图
			List<String> images = new ArrayList<String>();
			if(!StringUtil.isBlank(businessVO.getFile_path())){
				// file_path holds a comma-separated list of image paths. For example "a.jpg,b.jpg"
				// gives two carousel entries; a blank value leaves the list empty, and the
				// carousel is still added.
				String[] imageUrl =  businessVO.getFile_path().split(",");
				Collections.addAll(images, imageUrl);
			}
			//设置商品dm
			List<BusinessADVO> ads = businessVO.getRows();
			if(ads != null){
				// Only indices 0, 1 and 2 are mapped to slots, so rows past the third are ignored.
				// A slot with no row keeps its layout visibility and a null tag.
				for(int i=0; i< ads.size(); i++){
					BusinessADVO vo = ads.get(i);
					if(i == 0){
						findTextViewById(R.id.tv_product_title1).setText(vo.getTitle());
						findTextViewById(R.id.tv_time1).setText(vo.getTime());
						ImageView iv = findImageViewById(R.id.iv_product1);
						// The ad's file_path is relative, so the server host is prefixed to build
						// the image URL.
						ImageLoader.getInstance().displayImage("http://api.carservice.example"+vo.getFile_path(), iv);
						ll_product1.setTag(vo);//广告文章内容，用作点击dm图片时显示详情内容
						ll_product1.setVisibility(View.VISIBLE);//显示该广告位
					}
					if(i ==1){
						findTextViewById(R.id.tv_product_title2).setText(vo.getTitle());
						findTextViewById(R.id.tv_time2).setText(vo.getTime());
						ImageView iv = findImageViewById(R.id.iv_product2);
						ImageLoader.getInstance().displayImage("http://api.carservice.example"+vo.getFile_path(), iv);
						ll_product2.setTag(vo);
						ll_product2.setVisibility(View.VISIBLE);//显示该广告位
					}
					if(i ==2){
						findTextViewById(R.id.tv_product_title3).setText(vo.getTitle());
						findTextViewById(R.id.tv_time3).setText(vo.getTime());
						ImageView iv = findImageViewById(R.id.iv_product3);
						ImageLoader.getInstance().displayImage("http://api.carservice.example"+vo.getFile_path(), iv);
						ll_product3.setTag(vo);
						ll_product3.setVisibility(View.VISIBLE);//显示该广告位
					}
				}
			}
			ViewProductImg view = new ViewProductImg(mContext, images);
			ll_product_img.addView(view);
		}else{
			// Reached when the parsed response is null, so the dealer record is treated as
			// missing.
			showErrorMsg("该经销商不存在");
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.ll_product1 || id == R.id.ll_product2 || id == R.id.ll_product3){//广告位，点击显示详情内容
			// The tag is null for a slot that initData never filled, so the click does nothing.
			if(v.getTag() == null){
				return;
			}
			Intent intent = new Intent(mContext, ActivityWebView.class);
			// The ad's content field is passed to the web view as the page URL to show.
			String url = ((BusinessADVO)v.getTag()).getContent();
			intent.putExtra("title", "详情");
			intent.putExtra("desc_url", url);
			startActivity(intent);
		}else if(id == R.id.btn_navigation){
			if(businessVO != null){
				//发起导航
				NavigationUtil.getInstance(getActivity()).navigate(null, null, null, this.businessVO.getLat(), this.businessVO.getLon(), this.businessVO.getAddr());
			}else{
				showErrorMsg("找不到经销商信息");
			}
		}else if(id == R.id.btn_call){
			// The number is read back from the displayed TextView rather than from businessVO, so
			// it is blank until a load succeeds.
			String phone = findTextViewById(R.id.tv_tele).getText().toString();
			if(!StringUtil.isBlank(phone)){
				Log.d(TAG, "calling " + phone);
				AZUtil.telephone(mContext, phone);
			}else{
				showErrorMsg("经销商未设置联系电话");
			}
		}else if(id == R.id.btn_ordermsg){
			startActivity(new Intent(mContext, ActivityBusinessOrder.class));
		}
	}

	@Override
	public void onResume() {
		//启动定位
		LocationUtil.getInstance(mContext).startLocation(false);
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Releases the NavigationUtil instance tied to this activity when the fragment is
		// destroyed.
		NavigationUtil.getInstance(getActivity()).onDestroy();
		super.onDestroy();
	}
}
