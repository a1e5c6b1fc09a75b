/*
 * Fetches the current user's reservation records for the stored car and shows them in a list.
 * onCreate first builds the adapter around an empty list, then posts the request. parse fills that
 * same list from the reply's rows and tells the adapter to redraw. Leaving the screen by either
 * back path returns reload=true to the caller.
 */
package cn.velnorex.mobile.carservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import cn.velnorex.mobile.carservice.adapter.AdapterOrderRecord;
import cn.velnorex.mobile.carservice.http.HttpUtil;
import cn.velnorex.mobile.carservice.http.HttpUtil.RequestListener;
import cn.velnorex.mobile.carservice.model.Constants;
import cn.velnorex.mobile.carservice.model.OrderRecordVO;
import cn.velnorex.mobile.carservice.util.UtilPreference;
import cn.velnorex.mobile.service.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约记录
 */
public class ActivityReserveList extends Container {
	
	protected static final String TAG = "预约记录";
	private ListView mListView;
	private List<OrderRecordVO> orderRecords;//订单列表信息
	private AdapterOrderRecord adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reserve_list);
		
		// initAdapter must run first: it sets mContext and creates orderRecords, which params and
		// parse rely on.
		initAdapter();
		initViews();
		
		loadDatas();
	}
	
	private void loadDatas(){
		String url = "http://carapi.example/loadCarMaintainBusiServiceList.do";
		
		RequestListener listener = new RequestListener() {
			@Override
			public void success(String retString) {
				Log.d(TAG, retString);
				parse(retString);
			}
			@Override public void failed(Throwable error) {showE404();}
		};
		HttpUtil.post(url, params(), listener);
	}
	
	private RequestParams params(){
		RequestParams params = new RequestParams();
		params.add("userId", UtilPreference.getStringValue(mContext, "userId"));
		params.add("carId", UtilPreference.getStringValue(mContext, "carId"));
		// Requests only the first page of at most 50 records; nothing here asks for later pages.
		params.add("rows", "50");
		params.add("page", "1");
		
		return params;
	}
	
	private void parse(String string){
		try {
			JSONObject json = new JSONObject(string);
			// rows is read as a JSON string and handed to Gson, which maps it to OrderRecordVO
			// objects. A missing rows key throws JSONException and leaves the list unchanged.
			String lists = json.getString("rows");
			
			Gson gson = new Gson();
			List<OrderRecordVO> rows = gson.fromJson(lists, new TypeToken<List<OrderRecordVO>>() {
			}.getType());
			if (rows != null) {
				// Records are appended to the list the adapter holds, so that list object must not
				// be replaced.
				orderRecords.addAll(rows);
			}
			adapter.notifyDataSetChanged();
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 初始化适配器
	 */
	private void initAdapter() {
		orderRecords = new ArrayList<OrderRecordVO>();
		mContext = this;
		mListView = (ListView) findViewById(R.id.listview);
		adapter = new AdapterOrderRecord(mContext, orderRecords);
		mListView.setAdapter(adapter);
	}
	
	public void comeBack(View v){
		onBackPressed();
	}
	
	@Override
	public void onBackPressed() {
		Log.d(TAG, "返回");
		// The result is set before super.onBackPressed finishes the activity, so it reaches the
		// caller.
		setResult(Constants.RESULT_CODE, new Intent().putExtra("reload", true));
		super.onBackPressed();
	}
	
	private void initViews() {
		mContext = this;
		textView(R.id.tv_header).setText("预约记录");
	}
}
