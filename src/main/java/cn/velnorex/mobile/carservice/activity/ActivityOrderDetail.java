/*
 * Shows the products of one order in a list, with their grand total. onCreate reads the order id
 * from the launching intent, builds the views, binds an empty list to the adapter and then
 * requests the order's product rows. On success the rows are parsed with Gson and appended to that
 * shared list. The adapter is then refreshed, and the total is recomputed from the list and
 * written to the totals view.
 */
package cn.velnorex.mobile.carservice.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.carservice.adapter.AdapterOrderDetail;
import cn.velnorex.mobile.carservice.http.HttpUtil;
import cn.velnorex.mobile.carservice.model.OrderProductVO;
import cn.velnorex.mobile.carservice.util.ArithUtil;
import cn.velnorex.mobile.carservice.util.MyActivityManager;
import cn.velnorex.mobile.service.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查看订单详情
 */
public class ActivityOrderDetail extends Container {

    private static final String TAG = "ActivityOrderDetail";
    private ListView mListView;
    /**
     * Backing list owned here and handed to the adapter; the request callback appends into it, so
     * it must stay the same instance the adapter holds.
     */
    private List<OrderProductVO> products;
    private AdapterOrderDetail adapter;
    private String orderId;
    private TextView totals;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        mContext = ActivityOrderDetail.this;
        MyActivityManager.getInstance().addActivity(ActivityOrderDetail.this);
        // May be null if the caller set no such extra; it is sent as the request parameter as it
        // is.
        orderId = getIntent().getStringExtra("orderId");
        // Order matters: the totals view and the adapter must exist before initDatas, because its
        // success callback writes to both.
        initViews();
        initAdapter();
        initDatas();
    }

    private void initAdapter() {
        products = new ArrayList<OrderProductVO>();
        mListView = (ListView) findViewById(R.id.listview);
        adapter = new AdapterOrderDetail(mContext, products);
        mListView.setAdapter(adapter);
    }

    private void initDatas() {
        RequestParams params = new RequestParams();
        params.add("orderId", orderId);
        HttpUtil.get("http://api.carservice.example/appOPList.do", params, new HttpUtil.RequestListener() {

            @Override
            public void success(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    // Only a non-empty "rows" array changes the list and total; an empty one
                    // leaves the screen blank and shows no message.
                    JSONArray datas = result.getJSONArray("rows");
                    if (datas != null && datas.length() > 0) {
                        // The array is read back as JSON text so Gson can map it through the
                        // TypeToken to a typed list of OrderProductVO.
                        String results = result.getString("rows");
                        Gson gson = new Gson();
                        List<OrderProductVO> lists = gson.fromJson(results, new TypeToken<List<OrderProductVO>>() {
                        }.getType());
                        products.addAll(lists);
                        adapter.notifyDataSetChanged();
                        // The total is recomputed over the whole list, not only over the rows just
                        // added.
                        double totalsAmount = countAmount(products);
                        totals.setText(ArithUtil.formatFractionDigits(ArithUtil.round(totalsAmount, 2), 2));
                    }
                } catch (Exception e) {
                    Log.e(TAG, String.valueOf(e.getMessage()));
                    showErrorMsg("获取订单商品异常");
                }
            }

            @Override
            public void failed(Throwable error) {
                showErrorMsg("系统繁忙，请稍候再试");
            }
        });

    }

    /**
     * 计算总金额
     *
     * @param products
     */
    private double countAmount(List<OrderProductVO> products) {
        // Sums price times buy count for each line through ArithUtil; for example lines of 12.5 ×
        // 2 and 10 × 1 give 25 + 10 = 35. An empty list yields 0.
        double totalsAmount = 0;
        for (OrderProductVO vo : products) {
            double subtotal = ArithUtil.mul(vo.getPRICE(), String.valueOf(vo.getBUY_NUM()));
            totalsAmount = ArithUtil.add(totalsAmount, subtotal);
        }
        return totalsAmount;
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        textView(R.id.tv_header).setText("订单详情");
        totals = textView(R.id.tv_totals);
    }

    public void comeBack(View v) {
        finish();
    }

}
