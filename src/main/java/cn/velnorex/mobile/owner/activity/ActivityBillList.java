/*
 * Shows the bill list for one car and one record, both taken from extras of the launching intent.
 * initView binds a single adapter to billList once. loadData later refills that same list in
 * place, instead of replacing it, and then notifies the adapter.
 */
package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.R;
import cn.velnorex.mobile.owner.adapter.AdapterBill;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.BillVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单据列表
 */
public class ActivityBillList extends Container{

	private String carId;
	private String mId;
	private ListView listview;
	private AdapterBill adapter;
	private List<BillVO> billList = new ArrayList<BillVO>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_bill_list);
		MyActivityManager.getInstance().addActivity(this);

		TextView header = (TextView) findViewById(R.id.tv_header);
		header.setText("单据列表");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		// If either extra is missing, getStringExtra gives null and that value goes into the
		// request.
		carId = getIntent().getStringExtra("carId");
		mId = getIntent().getStringExtra("mId");
		
		initView();
		loadData();
	}
	
	private void initView(){
		listview = (ListView) findViewById(R.id.list);
		adapter = new AdapterBill(mContext, billList);
		listview.setAdapter(adapter);
	}
	
	/**
	 * Requests the bills by carId and mId. The JSON text in body.results is decoded into BillVO
	 * rows that replace the current contents. A body without "results" leaves the list as it was,
	 * and JSON errors are only printed.
	 */
	private void loadData(){
		String url = "http://mobileapi.example/appFindPhoto.do" ;
		RequestParams params = new RequestParams() ;
		params.add("carId", carId) ;
		params.add("mId", mId) ;
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					JSONObject body = obj.getJSONObject("body");
					if(body.has("results")){
						String datas = body.getString("results") ;
						Gson gson = new Gson() ;
						List<BillVO> bills = gson.fromJson(datas, new TypeToken<List<BillVO>>(){}.getType());
						billList.clear() ;
						billList.addAll(bills) ;
						adapter.notifyDataSetChanged() ;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void failed(Throwable error) {
				// A failure only shows the error text; this screen opens no progress dialog, so
				// none needs closing.
				showErrorMsg(error.getMessage()) ;
			}
		});
	}
}
