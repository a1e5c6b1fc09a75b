/*
 * Lets the user pick a car series under the brand passed in the "brand" extra. onCreate reads the
 * extras, binds the adapter to the shared list, then asks the server for that brand's series. The
 * response listener parses the JSON into value objects, drops the entry whose id is "-1", fills
 * each remaining entry's header from its attributes.childBrand, sorts by header and appends the
 * result to the list. A tap either returns the series to the caller, or, when isNextLevel is set,
 * opens the model picker and passes its result back.
 */
package cn.velnorex.mobile.carservice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.carservice.adapter.AdapterCarSeriesModel;
import cn.velnorex.mobile.carservice.http.HttpUtil;
import cn.velnorex.mobile.carservice.model.CarModelSeriesVO;
import cn.velnorex.mobile.carservice.model.Constants;
import cn.velnorex.mobile.carservice.util.StringUtil;
import cn.velnorex.mobile.service.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCarSeriesSelect extends Container {
	/**
	 * Parent brand from the intent; its id is the parent_id of the query and it is forwarded to
	 * the model picker, so the "brand" extra must be present before loadData runs.
	 */
	private CarModelSeriesVO brand;
	private ListView lv_list;
	private AdapterCarSeriesModel adapter;
	/**
	 * Backing list shared with the adapter; the response listener appends to it and the click
	 * listener indexes it by position, so list order is the sorted display order.
	 */
	private List<CarModelSeriesVO> list = new ArrayList<CarModelSeriesVO>();
	/**
	 * Chooses whether a tap returns at once or drills down into model selection.
	 */
	private boolean isNextLevel = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_service_car_series_select);
		((TextView) findViewById(R.id.tv_header)).setText("选择车系");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		brand = (CarModelSeriesVO) getIntent().getSerializableExtra("brand");
		isNextLevel = getIntent().getBooleanExtra("isNextLevel", false);

		// initView runs first so the adapter exists by the time the response arrives and calls
		// notifyDataSetChanged.
		initView();
		loadData();
	}

	private void initView() {
		lv_list = (ListView) findViewById(R.id.lv_list);
		lv_list.setOnItemClickListener(clickListener);
		adapter = new AdapterCarSeriesModel(mContext, R.layout.item_model_series, list);
		lv_list.setAdapter(adapter);

		adapter.notifyDataSetChanged();
	}

	private void loadData() {
		String url = "http://carapi.example/carBSMList.do";
		RequestParams params = new RequestParams();
		params.add("_type", "2");
		params.add("parent_id", brand.getId());
		HttpUtil.get(url, params, listener);
	}

	private HttpUtil.RequestListener listener = new HttpUtil.RequestListener() {

		@Override
		public void success(String response) {
			Gson gson = new Gson();
			List<CarModelSeriesVO> datas = gson.fromJson(response, new TypeToken<List<CarModelSeriesVO>>() {
			}.getType());

			// Holds the "-1" entry so it can be removed after the loop; if several match only the
			// last is removed, and if none match remove(null) leaves the list unchanged.
			CarModelSeriesVO select = null;
			for (final CarModelSeriesVO vo : datas) {
				if (vo.getId().equals("-1")) {
					select = vo;
				} else {
					try {
						// The raw response is parsed again as a JSONArray so setCarSeriesHeader
						// can reach each element's nested attributes object.
						JSONArray array = new JSONArray(response);
						setCarSeriesHeader(vo, array);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			datas.remove(select);

			// String.valueOf turns a null header into the text "null" instead of throwing; for
			// example headers "B", null and "A" sort as "A", "B", "null", because uppercase
			// letters come before lowercase ones.
			Collections.sort(datas, new Comparator<CarModelSeriesVO>() {
				@Override
				public int compare(CarModelSeriesVO lhs, CarModelSeriesVO rhs) {
					return String.valueOf(lhs.getHeader()).compareTo(String.valueOf(rhs.getHeader()));
				}
			});

			// Items are appended, not swapped in; loadData is only called from onCreate, so the
			// list is filled once.
			list.addAll(datas);
			adapter.notifyDataSetChanged();

		}

		@Override
		public void failed(Throwable error) {
			showErrorMsg(error.getMessage());
		}
	};

	private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Drill-down uses request code 1, which onActivityResult checks before relaying the
			// model picker's answer.
			if (isNextLevel) {
				Intent intent = new Intent(mContext, ActivityCarModelSelect.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("series", list.get(position));
				bundle.putSerializable("brand", brand);
				intent.putExtras(bundle);
				intent.putExtra("isNextLevel", true);
				startActivityForResult(intent, 1);
			} else {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("series", list.get(position));
				intent.putExtras(bundle);
				setResult(Constants.CAR_SERIES_RESULT, intent);
				finish();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a model result for request 1 is relayed, and the picker's own data intent is
		// returned unchanged as this screen's series result; any other result leaves this screen
		// open.
		if (requestCode == 1 && resultCode == Constants.CAR_MODEL_RESULT) {
			setResult(Constants.CAR_SERIES_RESULT, data);
			finish();
		}
	}

	// 设置品牌标题
	private void setCarSeriesHeader(CarModelSeriesVO vo, JSONArray array) {
		try {
			// Scans the whole array for the element with the same id, so a response of n series
			// takes about n squared steps; if several elements match, the last non-blank
			// childBrand wins, and a blank one leaves the header as it was.
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				if (obj.getString("id").equals(vo.getId())) {
					String header = obj.getJSONObject("attributes").getString("childBrand");
					if (!StringUtil.isBlank(header)) {
						vo.setHeader(header);
					}
				}
			}
		} catch (JSONException e) {
			// A missing id, attributes or childBrand key ends the scan for this entry, and its
			// header keeps its earlier value.
			e.printStackTrace();
		}
	}

}
