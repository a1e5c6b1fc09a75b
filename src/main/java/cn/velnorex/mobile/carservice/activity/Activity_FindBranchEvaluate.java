/*
 * Shows the reviews of one service at one business. The ids come from the intent extras, and a
 * single request asks for page 1 with up to 50 rows. parseDatas writes the total into the header
 * and appends the parsed reviews to the list the adapter shows. initAdapter must run before
 * loadDatas, because the response handler appends to the list that initAdapter creates.
 */
package cn.velnorex.mobile.carservice.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.velnorex.mobile.carservice.adapter.Adapter_FindBranchEvaluate;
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
 * @desc 查询评价
 * */
public class Activity_FindBranchEvaluate extends Container {
	
	private List<FindBranchEvaluateVO> FindBranchEvaluateVOs;
	private BaseAdapter mBaseAdapter;
	private static final String TAG = "网点评价";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findbranchevaluate);
		initViews();
		initAdapter();
		loadDatas();
	}
	
	private void loadDatas()
	{
		RequestParams params = new RequestParams();
		params.add("busiId", getIntent().getExtras().getString("busiId"));// 商家Id
		params.add("serviceId", getIntent().getExtras().getString("serviceId"));// 服务Id
		// Only the first 50 reviews are fetched; later pages are never requested.
		params.add("page", "1");
		params.add("rows", "50");
		HttpUtil.post("http://api.carservice.example/loadBusiServiceEvaList.do", params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				parseDatas(response);
			}
			@Override
			public void failed(Throwable error) {}
		});
	}
	
	protected void parseDatas(String response) {
		Log.d(TAG, response);
		try {
			Gson gson = new Gson();
			// The total is shown as "全部(n)", so a reply with total 12 reads "全部(12)" even when
			// fewer rows come back.
			textView(R.id.amount).setText("全部("+new JSONObject(response).getString("total")+")");
			// Appending keeps the adapter's list instance. A malformed reply is only printed, and
			// the view keeps what it had.
			FindBranchEvaluateVOs.addAll(gson.fromJson(new JSONObject(response).getString("rows"), new TypeToken<List<FindBranchEvaluateVO>>(){}.getType()));
			mBaseAdapter.notifyDataSetChanged();
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initViews()
	{
		mContext = this;
		// 设置TItle	
		textView(R.id.tv_header).setText("网点评价");
	}
	
	private void initAdapter()
	{
		FindBranchEvaluateVOs = new ArrayList<FindBranchEvaluateVO>();
		ListView listView = (ListView) findViewById(R.id.listview);
		mBaseAdapter = new Adapter_FindBranchEvaluate(mContext, FindBranchEvaluateVOs);
		listView.setAdapter(mBaseAdapter);
	}
	
	public void comeBack(View v)
	{
		finish();
	}
}
