/*
 * Shows one news item that the launching Intent passes as JSON in the "dataStr" extra, in one of
 * two layouts chosen by the integer extra "new_type". onCreate wires the header and back button,
 * binds the views through initView, then hands the JSON to initMarketInfo for type 0 or
 * initSaleInfo for type 1. Both paths parse the JSON with GsonUtil and load a URL from the parsed
 * object into their own WebView; the sale path also fills labelled text fields first.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnorex.mobile.R;
import cn.velnorex.mobile.owner.model.NewMarketVO;
import cn.velnorex.mobile.owner.model.NewSaleVO;
import cn.velnorex.mobile.owner.util.GsonUtil;
import cn.velnorex.mobile.owner.util.MyActivityManager;

public class ActivityNewDetail extends Container {
	
	//tv
	TextView tv_series;
	TextView tv_model;
	TextView tv_time;
	TextView tv_color;
	TextView tv_title;
	TextView tv_brand;
	TextView tv_price;
	TextView tv_click_count;
	//ll
	LinearLayout ll_new_market;
	LinearLayout ll_new_sale;
	//wv
	WebView wv_new_market;
	WebView wv_new_sale;
	
	/**
	 * Read from the "new_type" extra with a default of 0, so an Intent without it takes the market
	 * layout.
	 */
	int new_type;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_detail);
        MyActivityManager.getInstance().addActivity(ActivityNewDetail.this);
        TextView tv_header = (TextView)findViewById(R.id.tv_header);
        tv_header.setText("资讯详情");
        Button btnBack = (Button)findViewById(R.id.backBtn);
        btnBack.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		ActivityNewDetail.this.onBackPressed();
        	}
        });
        LinearLayout ll_new_market = (LinearLayout)findViewById(R.id.ll_new_market);
        LinearLayout ll_new_sale = (LinearLayout)findViewById(R.id.ll_new_sale);
        
        // Must run before initMarketInfo or initSaleInfo, because both write to the fields it
        // assigns.
        initView();
        
        Intent intent = getIntent();
        new_type = intent.getIntExtra("new_type", 0);
        String dataStr = intent.getStringExtra("dataStr"); 
        // Only 0 and 1 are handled; any other value leaves both sections at their layout
        // visibility and loads no data.
        if(new_type == 0){
        	ll_new_market.setVisibility(View.VISIBLE);
        	ll_new_sale.setVisibility(View.GONE);
        	initMarketInfo(dataStr);
        }
        if(new_type == 1){
        	ll_new_market.setVisibility(View.GONE);
        	ll_new_sale.setVisibility(View.VISIBLE);
        	initSaleInfo(dataStr);
        }
        
	}
	
	private void initView() {
		wv_new_market = (WebView)findViewById(R.id.wv_new_market);
		wv_new_sale = (WebView)findViewById(R.id.wv_new_sale);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_brand = (TextView)findViewById(R.id.tv_brand);
		tv_series = (TextView)findViewById(R.id.tv_series);
		tv_model = (TextView)findViewById(R.id.tv_model);
		tv_price = (TextView)findViewById(R.id.tv_price);
		tv_color = (TextView)findViewById(R.id.tv_color);
		tv_time = (TextView)findViewById(R.id.tv_time);
	}

	private void initMarketInfo(String dataStr) {
		NewMarketVO newVO = (NewMarketVO)GsonUtil.getInstance().convertJsonStringToObject(dataStr, NewMarketVO.class);
		// Set before loadUrl so page text with no declared charset is decoded as UTF-8.
		wv_new_market.getSettings().setDefaultTextEncodingName("utf-8") ;
		// CONTENT is loaded as a URL, not rendered as inline HTML.
		wv_new_market.loadUrl(newVO.getCONTENT());
	}
	
	private void initSaleInfo(String dataStr) {
		NewSaleVO newVO = (NewSaleVO)GsonUtil.getInstance().convertJsonStringToObject(dataStr, NewSaleVO.class);
		tv_title.setText(newVO.getTITLE());
		tv_brand.setText("品牌:"+newVO.getBRAND());
		tv_series.setText("系列:"+newVO.getSERIES());
		tv_model.setText("型号:"+newVO.getMODELNAME());
		// Html.fromHtml colours only the price number orange; the label and the unit keep the
		// default text colour.
		tv_price.setText(Html.fromHtml("价格:"+"<font color='#f48000'>"+newVO.getPRICE()+"</font>"+"元"));
		tv_color.setText("颜色:"+newVO.getCOLOR());
		tv_time.setText("发布时间:"+newVO.getHANDLETIME());
		wv_new_sale.getSettings().setDefaultTextEncodingName("utf-8") ;
		// CARDESC is likewise loaded as a URL rather than as markup.
		wv_new_sale.loadUrl(newVO.getCARDESC());
	}
}
