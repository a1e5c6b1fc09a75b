/*
 * Shows the user's orders in a five-tab ViewPager, with a cursor image that slides under the tab
 * labels. onCreate reads the user id from preferences and the starting tab from the "currIndex"
 * intent extra. It then builds the cursor, the pager and the tab pages, in that order, and
 * requests the orders. Each page selection animates the cursor, recolours the labels and requests
 * the list again. The shared field currIndex drives both the request status and which ViewOrder
 * page receives the Gson-parsed OrderVO list.
 */
package cn.velnorex.mobile.carservice.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnorex.mobile.carservice.http.HttpUtil;
import cn.velnorex.mobile.carservice.model.OrderVO;
import cn.velnorex.mobile.carservice.util.MyActivityManager;
import cn.velnorex.mobile.carservice.util.StringUtil;
import cn.velnorex.mobile.carservice.util.UtilPreference;
import cn.velnorex.mobile.carservice.widget.ViewOrder;
import cn.velnorex.mobile.service.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单列表
 * 
 */
public class ActivityMyOrderList extends Container {
	private final String TAG = "ActivityMyOrderList";
	private String userId;
	private List<OrderVO> list;
	private ViewPager viewPager; //滑动页卡
	private PagerAdapter pagerAdapter; // Tab页适配器
	private ImageView cursor; // 动画图片
	private int bmpW; // 动画图片宽度
	private ArrayList<View> viewsList = new ArrayList<View>();
	private boolean[] loaded = new boolean[5];
	private int offset = 0;// 动画图片偏移量
	public int currIndex = 0;// 当前页卡编号
	private ArrayList<View> tabs = new ArrayList<View>();// 所有选项卡
	private LinearLayout view_datas;
	private LinearLayout view_loading;
	private TextView tv_not_data;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_myorder_list);
		MyActivityManager.getInstance().addActivity(this);
		for (int i = 0; i < loaded.length; i++) {// 标志位初始化
			loaded[i] = false;
		}
		userId = UtilPreference.getStringValue(mContext, "userId");
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		offset = 0;
		// The tab defaults to 0 when the extra is absent; ActivityOrderConfirm opens this screen
		// with 1.
		currIndex = this.getIntent().getIntExtra("currIndex", 0);
		// InitImageView must run before initViewPager, because the PageChangeListener built there
		// computes its step sizes from offset and bmpW at construction. initViewPager must run
		// before initView, which calls pagerAdapter.notifyDataSetChanged().
		InitImageView();
		initViewPager();
		initView();
		loadDatas(currIndex);
	}

	private void initView() {
		this.textView(R.id.tv_header).setText("我的订单");
		view_datas = (LinearLayout) findViewById(R.id.view_datas);
		view_loading = (LinearLayout) findViewById(R.id.view_loading);
		tv_not_data = (TextView) findViewById(R.id.tv_not_data);
		tabs.add(findViewById(R.id.tab_1));
		tabs.add(findViewById(R.id.tab_2));
		tabs.add(findViewById(R.id.tab_3));
		tabs.add(findViewById(R.id.tab_4));
		tabs.add(findViewById(R.id.tab_5));
		for (int i = 0; i < tabs.size(); i++) {
			tabs.get(i).setOnClickListener(new MyOnClickListener(i));
		}
		// These views go into the same list object the adapter holds, so they appear as pages once
		// the adapter is notified below.
		viewsList.add(new ViewOrder(mContext));
		viewsList.add(new ViewOrder(mContext));
		viewsList.add(new ViewOrder(mContext));
		viewsList.add(new ViewOrder(mContext));
		viewsList.add(new ViewOrder(mContext));
		pagerAdapter.notifyDataSetChanged();
		viewPager.setCurrentItem(currIndex); // 页卡已加入，打开所要求的选项卡
	}

	/**
	 * The status parameter comes from currIndex rather than pageIndex. Both callers pass a value
	 * equal to currIndex at call time, because onPageSelected updates currIndex before calling.
	 * The request always asks for page 1 with up to 50 rows.
	 */
	private void loadDatas(int pageIndex) {
		String status = StringUtil.valueOf(currIndex);
		viewSwitch(view_loading, view_datas, DATA_LOAD_ING);
		String url = "http://api.carservice.example/appOrderList.do";
		RequestParams params = new RequestParams();
		params.add("status", status);
		params.add("userId", userId);
		params.add("page", "1");
		params.add("rows", "50");
		// The request is asynchronous; the loading view stays shown until listener reports success
		// or failure.
		HttpUtil.get(url, params, listener);
	}

	private HttpUtil.RequestListener listener = new HttpUtil.RequestListener() {

		@Override
		public void success(String response) {
			viewSwitch(view_loading, view_datas, DATA_LOAD_COMPLETE);
			try {
				JSONObject result = new JSONObject(response);
				// A missing or non-array "rows" throws JSONException, which is only logged. The
				// loading state has already been switched off by then, and neither the list nor
				// the no-data text changes.
				JSONArray datas = result.getJSONArray("rows");
				if(datas != null && datas.length() > 0){
					view_datas.setVisibility(View.VISIBLE);
					tv_not_data.setVisibility(View.GONE);
					// "rows" is read again as a raw string so Gson can map it straight onto
					// List<OrderVO>.
					String results = result.getString("rows");
					Gson gson = new Gson();
					list = gson.fromJson(results, new TypeToken<List<OrderVO>>() {}.getType());
					// The target page is chosen by currIndex as it stands when the response
					// arrives.
					doShowList(currIndex,list);
				}else{
					view_datas.setVisibility(View.GONE);
					tv_not_data.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				Log.e(TAG, "loadDatas() Exception: " + e.getMessage());
			} catch (Exception e) {
				Log.e(TAG, "loadDatas() Exception: " + e.getMessage());
			}
		}

		@Override
		public void failed(Throwable error) {
			viewSwitch(view_loading, view_datas, DATA_LOAD_FAIL);
		}
	};

	/**
	 * Each index from 0 to 4 hands the list to the ViewOrder at that position; any other index
	 * does nothing.
	 */
	private void doShowList(int pageIndex, List<OrderVO> list) {
		if(pageIndex == 0){
			((ViewOrder)viewsList.get(pageIndex)).loadDatas(list);
		}else if(pageIndex == 1){
			((ViewOrder)viewsList.get(pageIndex)).loadDatas(list);
		}else if(pageIndex == 2){
			((ViewOrder)viewsList.get(pageIndex)).loadDatas(list);
		}else if(pageIndex == 3){
			((ViewOrder)viewsList.get(pageIndex)).loadDatas(list);
		}else if(pageIndex == 4){
			((ViewOrder)viewsList.get(pageIndex)).loadDatas(list);
		}
	}
	
	/**
	 * 初始化动画
	 */
	private void InitImageView() {
		offset = 0;
		cursor = imageView(R.id.cursor);
		bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.tab_selected_line).getWidth();

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// This centres the cursor inside the first fifth of the screen. For example, with a
		// 1080-pixel screen and a 60-pixel line: 1080/5 = 216, and (216 - 60)/2 = 78. A line wider
		// than a fifth would give a negative offset.
		offset = (screenW / 5 - bmpW) / 2;

		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}

	private void initViewPager() {
		// This relies on viewPager having been found in onCreate; otherwise the call throws
		// NullPointerException.
		viewPager.removeAllViews(); // 清空
		viewsList.clear();
		
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// The adapter keeps a reference to viewsList, which is empty at this point. initView fills
		// it later.
		pagerAdapter = new MyPagerAdapter(mContext, viewsList);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(currIndex); // 首次加载某个选项卡
		viewPager.setOnPageChangeListener(new PageChangeListener()); // 设置监听事件
	}

	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	}

	class MyPagerAdapter extends PagerAdapter {
		private List<View> views = null;
		private Context mContext;

		public MyPagerAdapter(Context mContext, List<View> views) {
			this.mContext = mContext;
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			if (getCount() > 1) {
				((ViewPager) container).removeView(views.get(position));
			}
		}

		/**
		 * The page view itself serves as the key object, which isViewFromObject matches by
		 * identity.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));

			return views.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE表示重新加载所有视图
			return PagerAdapter.POSITION_NONE;
		}
	}
	
	class PageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Adjacent tabs are one cursor step apart: two margins plus the line width, about one
		 * fifth of the screen. In the example, 78 * 2 + 60 = 216.
		 */
		int one = offset * 2 + bmpW; // 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量

		/**
		 * This method will be invoked when a new page becomes selected.
		 * position: Position index of the new selected page.
		 */
		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			// Distances are multiples of one. Going from tab 1 to tab 3 with one = 216 slides the
			// cursor from x = 216 to x = 648. Returning to tab 0 slides it back from currIndex *
			// one to 0.
			switch (position) {
			case 0:
				/**
				 * TranslateAnimation(startX, toX, startY, toY) 参数说明 formXDelta 动画开始的点离当前View X坐标上的差值
				 * toXDelta 动画结束的点离当前View X坐标上的差值 fromYDelta 动画开始的点离当前View Y坐标上的差值 toYDelta
				 * 动画结束的点离当前View Y坐标上的差值
				 */
				animation = new TranslateAnimation(currIndex * one, 0, 0, 0);
				break;
			case 1:
			case 2:
			case 3:
			case 4:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one * position, 0, 0);
				} else {
					animation = new TranslateAnimation(currIndex * one, one * position, 0, 0);
				}
				break;
			}
			// currIndex must change before loadDatas below, so the request carries the new tab's
			// status.
			currIndex = position;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			cursor.startAnimation(animation);
			changeTxtColor(position);// 更改文字颜色
			Log.i("onPageSelected", "切换页面加载订单列表选项卡：" + position);
			loadDatas(position);
		}

		/**
		 * 改变文字颜色
		 * 
		 * @param pageIndex
		 */
		private void changeTxtColor(int pageIndex) {
			// Each tab view is cast to TextView, so every tab id in the layout must be a TextView.
			// The selected label turns orange and all the others turn black.
			for (int i = 0; i < tabs.size(); i++) {
				if (i == pageIndex) {
					((TextView) tabs.get(i)).setTextColor(Color.rgb(255, 140,71));
				} else {
					((TextView) tabs.get(i)).setTextColor(Color.BLACK);
				}
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}
	
	public void comeBack(View v) {
		this.finish();
	}
	
}
