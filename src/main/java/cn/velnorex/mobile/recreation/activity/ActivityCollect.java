/*
 * Lists the current user's entries, fetched from a server, as two-line rows. onCreate sets the
 * header and back button and binds a SimpleAdapter to the shared row list, then posts the user id.
 * On success, the reply's body field is parsed into rows, the list refreshes, and an empty-state
 * view shows when nothing came back. Subclasses change only the title, the URL and the parsing
 * through title, url and addRows.
 */
package cn.velnorex.mobile.recreation.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnorex.mobile.recreation.R;
import cn.velnorex.mobile.recreation.config.ConfigApp;
import cn.velnorex.mobile.recreation.http.HttpUtil;
import cn.velnorex.mobile.recreation.model.CollectVO;
import cn.velnorex.mobile.recreation.utils.UtilPreference;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏; ActivityRecently lists recent plays the same way.
 */
public class ActivityCollect extends Activity {
	/**
	 * The adapter reads this list directly. Each map holds the keys name and desc, which match the
	 * adapter's from-array.
	 */
	private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recreation_activity_list);
		((TextView) findViewById(R.id.tv_header)).setText(title());
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new SimpleAdapter(this, data, android.R.layout.simple_list_item_2,
				new String[] { "name", "desc" }, new int[] { android.R.id.text1, android.R.id.text2 });
		((ListView) findViewById(R.id.list)).setAdapter(adapter);
		loadData();
	}

	private void loadData() {
		RequestParams params = new RequestParams();
		params.add("userId", UtilPreference.getStringValue(this, "userId"));
		HttpUtil.post(url(), params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				try {
					// addRows only appends to data, so notifyDataSetChanged must follow for the
					// list to redraw. A reply without a body field throws JSONException and leaves
					// the list as it was.
					addRows(new JSONObject(response).getString("body"));
					adapter.notifyDataSetChanged();
					// The empty-state view shows only when no rows exist after this load.
					findViewById(R.id.tv_not_data).setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failed(Throwable error) {
				// A failure only shows a toast; the list and the empty-state view keep their
				// previous state.
				Toast.makeText(ActivityCollect.this, "获取" + title() + "失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	protected String title() {
		return "我的收藏";
	}

	protected String url() {
		return ConfigApp.HC_GET_COLLECTS;
	}

	/**
	 * Parses body with Gson as a JSON array of CollectVO. An override can read another record
	 * type, as long as it adds each row through addRow.
	 */
	protected void addRows(String body) {
		List<CollectVO> datas = new Gson().fromJson(body, new TypeToken<List<CollectVO>>() {}.getType());
		for (CollectVO vo : datas) {
			addRow(vo.getCollect_name(), vo.getCollect_desc());
		}
	}

	protected void addRow(String name, String desc) {
		Map<String, String> row = new HashMap<String, String>();
		row.put("name", name);
		row.put("desc", desc);
		data.add(row);
	}
}
