/*
 * Shows a read-only product summary: price, rating, monthly sales, photos and a link to the detail
 * page. onCreate binds the views, then loadDatas requests the product by the intent's productId.
 * The response fills whichever fields it contains. There is no purchase or cart action on this
 * screen.
 */
package cn.velnorex.mobile.carservice.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnorex.mobile.carservice.http.HttpUtil;
import cn.velnorex.mobile.carservice.http.HttpUtil.RequestListener;
import cn.velnorex.mobile.carservice.util.MyActivityManager;
import cn.velnorex.mobile.carservice.widget.ViewProductImg;
import cn.velnorex.mobile.service.R;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityProductInfo extends Container {

	private final String TAG = "ActivityProductInfo";
	private Context mContext;
	LinearLayout ll_product_img;
	TextView tv_product_detail, tv_evaluate, tv_price, tv_sale_countl;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_product_info);

		MyActivityManager.getInstance().addActivity(this);

		// 设置标题
		TextView tv = (TextView) findViewById(R.id.tv_header);
		tv.setText("产品信息");

		// 返回按钮
		Button btnBack = (Button) findViewById(R.id.backBtn);
		btnBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Binds price, rating and sales views, which the response handler writes into.
		initView();
		ll_product_img = (LinearLayout) findViewById(R.id.ll_product_img);
		tv_product_detail = (TextView) findViewById(R.id.tv_product_detail);
		tv_product_detail.setText(Html.fromHtml("<u>详情介绍</u>"));
		tv_product_detail.setTextColor(Color.rgb(0x33, 0x66, 0xCD));
		tv_product_detail.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ActivityProductInfo.this, ActivityProductDetail.class);
				// The tag is null until a response with product_desc arrives, so an early tap
				// sends a null desc_url.
				String url = (String) v.getTag();
				intent.putExtra("desc_url", url);
				startActivity(intent);
			}
		});

		Intent intent = getIntent();
		String productId = intent.getStringExtra("productId");

		// With no productId extra, a null id is put into the request parameters.
		loadDatas(productId);
	}

	private void initView() {
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_evaluate = (TextView) findViewById(R.id.tv_evaluate);
		tv_sale_countl = (TextView) findViewById(R.id.tv_sale_count);
	}

	private void loadDatas(String productId) {
		String url = "http://shop-api.example/loadAppProductInfo.do";
		RequestParams params = new RequestParams();
		params.add("product_id", productId);

		// The progress display stays up until the request calls back with either success or
		// failed.
		showProgress("正在加载数据，请稍后...");
		HttpUtil.get(url, params, new RequestListener() {
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject json = new JSONObject(response);
					JSONObject data = json.getJSONObject("body");
					// Each field is updated only when its key is present, so absent fields keep
					// their layout defaults.
					if (data.has("price"))
						tv_price.setText(Html.fromHtml("价格:   <font color='#f48000'>" + data.getString("price") + "</font>元"));

					if (data.has("product_desc"))
						tv_product_detail.setTag(data.getString("product_desc"));
					// The rating is shown as sent, prefixed with the label and no unit.
					if (data.has("product_score"))
						tv_evaluate.setText("评价:" + data.getString("product_score"));
					if (data.has("month_sale"))
						tv_sale_countl.setText("月销量：" + data.getString("month_sale"));

					// Photo URLs are collected in a fixed order, real, location, installed effect,
					// skipping absent keys, so the gallery can get zero to three images.
					List<String> urlList = new ArrayList<String>();
					if (data.has("real_img"))
						urlList.add(data.getString("real_img"));

					if (data.has("local_img"))
						urlList.add(data.getString("local_img"));

					if (data.has("install_effect_img"))
						urlList.add(data.getString("install_effect_img"));

					ViewProductImg view = new ViewProductImg(mContext, urlList);
					ll_product_img.addView(view);
				} catch (JSONException e) {
					Log.e(TAG, "loadDatas() Exception: " + e.getMessage());
				} catch (Exception e) {
					Log.e(TAG, "loadDatas() Exception: " + e.getMessage());
				}
			}

			// On failure the error text replaces the loading message in the progress display.
			public void failed(Throwable error) {
				disShowProgress();
				showProgress(error.getMessage());
			}
		});
	}
}
