/*
 * Lists car brands fetched from the server under letter headers with a sidebar index, and returns
 * the tapped brand to the caller. onCreate reads isNextLevel, binds the adapter to list and then
 * sends the request. The response listener fills list in place and refreshes the adapter. When
 * isNextLevel is true, a tap opens the series page instead, and that page's result is passed back
 * up as this page's result.
 */
package cn.velnorex.mobile.carservice.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.carservice.adapter.AdapterCarBrand;
import cn.velnorex.mobile.carservice.http.HttpUtil;
import cn.velnorex.mobile.carservice.http.HttpUtil.RequestListener;
import cn.velnorex.mobile.carservice.model.CarModelSeriesVO;
import cn.velnorex.mobile.carservice.model.Constants;
import cn.velnorex.mobile.carservice.util.LetterUtil;
import cn.velnorex.mobile.carservice.widget.LetterSidebar;
import cn.velnorex.mobile.service.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择车品牌
 */
public class ActivityCarBrandSelect extends Container {
	private InputMethodManager inputMethodManager;
	private List<CarModelSeriesVO> list = new ArrayList<CarModelSeriesVO>();
	private AdapterCarBrand adapter;
	private LetterSidebar sidebar;
	private boolean isNextLevel = false;
	private ListView lv_list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mContext = this;
		setContentView(R.layout.activity_service_car_brand_select);
		((TextView) findViewById(R.id.tv_header)).setText("选择车品牌");
		findViewById(R.id.backBtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		isNextLevel = getIntent().getBooleanExtra("isNextLevel", false);
		initView();
		loadData();
	}

	private void initView() {
		lv_list = (ListView) findViewById(R.id.lv_list);
		sidebar = (LetterSidebar) findViewById(R.id.sidebar);
		sidebar.setListView(lv_list);
		lv_list.setOnItemClickListener(clickListener);
		lv_list.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						&& getCurrentFocus() != null) {
					inputMethodManager.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// Returning false leaves the touch to the list, so scrolling and item clicks still
				// work after the keyboard is hidden.
				return false;
			}
		});

		// list is still empty here; the response listener adds to it and then calls
		// notifyDataSetChanged.
		adapter = new AdapterCarBrand(mContext, R.layout.item_model_series, list, sidebar);
		lv_list.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	/** 加载品牌数据 */
	private void loadData() {
		String url = "http://api.orders.example/carBSMList.do";
		RequestParams params = new RequestParams();
		params.add("_type", "1");
		HttpUtil.get(url, params, listener);
	}
	
	/** 请求结果监听器 */
	private RequestListener listener = new RequestListener() {
		@Override
		public void success(String json) {
			Gson gson = new Gson();
			CarModelSeriesVO select = null;
			List<CarModelSeriesVO> models = gson.fromJson(json,
					new TypeToken<List<CarModelSeriesVO>>() {
			}.getType());
			// Entries with id "-1" get no header and are held aside. If several occur, only the
			// last is kept in select. With none, remove(null) removes nothing.
			for (CarModelSeriesVO model : models) {
				if (!model.getId().equals("-1")) {
					setModelHearder(model);
				} else {
					select = model;
				}
			}
			models.remove(select);
			// Sorts ascending by header string, so the "#" group comes ahead of "A" ('#' is code
			// 35, 'A' is 65). The sort is stable, so entries with equal headers keep their
			// response order.
			Collections.sort(models, new Comparator<CarModelSeriesVO>() {
				@Override
				public int compare(CarModelSeriesVO lhs, CarModelSeriesVO rhs) {
					return lhs.getHeader().compareTo(rhs.getHeader());
				}
			});
			// Appended without clearing list; loadData runs only once, from onCreate.
			list.addAll(models);
			adapter.notifyDataSetChanged();
		}

		@Override
		public void failed(Throwable t) {
			showErrorMsg(t.getMessage());
		}
	};
	
	/** item选择事件 */
	private OnItemClickListener clickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(isNextLevel) {
				//jump to series select page
				Intent intent = new Intent(mContext, ActivityCarSeriesSelect.class);
				Bundle b = new Bundle();
				b.putSerializable("brand", list.get(position));
				intent.putExtras(b);
				intent.putExtra("isNextLevel", true);
				// Request code 1 is the code onActivityResult matches to relay the series pick.
				startActivityForResult(intent, 1);
			} else {
				Intent intent = new Intent();
				Bundle b = new Bundle();
				b.putSerializable("brand", list.get(position));
				intent.putExtras(b);
				setResult(Constants.CAR_BRAND_RESULT, intent);
				finish();
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a series pick from request 1 is relayed, with the series page's intent returned
		// unchanged under the brand result code. Any other result leaves this page open.
		if(requestCode == 1 && resultCode == Constants.CAR_SERIES_RESULT) {
			setResult(Constants.CAR_BRAND_RESULT, data);
			finish();
		}
	}
	
	/**
	 * Example: a header whose lower-cased first character is a digit or a non-Latin letter becomes
	 * "#". One starting with a–z keeps the upper-cased LetterUtil result.
	 */
	protected void setModelHearder(CarModelSeriesVO model) {
		model.setHeader(LetterUtil.getFirstPinyin(model.getText()).toUpperCase());
		char letter = model.getHeader().toLowerCase().charAt(0);
		if(letter <'a' || letter > 'z'){
			model.setHeader("#");
		}
	}
}
