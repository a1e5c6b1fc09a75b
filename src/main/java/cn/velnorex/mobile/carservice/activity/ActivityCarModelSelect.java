/*
 * Lists the car models under the series passed in the intent and returns the one tapped to the
 * caller. loadData asks for type "3" entries whose parent_id is the series id. The listener parses
 * the JSON array with Gson, drops the entry whose id is "-1", and appends the rest to the list
 * that the adapter shows. A tap finishes the screen with CAR_MODEL_RESULT carrying "model", plus
 * the passed-in brand and series when isNextLevel is true.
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
import cn.velnorex.mobile.service.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择车型
 */
public class ActivityCarModelSelect extends Container {

	private ListView lv_list;
	/**
	 * The adapter gets this same list instance, so filling it in place and calling
	 * notifyDataSetChanged is enough to redraw.
	 */
	private List<CarModelSeriesVO> list = new ArrayList<CarModelSeriesVO>();
	private AdapterCarSeriesModel adapter;

	private CarModelSeriesVO brand;
	private CarModelSeriesVO series;
	private boolean isNextLevel = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_service_car_model_select);
		TextView tvHeader = (TextView) findViewById(R.id.tv_header);
		tvHeader.setText("选择车型");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityCarModelSelect.this.finish();
			}
		});

		brand = (CarModelSeriesVO) getIntent().getSerializableExtra(
				"brand");
		series = (CarModelSeriesVO) getIntent().getSerializableExtra(
				"series");
		isNextLevel = getIntent().getBooleanExtra("isNextLevel", false);
		initView();
		loadData();
	}

	private void initView() {
		lv_list = (ListView) findViewById(R.id.lv_list);
		lv_list.setOnItemClickListener(clickListener);
		adapter = new AdapterCarSeriesModel(mContext,
				R.layout.item_model_series, list);
		lv_list.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void loadData() {
		String url = "http://carapi.example/carBSMList.do";
		RequestParams params = new RequestParams();
		params.add("_type", "3");
		// The "series" extra must be present, because its id is read here with no null check.
		params.add("parent_id", series.getId());
		HttpUtil.get(url, params, listener);
	}

	private HttpUtil.RequestListener listener = new HttpUtil.RequestListener() {

		@Override
		public void success(String response) {
			Gson gson = new Gson();
			List<CarModelSeriesVO> datas = gson.fromJson(response,
					new TypeToken<List<CarModelSeriesVO>>() {
					}.getType());
			// Only the first entry with id "-1" is removed. If there is none, select stays null
			// and the remove below takes out nothing unless the list holds a null.
			CarModelSeriesVO select = null;
			for (CarModelSeriesVO vo : datas) {
				if (vo.getId().equals("-1")) {
					select = vo;
					break;
				}
			}
			datas.remove(select);
			// Appends to whatever the list already holds; loadData runs once per onCreate.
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
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Both branches use the same result code; isNextLevel only decides whether brand and
			// series go back with the model.
			if (isNextLevel) {
				Intent intent = new Intent();
				Bundle b = new Bundle();
				b.putSerializable("brand", brand);
				b.putSerializable("series", series);
				b.putSerializable("model", list.get(position));
				intent.putExtras(b);
				setResult(Constants.CAR_MODEL_RESULT, intent);
				finish();
			} else {
				Intent intent = new Intent();
				Bundle b = new Bundle();
				b.putSerializable("model", list.get(position));
				intent.putExtras(b);
				setResult(Constants.CAR_MODEL_RESULT, intent);
				finish();
			}

		}
	};
}
