/*
 * Lists the evaluations of one merchant service: the busiId and serviceId extras are posted to the
 * evaluation endpoint, and the JSON reply fills a header count and a list. onCreate sets up views
 * and the adapter before loading, because parseDatas appends into the list the adapter already
 * wraps.
 */
package cn.velnorex.mobile.carservice.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.velnorex.mobile.carservice.adapter.AdapterSiteEvaluate;
import cn.velnorex.mobile.carservice.http.HttpUtil;
import cn.velnorex.mobile.carservice.model.FindBranchEvaluateVO;
import cn.velnorex.mobile.service.R;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描       述：网点评价
 */
public class ActivitySiteEvaluate extends Container {
	
	private static final String TAG = "网点评价";
	private BaseAdapter mBaseAdapter;
	private List<FindBranchEvaluateVO> FindBranchEvaluateVOs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_site_evaluate);
		initViews();
		initAdapter();
		loadDatas();
	}
	private void loadDatas() {
		RequestParams params = new RequestParams();
		params.add("busiId",getIntent().getExtras().getString("busiId"));
		params.add("serviceId",getIntent().getExtras().getString("serviceId"));
		// Only the first page of up to 50 evaluations is requested.
		params.add("page", "1");
		params.add("rows", "50");
		HttpUtil.post("http://service-api.example/loadBusiServiceEvaList.do", params, new HttpUtil.RequestListener() {
			@Override
			public void success(String result) {
				parseDatas(result);
			}
			
			// Nothing is shown on failure; the list simply stays empty.
			@Override
			public void failed(Throwable error) {
			}
		});
	}

	protected void parseDatas(String result) {
		Log.d(TAG, result);
		try {
			Gson gson = new Gson();
			// Reads "total" for the header, so a total of 7 shows "全部(7)", then parses "rows" as a
			// list of FindBranchEvaluateVO and appends it; malformed JSON only prints a stack
			// trace.
			textView(R.id.amount).setText("全部(" + new JSONObject(result).getString("total") + ")");
			FindBranchEvaluateVOs.addAll(gson.fromJson(
					new JSONObject(result).getString("rows"),
					new TypeToken<List<FindBranchEvaluateVO>>() {}.getType()));
			mBaseAdapter.notifyDataSetChanged();
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initViews(){
		// mContext must be set here because initAdapter, called next, passes it to the adapter.
		mContext = this;
		textView(R.id.tv_header).setText("网点评价");
	}
	
	private void initAdapter() {
		FindBranchEvaluateVOs = new ArrayList<FindBranchEvaluateVO>();
		ListView listView = (ListView) findViewById(R.id.listview);
		mBaseAdapter = new AdapterSiteEvaluate(mContext, FindBranchEvaluateVOs);
		listView.setAdapter(mBaseAdapter);
	}
	//返回
	public void comeBack(View v){
		finish();
	}
}
