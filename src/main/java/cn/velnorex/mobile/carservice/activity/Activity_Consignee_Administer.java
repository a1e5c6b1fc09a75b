/*
 * Lists the user's delivery addresses from the server and opens the detail screen, either empty
 * for a new address or with the tapped address for editing. The adapter is built once over the
 * administes list, and every reload clears and refills that same list, so the adapter must keep
 * sharing it. The reload runs in onResume, so the list reflects changes made on the detail screen
 * once that screen finishes.
 */
package cn.velnorex.mobile.carservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.carservice.adapter.AdapterConsigneeAddress;
import cn.velnorex.mobile.carservice.http.HttpUtil;
import cn.velnorex.mobile.carservice.model.ConsigneeAddressVO;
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

/**   
 * @Description: 收货地址管理
 */
public class Activity_Consignee_Administer extends Container{
	
	private static final String TAG = "Activity_Consignee_Administer";
	private ListView listview;
	private TextView tv_not_data;
	private AdapterConsigneeAddress adapter;
	/**
	 * Shared with the adapter. Replace its contents, never the list itself, or the adapter keeps
	 * showing the old entries.
	 */
	private List<ConsigneeAddressVO> administes = new ArrayList<ConsigneeAddressVO>();
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_consignee_administer);
		// 登记到Activity管理器
		MyActivityManager.getInstance().addActivity(this);
		((TextView)findViewById(R.id.tv_header)).setText("收货地址管理");
		userId = UtilPreference.getStringValue(mContext, "userId");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		Button button = (Button) findViewById(R.id.btn_common);
		button.setText("新增");
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, Activity_Consignee_Detail.class);
				startActivity(intent);
			}
		});
		initView();
	}
	@Override
	protected void onResume() {
		// Clearing before the reload stops addresses from being duplicated each time the screen
		// returns to the front.
		administes.clear();
		loadData();
		super.onResume();
	}
	
	private void initView(){
		tv_not_data = (TextView) findViewById(R.id.tv_not_data);
		listview = (ListView) findViewById(R.id.lv_list);
		adapter = new AdapterConsigneeAddress(mContext, administes);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ConsigneeAddressVO vo = administes.get(position);
				Intent intent = new Intent(mContext, Activity_Consignee_Detail.class);
				// The detail screen reads this extra to switch from add mode to edit mode.
				intent.putExtra("ConsigneeAddressVO", vo);
				startActivity(intent);
			}
		});
	}
	
	private void loadData(){
		showProgress("正在加载数据，请稍后...");
		String url = "http://api.carservice.example/appAddressList.do";
		RequestParams params = new RequestParams();
		params.add("userId", userId);
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				// The progress indicator is dismissed in both callbacks before any parsing, so it
				// is also closed when parsing fails.
				disShowProgress();
				try {
					JSONObject jsonObject = new JSONObject(response);
					// The "rows" array is taken as a string and handed to Gson to build the typed
					// list.
					String results = jsonObject.getString("rows");
					Gson gson = new Gson();
					List<ConsigneeAddressVO> datas = gson.fromJson(results, new TypeToken<List<ConsigneeAddressVO>>() {}.getType());
					administes.addAll(datas);
					// An empty result hides the list and shows the no-data text instead.
					if(administes.size() > 0){
						tv_not_data.setVisibility(View.GONE);
						listview.setVisibility(View.VISIBLE);
					}else{
						tv_not_data.setVisibility(View.VISIBLE);
						listview.setVisibility(View.GONE);
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e(TAG, e.getMessage());
				}
			}
			@Override
			public void failed(Throwable error) {
				disShowProgress();
				showErrorMsg(error.getMessage());
			}
		});
	}
	
}
