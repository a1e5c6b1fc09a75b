/*
 * Builds the car-accessory shopping home screen from one product list fetched over HTTP. Each
 * product whose recommendType is "1" joins a carousel. Each one marked "2" fills one of five
 * category images, picked by productType 1 to 5. Clicking a category tile or its image opens
 * ActivityProductCategoryList with the matching productType and title, and the two text views open
 * the shopping cart and the order list. The category images become clickable only once a product
 * has been assigned to them.
 */
package cn.velnorex.mobile.carservice.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnorex.mobile.carservice.activity.ActivityMyOrderList;
import cn.velnorex.mobile.carservice.activity.ActivityProductCategoryList;
import cn.velnorex.mobile.carservice.activity.ActivityShoppingCartList;
import cn.velnorex.mobile.carservice.http.HttpUtil;
import cn.velnorex.mobile.carservice.model.ProductVO;
import cn.velnorex.mobile.carservice.util.StringUtil;
import cn.velnorex.mobile.carservice.widget.ViewProductImg;
import cn.velnorex.mobile.service.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentCarDiy extends AbstractFragment implements View.OnClickListener
{
	private final String TAG = "FragmentCarDiy";
	private TextView shoppingCart;
	private TextView my;
	private ImageView iv_decoration;
	private ImageView iv_refit;
	private ImageView iv_vehicle_electronic;
	private ImageView iv_maintain;
	private ImageView iv_easy_damaged;
	private LinearLayout ll_product_img;
	/**
	 * Stays null until a response is parsed; initData does nothing while it is null.
	 */
	private List<ProductVO> list;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		return inflater.inflate(R.layout.fragment_car_diy, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {		
		super.onActivityCreated(savedInstanceState);
		
		initView();
		loadData();
	}

	private void initView() {
		ll_product_img = (LinearLayout) fragment.findViewById(R.id.ll_product_img);
		
		shoppingCart = findTextViewById(R.id.tv_shoppingcar);
		shoppingCart.setOnClickListener(this);
		my = findTextViewById(R.id.tv_my);
		my.setOnClickListener(this);
		findLayoutById(R.id.ll_product_decoration).setOnClickListener(this);
		iv_decoration = findImageViewById(R.id.iv_decoration);
		findLayoutById(R.id.ll_product_refit).setOnClickListener(this);
		iv_refit = findImageViewById(R.id.iv_refit);
		findLayoutById(R.id.ll_product_vehicle_electronic).setOnClickListener(this);
		iv_vehicle_electronic = findImageViewById(R.id.iv_vehicle_electronic);
		findLayoutById(R.id.ll_product_maintain).setOnClickListener(this);
		iv_maintain = findImageViewById(R.id.iv_maintain);
		findLayoutById(R.id.ll_product_easy_damaged).setOnClickListener(this);
		iv_easy_damaged = findImageViewById(R.id.iv_easy_damaged);
	}
	
	private void loadData(){
		String url = "http://api.carservice.example/appDIY.do";
		RequestParams params = new RequestParams();
		// No query parameters are sent; the server returns the whole recommended product set.
		HttpUtil.get(url, params, listener);
	}

	private HttpUtil.RequestListener listener = new HttpUtil.RequestListener(){

		@Override
		public void success(String result) {
			try{	
				// The response is expected to have the shape {"body":{"results":[...]}}. If body
				// or results is missing, a JSONException is thrown and logged, and initData is not
				// reached.
				JSONObject data = new JSONObject(result);
				JSONObject body = data.getJSONObject("body");
				String datas = body.getString("results");
				Gson gson = new Gson();
				// The results value is re-read as a string and then parsed by Gson into a typed
				// ProductVO list.
				list = gson.fromJson(datas, new TypeToken<List<ProductVO>>(){}.getType());
				initData();
			}catch(JSONException oe){
				Log.e(TAG, "loadDatas() Exception: " + oe.getMessage());
			}catch(Exception e){
				Log.e(TAG, "loadDatas() Exception: " + e.getMessage());
			}
		}
		@Override
		public void failed(Throwable t) {
			showErrorMsg("抱歉,数据加载失败了!");
		}
	};

	private void initData(){
		if(list != null){
			// Collects the carousel products in server order.
			List<ProductVO> ads = new ArrayList<ProductVO>();
			for(ProductVO product : list){
				// Calling equals on the constant avoids a null-pointer error when recommendType is
				// absent.
				if("1".equals(product.getRecommendType())){//设置轮播图
					ads.add(product);
				}else if("2".equals(product.getRecommendType())){//设置dm图
					//dm图的类型 1，2，3，4，5
					int productType = StringUtil.getInt(product.getProductType());
					switch (productType) {
					case 1:
						// If two products share a type, the later one overwrites the image and
						// tag. For example, two type-1 products leave only the second one
						// displayed.
						ImageLoader.getInstance().displayImage("http://api.carservice.example"+product.getTitleImg(), iv_decoration);
						iv_decoration.setTag(product);//商品对象
						// The click listener is attached here and not in initView, so an image
						// with no product stays unclickable while its enclosing tile still
						// responds.
						iv_decoration.setOnClickListener(this);
						break;
					case 2:
						ImageLoader.getInstance().displayImage("http://api.carservice.example"+product.getTitleImg(), iv_refit);
						iv_refit.setTag(product);//商品对象
						iv_refit.setOnClickListener(this);
						break;
					case 3:
						ImageLoader.getInstance().displayImage("http://api.carservice.example"+product.getTitleImg(), iv_vehicle_electronic);
						iv_vehicle_electronic.setTag(product);//商品对象
						iv_vehicle_electronic.setOnClickListener(this);
						break;
					case 4:
						ImageLoader.getInstance().displayImage("http://api.carservice.example"+product.getTitleImg(), iv_maintain);
						iv_maintain.setTag(product);//商品对象
						iv_maintain.setOnClickListener(this);
						break;
					case 5:
						ImageLoader.getInstance().displayImage("http://api.carservice.example"+product.getTitleImg(), iv_easy_damaged);
						iv_easy_damaged.setTag(product);//商品对象
						iv_easy_damaged.setOnClickListener(this);
						break;
					}
				}
			}
			// The carousel is built even when no product has recommendType "1", in which case it
			// gets an empty list.
			ViewProductImg view = new ViewProductImg(mContext, ads, true);
			ll_product_img.addView(view);
		}
	}
	
	@Override
	public void onClick(View v) {
		// The tile layout and its image lead to the same category screen. The productType extras
		// "1" to "5" match the switch cases in initData.
		int id = v.getId();
		if(id == R.id.tv_shoppingcar){//我的购物车
			startActivity(new Intent(mContext, ActivityShoppingCartList.class));
		}else if(id == R.id.tv_my){//查看我的订单
			Intent intent = new Intent(mContext, ActivityMyOrderList.class);
			startActivity(intent);
		}else if(id == R.id.ll_product_decoration || id == R.id.iv_decoration){//内饰精品类
			Intent intent = new Intent(mContext, ActivityProductCategoryList.class);
			intent.putExtra("title", "内饰精品类");
			intent.putExtra("productType", "1");
			startActivity(intent);
		}else if(id == R.id.ll_product_refit || id == R.id.iv_refit){//外部改装
			Intent intent = new Intent(mContext, ActivityProductCategoryList.class);
			intent.putExtra("title", "外部改装类");
			intent.putExtra("productType", "2");
			startActivity(intent);
		}else if(id == R.id.ll_product_vehicle_electronic || id == R.id.iv_vehicle_electronic){//车载电子产品
			Intent intent = new Intent(mContext, ActivityProductCategoryList.class);
			intent.putExtra("title", "车载电子产品");
			intent.putExtra("productType", "3");
			startActivity(intent);
		}else if(id == R.id.ll_product_maintain || id == R.id.iv_maintain){//养护产品
			Intent intent = new Intent(mContext, ActivityProductCategoryList.class);
			intent.putExtra("title", "养护产品");
			intent.putExtra("productType", "4");
			startActivity(intent);
		}else if(id == R.id.ll_product_easy_damaged || id == R.id.iv_easy_damaged){//易损易耗品
			Intent intent = new Intent(mContext, ActivityProductCategoryList.class);
			intent.putExtra("title", "易损易耗品");
			intent.putExtra("productType", "5");
			startActivity(intent);
		}
	}
	
}
