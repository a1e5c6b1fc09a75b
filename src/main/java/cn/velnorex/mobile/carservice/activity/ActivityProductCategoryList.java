/*
 * Shows a paged list of products of one type, filtered by the user's car and by price, sort order
 * and a name query. loadCarInfo runs first and fills brand, series and model from the stored car,
 * then starts the first page request. Every filter change goes through reoadDatas, which empties
 * products, resets page to 1 and calls loadDatas; loadDatas reads all filter fields at request
 * time and appends each reply to products, the list the adapter shows. Pulling from the end asks
 * for the next page until products holds total items. The brand, series and model dropdowns share
 * one carModelSeries list, which loadCarType refills.
 */
package cn.velnorex.mobile.carservice.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velnorex.mobile.carservice.adapter.AdapterCarModelSeries;
import cn.velnorex.mobile.carservice.adapter.AdapterProductCategory;
import cn.velnorex.mobile.carservice.http.HttpUtil;
import cn.velnorex.mobile.carservice.model.CarModelSeriesVO;
import cn.velnorex.mobile.carservice.model.ProductVO;
import cn.velnorex.mobile.carservice.util.DialogUtil;
import cn.velnorex.mobile.carservice.util.MyActivityManager;
import cn.velnorex.mobile.carservice.util.StringUtil;
import cn.velnorex.mobile.carservice.util.SystemServiceManager;
import cn.velnorex.mobile.carservice.util.UtilPreference;
import cn.velnorex.mobile.service.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 零配件类型列表页
 *
 */
public class ActivityProductCategoryList extends Container implements View.OnClickListener {
	private static final String TAG = "ActivityProductCategoryList";
	
	/**
	 * Only pulling from the end is enabled, so every refresh gesture means load the next page.
	 */
	private PullToRefreshListView mListView;

	/**
	 * A new popup is built on every header click; the matching item listener dismisses whichever
	 * instance was built last.
	 */
	private PopupWindow popup_Price;
	private PopupWindow popup_BrandName;
	private PopupWindow popup_SeriesName;
	private PopupWindow popup_ModelName;
	private PopupWindow popup_Sort;

	private AdapterProductCategory adapterProductCategory;
	/**
	 * Replaced each time a brand, series or model dropdown opens; loadCarType notifies whichever
	 * instance is current when its reply arrives.
	 */
	private AdapterCarModelSeries carModelSeriesAdapter;

	private LinearLayout view_loading;
	private TextView tv_not_data;
	private EditText et_query;
	private ImageButton ib_search_clear;
	private Button btn_search;

	private String productType;
	private String carId;
	private String car_chepai;
	/**
	 * A null filter means no restriction and is sent as "-1". Changing brand clears series and
	 * model, and changing series clears model, so a deeper level never outlives a different
	 * parent.
	 */
	private CarModelSeriesVO brand, series, model;
	/**
	 * Empty strings mean no bound; they are still sent to the server as empty values.
	 */
	private String minPrice = "", maxPrice = "";
	/**
	 * One-based index into the sortType array: the first entry is "1", the third "3".
	 */
	private String orderType = "1";
	private String agentId;
	/**
	 * Filled when the sort popup opens and read by selectSortItem to log the chosen label.
	 */
	private String[] orderTypeArrays;
	
	/**
	 * Same list instance the adapter holds, so it is cleared and appended in place, never
	 * replaced.
	 */
	private List<ProductVO> products = new ArrayList<ProductVO>();
	private List<CarModelSeriesVO> carModelSeries = new ArrayList<CarModelSeriesVO>();
	
	/**
	 * page is one-based; total comes from the last reply's "total" and stays 0 until a reply
	 * carries it.
	 */
	private int page = 1;
	private int total = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before any view or request code runs, since all of it passes mContext.
		mContext = this;
		setContentView(R.layout.activity_product_category_list);
		MyActivityManager.getInstance().addActivity(this);
		initViews();
		initAdapter();
		// Goes last and itself calls loadDatas, so the first page request already carries the
		// car's brand, series and model.
		loadCarInfo();
	}

	public void comeBack(View v) {
		finish();
	}

	private void initViews() {
		// Read from stored preferences and sent as car_id by loadCarInfo.
		carId = UtilPreference.getStringValue(mContext, "carId");
		productType = this.getIntent().getStringExtra("productType");
		// Optional; when absent, loadDatas sends no busiId.
		agentId = this.getIntent().getStringExtra("agentId");
		String title = this.getIntent().getStringExtra("title");

		textView(R.id.tv_header).setText(title);

		findViewById(R.id.brandname).setOnClickListener(selectBrandName);
		findViewById(R.id.seriesname).setOnClickListener(selectSeriesName);
		findViewById(R.id.modelname).setOnClickListener(selectModelName);
		findViewById(R.id.price).setOnClickListener(selectPrice);
		findViewById(R.id.sort).setOnClickListener(selectSort);

		view_loading = (LinearLayout) findViewById(R.id.view_loading);
		tv_not_data = (TextView) findViewById(R.id.tv_not_data);

		et_query = editText(R.id.query);
		// Only toggles the clear button; typing alone never triggers a search.
		et_query.addTextChangedListener(watcher);
		ib_search_clear = (ImageButton) findViewById(R.id.search_clear);
		ib_search_clear.setOnClickListener(this);
		btn_search = button(R.id.btn_search);
		btn_search.setOnClickListener(this);
	}

	private void initAdapter() {
		products.clear();
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		adapterProductCategory = new AdapterProductCategory(mContext, products);
		mListView.setAdapter(adapterProductCategory);
		
		// Open the detail page of the selected product
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is taken by the pull-to-refresh header
				ProductVO vo = products.get(position-1);
				Intent intent = new Intent(mContext, ActivityProduct.class);
				intent.putExtra("product", vo);
				mContext.startActivity(intent);
			}
		});

		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		// Load the next page when pulled from the end
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// While total is 0 or every item is already held, no request is made and the pull
				// ends at once. Example: total 23 with 10 rows per page reaches 23 items after
				// page 3, so later pulls stop here.
				if (products.size() >= total) {
					adapterProductCategory.notifyDataSetChanged();
					mListView.onRefreshComplete();
				} else {
					// Advanced before the request, so loadDatas sends the new page number.
					page++;
					loadDatas();
				}
			}

		});
	}

	private void loadDatas() {
		// Builds the request from the current filter fields and appends the reply, so it serves
		// both a fresh page 1 after reoadDatas and the next page after a pull.
		RequestParams params = new RequestParams();
		params.add("productType", productType);
		
		// "-1" stands for no brand filter; series and model below follow the same rule.
		if (brand != null) {
			params.add("carBrandId", brand.getId());
		} else {
			params.add("carBrandId", "-1");
		}
		if (series != null) {
			params.add("carSeriesId", series.getId());
		} else {
			params.add("carSeriesId", "-1");
		}
		if (model != null) {
			params.add("carModelId", model.getId());
		} else {
			params.add("carModelId", "-1");
		}
		if (agentId != null) {
			params.add("busiId", agentId);
		}
		params.put("minPrice", minPrice);
		params.put("maxPrice", maxPrice);
		params.put("orderType", orderType);
		// The query box is read at each request, so a next-page pull uses whatever text it holds
		// now, even if search was not pressed again.
		if (!StringUtil.isBlank(et_query.getText().toString())) {
			params.add("productName", et_query.getText().toString());
		}
		params.add("page", StringUtil.valueOf(page));
		// Page size of 10, which the total check in onRefresh assumes when deciding whether more
		// pages exist.
		params.add("rows", "10");
		// The list is hidden while a page loads and shown again when the reply (or a failure) is in.
		mListView.setVisibility(View.GONE);
		view_loading.setVisibility(View.VISIBLE);
		String url = "http://api.carservice.example/appProductList.do";
		HttpUtil.post(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				mListView.setVisibility(View.VISIBLE);
				view_loading.setVisibility(View.GONE);
				try {
					Gson gson = new Gson();
					JSONObject result = new JSONObject(response);
					// getString returns the "rows" array as JSON text, which Gson then turns into
					// ProductVO objects; a missing "rows" throws and lands in the catch below.
					String rows = result.getString("rows");
					if (result.has("total")) {
						// When the reply has no "total", the previous value is kept.
						total = result.getInt("total");
					}
					List<ProductVO> datas = gson.fromJson(rows, new TypeToken<List<ProductVO>>() {}.getType());
					// Appends rather than replaces; a new filter gets a clean list only because
					// reoadDatas cleared it first.
					products.addAll(datas);
					// The empty-state text appears only when no products are held at all after the
					// reply, not when a later page comes back empty.
					if (products.size() > 0) {
						mListView.setVisibility(View.VISIBLE);
						tv_not_data.setVisibility(View.GONE);
					} else {
						mListView.setVisibility(View.GONE);
						tv_not_data.setVisibility(View.VISIBLE);
					}
					adapterProductCategory.notifyDataSetChanged();
					mListView.onRefreshComplete();
				} catch (Exception e) {
					e.printStackTrace();
					mListView.onRefreshComplete();
					showErrorMsg("加载数据失败!");
				}
			}

			@Override
			public void failed(Throwable error) {
				error.printStackTrace();
				// On a network failure the list is shown again with its current contents and the
				// pull spinner is stopped.
				mListView.setVisibility(View.VISIBLE);
				view_loading.setVisibility(View.GONE);
				mListView.onRefreshComplete();
				showErrorMsg("加载数据失败!");
			}
		});
	}
	
	/**
	 * Resets paging and contents, then loads page 1 with the current filters; every filter
	 * listener and the search button go through here.
	 */
	private void reoadDatas(){
		clearListViewDatas();
		loadDatas();
	}
	
	TextWatcher watcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) { 
			if (!StringUtil.isBlank(s.toString())) {
				ib_search_clear.setVisibility(View.VISIBLE);
			} else {
				ib_search_clear.setVisibility(View.INVISIBLE);
			}
		}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		public void afterTextChanged(Editable s) {}
	};
	
	/**
	 * Fetches the stored car's plate, brand, series and model. Every outcome (network failure,
	 * success, or a reply missing a field) ends in exactly one loadDatas call, so the list always
	 * gets its first page.
	 */
	private void loadCarInfo() {
		String url = "http://api.carservice.example/loadCustCarInfo.do";
		RequestParams params = new RequestParams();
		params.add("car_id", carId);
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void failed(Throwable error) {
				Log.e(TAG, "loadCarInfo() Exception: "+error.getMessage());
				showErrorMsg("加载车牌、车系、车型数据失败");
				loadDatas();
			}

			@Override
			public void success(String response) {
				try {
					JSONObject jsonObject=new JSONObject(response);
					// Every field is read with getString, so a reply lacking any one of them
					// throws and falls into the catch, which drops all three filters.
					jsonObject=jsonObject.getJSONObject("body");
					car_chepai = jsonObject.getString("car_chepai");
					
					brand = new CarModelSeriesVO();
					brand.setId(jsonObject.getString("brand_id"));
					brand.setText(jsonObject.getString("brand_name"));
					brand.setHeader(jsonObject.getString("brand_name"));
					
					series = new CarModelSeriesVO();
					series.setId(jsonObject.getString("series_id"));
					series.setText(jsonObject.getString("series_name"));
					series.setHeader(jsonObject.getString("series_name"));
					
					model = new CarModelSeriesVO();
					model.setId(jsonObject.getString("model_id"));
					model.setText(jsonObject.getString("model_name"));
					model.setHeader(jsonObject.getString("model_name"));
					
					// 在成功加载车牌信息后，加载商品列表
					loadDatas();
				} catch (Exception e) {
					Log.e(TAG, "loadCarInfo() Exception: "+e.getMessage());
					showErrorMsg("加载车牌、车系、车型数据失败");
					brand = series = model = null; // 车辆信息不全，不按车筛选
					loadDatas();
				}
			}
		});
	}

	
	/**
	 * 选择价格
	 */
	public View.OnClickListener selectPrice = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The layout holds five price entries; item4 opens the custom range dialog, the others
			// carry their range in their tag.
			final View view = View.inflate(mContext,
					R.layout.view_selectprice, null);
			view.findViewById(R.id.item0).setOnClickListener(selectPriceItem);
			view.findViewById(R.id.item1).setOnClickListener(selectPriceItem);
			view.findViewById(R.id.item2).setOnClickListener(selectPriceItem);
			view.findViewById(R.id.item3).setOnClickListener(selectPriceItem);
			view.findViewById(R.id.item4).setOnClickListener(selectPriceItem);
			popup_Price = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// 每次点击下拉列表的外部，使下拉消失
			popup_Price.setFocusable(true);
			popup_Price.setOutsideTouchable(true);
			// A background drawable is set because a PopupWindow only closes on outside touch when
			// it has a background.
			popup_Price.setBackgroundDrawable(new BitmapDrawable());
			popup_Price.setWidth(LayoutParams.MATCH_PARENT);
			popup_Price.showAsDropDown(v);
		}
	};
	/**
	 * 选择品牌
	 */
	public View.OnClickListener selectBrandName = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			View view = View.inflate(mContext, R.layout.view_selectrank, null);
			ListView listview = (ListView) view.findViewById(R.id.listview);

			// The popup first shows whatever carModelSeries holds from an earlier dropdown, until
			// loadCarType below replaces it.
			carModelSeriesAdapter = new AdapterCarModelSeries(mContext, carModelSeries);
			listview.setAdapter(carModelSeriesAdapter);
			listview.setOnItemClickListener(selectBrandNameItem);

			popup_BrandName = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			popup_BrandName.setFocusable(true);
			popup_BrandName.setOutsideTouchable(true);
			popup_BrandName.setBackgroundDrawable(new BitmapDrawable());
			popup_BrandName.setWidth(LayoutParams.MATCH_PARENT);
			popup_BrandName.showAsDropDown(v);

			// Type "1" lists brands and sends no parent id.
			loadCarType(null, "1");
		}
	};

	/**
	 * 选择品牌
	 */
	public AdapterView.OnItemClickListener selectBrandNameItem = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			popup_BrandName.dismiss();
			TextView tv = (TextView) view.findViewById(R.id.tv_name);
			// The chosen entry's VO is read from the tag on its tv_name view; if there is none,
			// nothing changes and no reload happens.
			CarModelSeriesVO info = (CarModelSeriesVO) tv.getTag();
			if (info == null) {
				showErrorMsg("错误：无法取得车品牌！");
				return;
			}
			// Entries with id "-1" are ignored: the popup closes but the filter and the list stay
			// as they were.
			if (!info.getId().equals("-1")) {
				// Picking the same brand again keeps series and model but still reloads page 1.
				if (brand != null && !brand.getId().equals(info.getId())) {// 上一次选择的跟这一次选择的不一样，清空车系和车型
					series = null;
					model = null;
				}
				brand = info;
				reoadDatas();
			}
		}
	};

	/**
	 * 选择车系
	 */
	public View.OnClickListener selectSeriesName = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Series can only be listed under a chosen brand, since their parent id is the brand's
			// id.
			if (brand == null) {
				showErrorMsg("请先选择车品牌");
				return;
			}
			View view = View.inflate(mContext, R.layout.view_selectrank, null);
			ListView listview = (ListView) view.findViewById(R.id.listview);
			carModelSeriesAdapter = new AdapterCarModelSeries(mContext, carModelSeries);
			listview.setAdapter(carModelSeriesAdapter);
			listview.setOnItemClickListener(selectSeriesNameItem);
			popup_SeriesName = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			popup_SeriesName.setFocusable(true);
			popup_SeriesName.setOutsideTouchable(true);
			popup_SeriesName.setBackgroundDrawable(new BitmapDrawable());
			popup_SeriesName.setWidth(LayoutParams.MATCH_PARENT);
			popup_SeriesName.showAsDropDown(v);

			// Type "2" lists the series under the given brand id.
			loadCarType(brand.getId(), "2");
		}
	};

	/**
	 * 选择车系
	 */
	public AdapterView.OnItemClickListener selectSeriesNameItem = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			popup_SeriesName.dismiss();
			TextView tv = (TextView) view.findViewById(R.id.tv_name);
			CarModelSeriesVO info = (CarModelSeriesVO) tv.getTag();
			if (info == null) {
				showErrorMsg("错误：无法取得车系！");
				return;
			}
			if (!info.getId().equals("-1")) {
				// Only model depends on series; brand is left as it is.
				if (series != null && !series.getId().equals(info.getId())) {// 上一次选择的跟这一次选择的不一样，清空车型
					model = null;
				}
				series = info;
				reoadDatas();
			}
		}
	};

	/**
	 * 选择车型
	 */
	public View.OnClickListener selectModelName = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Models are listed under a series, so one must be chosen first.
			if (series == null) {
				showErrorMsg("请先选择车系");
				return;
			}
			View view = View.inflate(mContext, R.layout.view_selectrank, null);
			ListView listview = (ListView) view.findViewById(R.id.listview);
			carModelSeriesAdapter = new AdapterCarModelSeries(mContext, carModelSeries);
			listview.setAdapter(carModelSeriesAdapter);
			listview.setOnItemClickListener(selectModelNameItem);
			popup_ModelName = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			popup_ModelName.setFocusable(true);
			popup_ModelName.setOutsideTouchable(true);
			popup_ModelName.setBackgroundDrawable(new BitmapDrawable());
			popup_ModelName.setWidth(LayoutParams.MATCH_PARENT);
			popup_ModelName.showAsDropDown(v);

			// Type "3" lists the models under the given series id.
			loadCarType(series.getId(), "3");
		}
	};
	
	/**
	 * 选择车型
	 */
	public AdapterView.OnItemClickListener selectModelNameItem = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			popup_ModelName.dismiss();
			TextView tv = (TextView) view.findViewById(R.id.tv_name);
			CarModelSeriesVO info = (CarModelSeriesVO) tv.getTag();
			if (info == null) {
				showErrorMsg("错误：无法取得车型！");
				return;
			}
			if (!info.getId().equals("-1")) {
				model = info;
				reoadDatas();
			}
		}
	};
	
	/**
	 * 选择排序
	 */
	public View.OnClickListener selectSort = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			View view = View.inflate(mContext, R.layout.view_selectrank, null);
			ListView listview = (ListView) view.findViewById(R.id.listview);
			// Reloaded on each open; selectSortItem relies on the same array to log the chosen
			// label.
			orderTypeArrays = getResources().getStringArray(R.array.sortType);
			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mContext, R.layout.item_service_type, R.id.tv_name, orderTypeArrays);
			listview.setAdapter(arrayAdapter);
			listview.setOnItemClickListener(selectSortItem);
			popup_Sort = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			popup_Sort.setFocusable(true);
			popup_Sort.setOutsideTouchable(true);
			popup_Sort.setBackgroundDrawable(new BitmapDrawable());
			popup_Sort.setWidth(LayoutParams.MATCH_PARENT);
			popup_Sort.showAsDropDown(v);
		}
	};
	
	/**
	 * 选择排序
	 */
	public AdapterView.OnItemClickListener selectSortItem = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			popup_Sort.dismiss();
			Log.d(TAG, "您选择的排序类型为：" + orderTypeArrays[position]);
			// 保存所选择的排序类型，在加载零配件的时候上送给Server
			orderType = String.valueOf(position+1);
			reoadDatas();
		}
	};
	
	/**
	 * 自定义价格范围
	 */
	protected void customPrice() {
		// Prices are whole numbers only. Both fields must be filled and the lower one must not
		// exceed the upper one.
		final View view = View.inflate(mContext, R.layout.dialog_customprice, null);
		DialogUtil.showView(mContext, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0,int arg1) {
				try {
					EditText from = (EditText) view.findViewById(R.id.et_fromPrice);
					EditText to = (EditText) view.findViewById(R.id.et_toPrice);
					String fromPrice = from.getText().toString();
					String toPrice = to.getText().toString();
					if (!(StringUtil.isBlank(fromPrice) || StringUtil.isBlank(toPrice))) {
						// parseInt throws on non-digits or out-of-range input, which the catch
						// reports as not a number. Example: 500 to 100 is rejected, 100 to 100 is
						// accepted.
						if (Integer.parseInt(fromPrice) > Integer.parseInt(toPrice)) {
							showErrorMsg("输入的价格范围有误！");
						} else {
							// Re-rendered through parseInt, so an input like "0100" is sent as
							// "100".
							minPrice = Integer.parseInt(fromPrice)+"";
							maxPrice = Integer.parseInt(toPrice)+"";
							reoadDatas();
						}
					} else {
						showErrorMsg("输入的价格是空的！");
					}
				} catch (Exception e) {
					e.printStackTrace();
					showErrorMsg("错误：您输入的不是数字！");
				}
			}
		}, view, "设置价格范围(单位：元)", null);
	}

	/**
	 * 选择价格
	 */
	public View.OnClickListener selectPriceItem = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			popup_Price.dismiss();
			// The custom entry opens a dialog and only that dialog reloads; the listed ranges
			// reload here.
			if (v.getId() == R.id.item4) {
				customPrice();
			} else {
				// The tag is split at its comma into min and max. item0 then clears both bounds,
				// whatever its tag holds.
				String []price=v.getTag().toString().split(",");
				minPrice=price[0];
				maxPrice=price[1];
				if(v.getId()==R.id.item0){
					minPrice="";
					maxPrice="";
				}
				reoadDatas();
			}
		}
	};
	
	/**
	 * The type selects the level: "1" brands with no parent, "2" series and "3" models under
	 * parentId. The reply is a bare JSON array that replaces carModelSeries in place, so the open
	 * dropdown's adapter sees it.
	 */
	private void loadCarType(String parentId,String type) {
		RequestParams params = new RequestParams();
		params.add("_type", type);
		if(!type.equals("1")){
			params.add("parent_id", parentId);
		}
		String url = "http://api.carservice.example/carBSMList.do";
		HttpUtil.get(url, params, new HttpUtil.RequestListener() {
			@Override
			public void success(String response) {
				Gson gson = new Gson();
				List<CarModelSeriesVO> datas = gson.fromJson(response, new TypeToken<List<CarModelSeriesVO>>() {}.getType());
				carModelSeries.clear();
				carModelSeries.addAll(datas);
				// Notifies only the adapter built most recently, which belongs to the dropdown
				// that made the request.
				carModelSeriesAdapter.notifyDataSetChanged();
			}

			@Override
			public void failed(Throwable error) {
				showErrorMsg(error.getMessage());
			}
		});
	}
	
	
	//去掉所有的datas数据，用来刷新数据的时候调用
	private void clearListViewDatas(){
		if(products!=null&&!products.isEmpty()){
			products.clear();
		}
		// page goes back to 1 even when the list was already empty, so the next loadDatas always
		// asks for the first page.
		page=1;
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_clear:
			// Clearing the text also hides this button through the watcher; it does not reload the
			// list.
			et_query.setText("");
			break;
		case R.id.btn_search:
			// Hides the keyboard, then searches from page 1 with the current query and filters.
			SystemServiceManager.hideSoftInputFromWindow(mContext, v);
			reoadDatas();
			break;
		}
	}
	
}
