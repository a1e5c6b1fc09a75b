/*
 * Shows one service item fetched from the server and lets the user pick a distance range before
 * opening the shop list. onCreate fills the range spinner from R.array.range, wires the shop
 * button, then calls remoteData, which sends agentId from preferences and mId from the Intent
 * extras to the service endpoint. The reply arrives in requestListener, which fills the hour,
 * picture, description, name and price views. SpinnerSelectedListener writes the parsed range into
 * km, and the shop button reads km when it builds the ActivityShopList Intent.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.velnorex.mobile.R;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.SpinnerAdapter;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.NoticeServiceImageView;

import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务项界面
 */
public class ActivityNoticeService extends Container {
	private Context mContext;
	/**
	 * Range value in the spinner's units; it stays 1 until a spinner label is parsed.
	 */
	private int km = 1;
	SpinnerAdapter rangeAdapter;
	Spinner sp_range;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_notice_service);
		MyActivityManager.getInstance().addActivity(this);
		TextView tv_header = (TextView)findViewById(R.id.tv_header);
		tv_header.setText("服务");
		Button btnBack = (Button)findViewById(R.id.backBtn);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityNoticeService.this.onBackPressed();
			}
		});
		sp_range = (Spinner)findViewById(R.id.sp_range);
		String[] strRange = getResources().getStringArray(R.array.range);
		ArrayAdapter<String> sa = new ArrayAdapter<String>(mContext, R.layout.spinner, strRange);
		sp_range.setAdapter(sa);
		sp_range.setSelection(0);
		sp_range.setOnItemSelectedListener(new SpinnerSelectedListener());
		Button btnShop = (Button)findViewById(R.id.shop_detail_btn);
		btnShop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A zero range is raised to 1, so the shop list never receives a zero distance.
				if(km==0)km = 1;
				// The value is scaled by 1000 only for the extra and divided back right after, so
				// km keeps the spinner's units; with km 5 the Intent carries 5000 and km returns
				// to 5.
				km = km*1000;
				Intent intent = new Intent(ActivityNoticeService.this,ActivityShopList.class);
				intent.putExtra("km", km);
				km = km/1000;
				startActivity(intent);
				
			}
		});
		remoteData();
	}
	
	private void remoteData(){
		String agentId = UtilPreference.getStringValue(mContext,"agentId");
		Bundle bundle = getIntent().getExtras();
		String mId=bundle.getString("mId");
		// Persists the mId extra under the key "mId" so it can be read back through
		// UtilPreference.
		UtilPreference.saveString(mContext, "mId", mId);
		RequestParams mParams = new RequestParams();
		mParams.add("agentId", agentId);
		mParams.add("mId", mId);
		String getUrl= "http://carservice.example/appQService.do";
		HttpUtil.get(getUrl, mParams, requestListener);
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	
	
	private HttpUtil.RequestListener requestListener = new HttpUtil.RequestListener() {
		
		@Override
		public void success(String rspString) {
			try {
				JSONObject root=new JSONObject(rspString);
				JSONObject bodyObject=root.getJSONObject("body");
				// A body without "results" counts as no data: the message is shown and the screen
				// is closed.
				if(!bodyObject.has("results")){
					showErrorMsg("没有数据");
					onBackPressed();
					return;
				}
				JSONArray results=bodyObject.getJSONArray("results");
				// Only a reply with exactly one result fills the views; zero or several leave the
				// layout unchanged. Inside it, each view is set only when its key is present.
				if(results.length()==1){
					JSONObject data=results.getJSONObject(0);
					if(data.has("changTime")){
						/**
						 * 所需工时	
						 * */
						textView(R.id.man_hour).setText("所需工时:"+data.getString("changTime")+"h");
					}
					if(data.has("filePath")){
						// The image view is appended to the picture container, so each successful
						// reply with a path adds one more image.
						NoticeServiceImageView imgView=new NoticeServiceImageView(mContext, data.getString("filePath"));
						LinearLayout picView=(LinearLayout)findViewById(R.id.good_pic);
						picView.addView(imgView);
					}
					if(data.has("productDesc")){
						/**
						 * 商品详情：productDesc
						 * */
						textView(R.id.good_detail).setText(data.getString("productDesc"));
					}
					if(data.has("productName")){
						/**
						 * 商品名称productName
						 * */
						textView(R.id.tv_header).setText(data.getString("productName"));
					}
					if(data.has("productPrice")){
						/**
						 * 商品价格productPrice
						 * */
						textView(R.id.price).setText("价格:"+data.getString("productPrice")+"元");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void failed(Throwable error) {
			showErrorMsg(error.getMessage());
		}
	};
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener{
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			try{
				String[] strRange = getResources().getStringArray(R.array.range);
				int length = strRange[position].length();
				// Drops the last two characters of the label and parses the rest, so a label such
				// as "10km" gives 10; if parsing fails the error is printed and km keeps its
				// previous value.
				km = Integer.parseInt(strRange[position].substring(0,length-2));
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		public void onNothingSelected(AdapterView<?> parent) {
		}
		
	}
}
