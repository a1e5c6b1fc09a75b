/*
 * Shows the logged-in user's appointment records for the current car in a list. onCreate first
 * builds the empty backing list and the adapter, then requests the records. parse appends the
 * server's rows array to that same list and tells the adapter to redraw, so the list handed to the
 * adapter must never be replaced. A network failure shows the generic connection toast and leaves
 * the list empty.
 */
package cn.velnorex.mobile.carservice.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import cn.velnorex.mobile.carservice.adapter.AdapterOrderRecord;
import cn.velnorex.mobile.carservice.http.HttpUtil;
import cn.velnorex.mobile.carservice.model.OrderRecordVO;
import cn.velnorex.mobile.carservice.util.UtilPreference;
import cn.velnorex.mobile.service.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Description：预约记录
 */
public class Activity_OrderRecord extends Container {
	protected static final String TAG = "预约记录";
	private List<OrderRecordVO> orderRecords;
	private AdapterOrderRecord adapter;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderrecord);
		initAdapter();
		initViews();
		loadDatas();
	}
	
	/**
	 * Description：加载记录数据
	 */
	private void loadDatas() {
		HttpUtil.post("http://carapi.example/loadCarMaintainBusiServiceList.do", params(),
				new HttpUtil.RequestListener() {

					@Override
					public void success(String response) {
						Log.d(TAG, response);
						parse(response);
					}

					@Override
					public void failed(Throwable error) {
						showE404();
					}
				});
	}
	
	/**
	 * Description：请求参数
	 * @return
	 */
	private RequestParams params() {
		RequestParams params = new RequestParams();
		params.add("userId", UtilPreference.getStringValue(mContext, "userId"));
		params.add("carId", UtilPreference.getStringValue(mContext, "carId"));
		params.add("rows", "50");	//默认50条数据
		params.add("page", "1");	//恒为第一页
		return params;
	}
	
	/**
	 * Description：解析数据
	 * @param response
	 */
	private void parse(String response){
		try {
			JSONObject obj = new JSONObject(response);
			// The rows value is read back as JSON text and handed to Gson, which maps each element
			// to an OrderRecordVO. A missing rows key lands in the catch and leaves the list
			// unchanged.
			String row = obj.getString("rows");
			Gson gson = new Gson();
			Collection<? extends OrderRecordVO> rows = gson.fromJson(row, new TypeToken<List<OrderRecordVO>>(){}.getType());
			// Gson returns null for the text "null", so in that case the adapter is only
			// refreshed.
			if (rows != null) {
				orderRecords.addAll(rows);
			}
			adapter.notifyDataSetChanged();		//刷新适配器
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Description：初始化适配器
	 */
	private void initAdapter() {
		// Created here, before loadDatas runs, so parse always has a list to append to.
		orderRecords = new ArrayList<OrderRecordVO>();
		mContext = this;
		mListView = (ListView) findViewById(R.id.listview);
		adapter = new AdapterOrderRecord(mContext, orderRecords);
		mListView.setAdapter(adapter);
	}
	
	/**
	 * Description：返回
	 */
	public void comeBack(View v) {
		finish();
	}
	
	/**
	 * Description：适配控件
	 */
	private void initViews() {
		mContext = this;
		textView(R.id.tv_header).setText("预约记录");

	}
	
}
