/*
 * Queries traffic violations for the plate, VIN and engine number given in the launch intent and
 * lists them. onCreate runs initAdapter, initViews and loadDatas in that order: the adapter step
 * creates the list and mContext, the view step reads the query fields and attaches the item
 * listener, and only then is the request built. A successful reply either fills the list and
 * stores the query under violation_* preference keys, or shows the server's tips. Tapping a row
 * opens ActivityViolationRegulationDetail with that record.
 */
package cn.velnorex.mobile.carservice.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.velnorex.mobile.carservice.adapter.AdapterViolationRegulation;
import cn.velnorex.mobile.carservice.http.HttpUtil;
import cn.velnorex.mobile.carservice.model.ViolationRegulationVO;
import cn.velnorex.mobile.carservice.util.DialogUtil;
import cn.velnorex.mobile.carservice.util.MyActivityManager;
import cn.velnorex.mobile.carservice.util.UtilPreference;
import cn.velnorex.mobile.service.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityViolationRegulationList extends Container {
	
	protected static final String TAG = "ActivityViolationRegulationList";
	private AdapterViolationRegulation adapter;
	private ListView mListView;
	private List<ViolationRegulationVO> regulations;
	private String chepai;
	private String vin;
	private String engine_no;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_violation_regulation_list);
		MyActivityManager.getInstance().addActivity(this);
		
		initAdapter();
		initViews();
		loadDatas();
	}


	private void loadDatas() {
		// The list is hidden behind a loading view until the reply arrives; only the success path
		// hides the loading view again.
		findViewById(R.id.listview).setVisibility(View.GONE);
		findViewById(R.id.view_loading).setVisibility(View.VISIBLE);
		HttpUtil.post("http://service-api.example/vilationQuery.do", params(),new HttpUtil.RequestListener() {
			@Override
			public void success(String result) {
				disShowProgress();
				findViewById(R.id.view_loading).setVisibility(View.GONE);
				parse(result);
			}
			
			@Override
			public void failed(Throwable error) {
				showMsgAndDisProgress(error.getMessage());
			}
		});
	}


	/**
	 * User fields come from saved preferences, with the phone taken from the "userName" key; only
	 * the first page of 10 records is requested.
	 */
	private RequestParams params() {
		RequestParams params = new RequestParams();
		params.add("user_id", UtilPreference.getStringValue(mContext, "userId"));
		params.add("user_name", UtilPreference.getStringValue(mContext, "nickName"));
		params.add("phone", UtilPreference.getStringValue(mContext, "userName"));
		params.add("chepai", chepai);
		params.add("engine_no", engine_no);
		params.add("vin", vin);
		params.add("rows", "10");
		params.add("page", "1");
		return params;
	}


	/**
	 * 解析返回的结果
	 * @param result
	 */
	private void parse(String result) {
		try {
			JSONObject allResult = new JSONObject(result);
			JSONObject bodyObj = allResult.getJSONObject("body");
			String resultReturn = bodyObj.getString("result");
			// Only result "1" counts as success; any other value shows the tips and leaves the
			// screen once the alert is confirmed.
			if ("1".equals(resultReturn)) {
				//返回结果，设置数据
				String number = bodyObj.getString("violationrecordnum");
				// A count of "0" shows the tips without leaving and swaps the list for the no-data
				// view.
				if ("0".equals(number)) {
					showMessageAndBack(bodyObj.getString("tips"),false);
					findViewById(R.id.listview).setVisibility(View.GONE);
					findViewById(R.id.tv_not_data).setVisibility(View.VISIBLE);
				}else {
					findViewById(R.id.listview).setVisibility(View.VISIBLE);
					//设置数据到list中
					String rows = bodyObj.getString("violationrecord");
					Gson gson = new Gson();
					// Parses the violationrecord string as a JSON array of ViolationRegulationVO
					// and appends it to the list the adapter holds.
					regulations.addAll(gson.fromJson(
							rows,
							new TypeToken<List<ViolationRegulationVO>>(){}.getType()));
					adapter.notifyDataSetChanged();
					//存储查询条件
					UtilPreference.saveString(mContext, "violation_chepai", chepai);
					UtilPreference.saveString(mContext, "violation_vin", vin);
					UtilPreference.saveString(mContext, "violation_engine_no", engine_no);
				}
			}else {
				showMessageAndBack(bodyObj.getString("tips"),true);
			}
		} catch (JSONException e) {
			// A reply missing body, result, count or tips ends here with only a stack trace.
			e.printStackTrace();
		}
	}


	/**
	 * isBack decides whether confirming the alert also leaves the screen.
	 */
	private void showMessageAndBack(String message, final boolean isBack) {
		DialogUtil.showAlert(mContext, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (isBack) {
					onBackPressed();
				}
			}
		}, "提示", message);
	}


	private void initAdapter() {
		regulations = new ArrayList<ViolationRegulationVO>();
		// Set here because the adapter below needs it; initViews, which also sets it, runs later.
		mContext = this;
		mListView = (ListView) findViewById(R.id.listview);
		adapter = new AdapterViolationRegulation(mContext, regulations);
		mListView.setAdapter(adapter);
	}
	
	private void initViews() {
		mContext = this;
		textView(R.id.tv_header).setText("违章记录");
		//查询条件
		chepai = getIntent().getStringExtra("chepai");
		vin = getIntent().getStringExtra("vin");
		engine_no = getIntent().getStringExtra("engine_no");
		
		Button btnBack = (Button) findViewById(R.id.backBtn);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// mListView exists only because initAdapter ran first.
		mListView.setOnItemClickListener(itemClick);
	}
	
	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// position indexes regulations directly, the same list the adapter shows, and the
			// record goes under "regulation", the key the detail screen reads.
			ViolationRegulationVO vo = regulations.get(position);
			Intent intent = new Intent(mContext, 
					ActivityViolationRegulationDetail.class);
			intent.putExtra("regulation", vo);
			startActivity(intent);
		}};
}
