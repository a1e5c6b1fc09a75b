/*
 * Shows one product for purchase and lets the user pick a color and a quantity, then add it to the
 * cart or go on to order confirmation. onCreate binds the views and fills them in one of two ways:
 * from a ProductVO passed in the intent, or by fetching fields from the server by productId. Only
 * the ProductVO path sets the product field, and the two action buttons in onClick depend on it.
 * The chosen color is held in buycolor, while the quantity is read back from et_buynum when a
 * button is clicked.
 */
package cn.velnorex.mobile.carservice.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnorex.mobile.carservice.http.HttpUtil;
import cn.velnorex.mobile.carservice.http.HttpUtil.RequestListener;
import cn.velnorex.mobile.carservice.model.ProductVO;
import cn.velnorex.mobile.carservice.service.ShoppingCartService;
import cn.velnorex.mobile.carservice.util.MyActivityManager;
import cn.velnorex.mobile.carservice.util.StringUtil;
import cn.velnorex.mobile.carservice.util.UtilPreference;
import cn.velnorex.mobile.carservice.widget.ViewProductImg;
import cn.velnorex.mobile.service.R;

import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityProduct extends Container implements OnClickListener {

	private final String TAG = "ActivityProduct";
	private Context mContext;
	private EditText et_buynum;// 购买数量
	private LinearLayout ll_product_img, ll_color_category;
	private TextView tv_title, tv_price, tv_freight, tv_address;
	private TextView tv_sale_countl, tv_product_detail;

	/**
	 * Every color cell built by loadDatas(ProductVO), in creation order; colorOnClickListener
	 * walks this list to move the highlight.
	 */
	private List<TextView> tvColorList = new ArrayList<TextView>();// 颜色分类选择
	/**
	 * Stays null when the product has no colors, so with a product set the cart and buy buttons
	 * stop at the color prompt.
	 */
	private String buycolor;// 购买的颜色

	/**
	 * Set only when the intent carries a ProductVO; stays null when the screen is opened by
	 * productId.
	 */
	ProductVO product;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_product);

		MyActivityManager.getInstance().addActivity(this);

		// 返回按钮
		Button btnBack = (Button) findViewById(R.id.backBtn);
		btnBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Must run before either loadDatas, which writes into the title, price, freight, address
		// and sales views bound here.
		initView();
		ll_product_img = (LinearLayout) findViewById(R.id.ll_product_img);
		ll_color_category = (LinearLayout) findViewById(R.id.ll_color_category);

		tv_product_detail = (TextView) findViewById(R.id.tv_product_detail);
		tv_product_detail.setText(Html.fromHtml("<u>详情介绍</u>"));
		tv_product_detail.setTextColor(Color.rgb(0x33, 0x66, 0xCD));
		tv_product_detail.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ActivityProduct.this, ActivityProductDetail.class);
				// The tag holds the product_desc value stored by whichever loadDatas ran; before
				// that it is null, and a null extra is sent.
				String url = (String) v.getTag();
				intent.putExtra("desc_url", url);
				startActivity(intent);
			}
		});

		Intent intent = getIntent();
		// A passed product fills the screen at once without a request; otherwise only the id is
		// known and the details are fetched.
		product = (ProductVO) intent.getSerializableExtra("product");
		if (product != null) {
			loadDatas(product);
		} else {
			String productId = intent.getStringExtra("productId");
			loadDatas(productId);
		}
	}

	private void initView() {
		et_buynum = editText(R.id.et_buynum);
		// Restores "1" when the field loses focus empty, so the quantity is not left blank by
		// typing.
		et_buynum.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					String buynum = et_buynum.getText().toString();
					if (StringUtil.isBlank(buynum))
						et_buynum.setText("1");
				}
			}
		});

		textView(R.id.tv_subtract).setOnClickListener(this);
		textView(R.id.tv_add).setOnClickListener(this);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_price = (TextView) findViewById(R.id.tv_price);

		tv_freight = (TextView) findViewById(R.id.tv_freight);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_sale_countl = (TextView) findViewById(R.id.tv_sale_count);

		button(R.id.btn_add_shoppingcart).setOnClickListener(this);
		button(R.id.btn_buy).setOnClickListener(this);
	}

	private void loadDatas(ProductVO product) {
		// Always three entries, in this order: real photo, location photo, installed-effect photo.
		List<String> urlList = new ArrayList<String>();
		urlList.add(product.getRealImg());
		urlList.add(product.getLocalImg());
		urlList.add(product.getInstallEffectImg());

		final ViewProductImg view = new ViewProductImg(mContext, urlList);
		ll_product_img.addView(view);

		tv_title.setText(product.getProductName());
		tv_price.setText(product.getPrice());
		tv_product_detail.setTag(product.getProductDesc());
		tv_freight.setText("免运费");
		tv_sale_countl.setText("月销：" + product.getSaleNum() + "笔");
		tv_address.setText(product.getAreas());

		LinearLayout ll = null;
		ll_color_category.removeAllViews();
		String colors = product.getColor();
		if (!StringUtil.isBlank(colors)) {
			String[] colorArray = colors.split(",");
			for (int i = 0; i < colorArray.length; i++) {
				String color = colorArray[i];

				// Colors go two per row: an even index starts a new row. For "red,blue,green", red
				// and blue share row one, and green starts row two.
				if (i % 2 == 0) {
					ll = new LinearLayout(mContext);
					LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					ll.setLayoutParams(llParams);
					ll.setPadding(0, 5, 0, 0);
				}

				TextView tv = new TextView(mContext);
				// Zero width with weight 1 splits each row equally, so a lone last color fills its
				// whole row.
				LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(0, 80, 1.0f);
				tvParams.setMargins(5, 5, 5, 5);
				tv.setLayoutParams(tvParams);
				tv.setTag("color" + i);
				tv.setText(color);
				tv.setTextSize(16);
				tv.setTextColor(Color.BLACK);
				tv.setGravity(Gravity.CENTER);
				// The first color starts selected, so buycolor is set even if the user never taps
				// a cell.
				if (i == 0) {
					tv.setBackgroundResource(R.drawable.rect_bg_press);
					buycolor = color;
				} else
					tv.setBackgroundResource(R.drawable.common_rect);

				tv.setOnClickListener(colorOnClickListener);

				ll.addView(tv);
				tvColorList.add(tv);
				// A row is attached once it holds two cells or the last color is placed; in the
				// example, row one is added at i=1 and row two at i=2.
				if (i % 2 == 1 || i == colorArray.length - 1)
					ll_color_category.addView(ll);
			}
		}
	}

	private void loadDatas(String productId) {
		String url = "http://shop-api.example/loadAppProductInfo.do";
		RequestParams params = new RequestParams();
		params.add("product_id", productId);

		showProgress("正在加载数据，请稍后...");
		// This path fills only price, description tag, monthly sales and images; product stays
		// null, so the action buttons end in the invalid-page branch.
		HttpUtil.get(url, params, new RequestListener() {
			public void success(String response) {
				disShowProgress();
				try {
					JSONObject json = new JSONObject(response);
					JSONObject data = json.getJSONObject("body");
					// Each field is applied only when its key is present. A response without
					// "body" throws and is only logged, leaving the screen unfilled.
					if (data.has("price"))
						tv_price.setText(Html.fromHtml("价格:   <font color='#f48000'>" + data.getString("price") + "</font>元"));

					if (data.has("product_desc"))
						tv_product_detail.setTag(data.getString("product_desc"));
					if (data.has("month_sale"))
						tv_sale_countl.setText("月销量：" + data.getString("month_sale"));

					// Only the image keys that are present are added, so this list can hold zero
					// to three URLs.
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

			// The error message is shown through the progress display after the loading one is
			// dismissed.
			public void failed(Throwable error) {
				disShowProgress();
				showProgress(error.getMessage());
			}
		});
	}

	private void changeBuyNum(boolean isAdd) {
		String now = et_buynum.getText().toString();
		// Subtracting below 1 resets the quantity to 1 with a message. For example "1" gives 0,
		// which becomes 1, while a blank field plus add gives "1".
		int nowNum = 0;
		if (StringUtil.isBlank(now))
			nowNum = 0;
		else
			nowNum = StringUtil.getInt(now);

		if (isAdd) {
			nowNum++;
			et_buynum.setText(String.valueOf(nowNum));
		} else {
			nowNum--;
			if (nowNum <= 0) {
				showErrorMsg("不能再少了哦");
				nowNum = 1;
			}
			et_buynum.setText(String.valueOf(nowNum));
		}
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_subtract) {
			changeBuyNum(false);
		} else if (id == R.id.tv_add) {
			changeBuyNum(true);
		} else if (id == R.id.btn_add_shoppingcart || id == R.id.btn_buy) {
			// The color check applies only with a product; without one, control falls through to
			// the invalid-page branch after the quantity check.
			if (product != null && StringUtil.isBlank(buycolor)) {
				showErrorMsg("您还没有选择颜色哦");
				return;
			}

			String buyNum = et_buynum.getText().toString();
			// Text that is not a whole number, or too large for one, counts as 0.
			if (StringUtil.isBlank(buyNum) || StringUtil.getInt(buyNum) < 1) {
				showErrorMsg("至少购买一个哦");
				return;
			}

			// The chosen color and quantity are written into the product before it is saved to the
			// cart or handed to order confirmation.
			if (product != null) {
				product.setBuycolor(buycolor);
				product.setBuynum(StringUtil.getInt(buyNum));
				if (id == R.id.btn_add_shoppingcart) {
					// The cart entry is stored under the "userId" preference value.
					String account = UtilPreference.getStringValue(mContext, "userId");
					ShoppingCartService service = ShoppingCartService.getInstance(mContext);
					service.save(product, account);

					showMsgAndDisProgress("已加入购物车");
				} else if (id == R.id.btn_buy) {
					List<ProductVO> vos = new ArrayList<ProductVO>();
					vos.add(product);
					// The order screen receives a one-item list; ArrayList is Serializable, so the
					// cast holds.
					startActivity(new Intent(mContext, ActivityOrderConfirm.class).putExtra("products", (Serializable) vos));
				}
			} else {
				showErrorMsg("该页面已失效");
				finish();
			}
		}
	}

	/**
	 * A field initializer runs at construction, before onCreate calls loadDatas, so this listener
	 * exists when the color cells are built.
	 */
	OnClickListener colorOnClickListener = new OnClickListener() {
		public void onClick(View v) {
			for (int i = 0; i < tvColorList.size(); i++) {
				TextView other = tvColorList.get(i);
				if (v.equals(other)) {
					other.setBackgroundResource(R.drawable.rect_bg_press);
					// Buycolor takes the tapped cell's text, which is the color name set when the
					// cell was built.
					buycolor = ((TextView) v).getText().toString();
				} else
					other.setBackgroundResource(R.drawable.common_rect);
			}
		}
	};
}
