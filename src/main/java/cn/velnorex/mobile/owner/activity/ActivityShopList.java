/*
 * Lists shops within the distance given by the "km" extra. onCreate sets up Baidu navigation,
 * sends the search request, and builds the list. The reply fills three parallel lists: distance
 * text, shop name and picture URL, which are passed to AdapterShop. The raw reply is kept in
 * shopInfo, so a tapped row sends the whole reply plus its position to ActivityShopDetail, which
 * reads the same results array by that index.
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnorex.mobile.R;
import cn.velnorex.mobile.owner.adapter.AdapterShop;
import cn.velnorex.mobile.owner.http.HttpUtil;
import cn.velnorex.mobile.owner.model.DevicestatusVO;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.UtilPreference;
import cn.velnorex.mobile.owner.widget.BaiduMapView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityShopList extends Container {

    /**
     * Assigned only in initListView. The search reply calls notifyDataSetChanged on it, so the
     * reply must be handled after initListView has run, or the resulting exception is only
     * printed.
     */
    private BaseAdapter baseAdapter = null;
    private ListView lvShop = null;
    /**
     * Raw search response. A tap before it arrives passes a null ShopInfo, and the detail screen
     * then keeps showing its loading progress.
     */
    private String shopInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_list);
        MyActivityManager.getInstance().addActivity(this);
        ((TextView) findViewById(R.id.tv_header)).setText("商户信息列表");
        Button btnBack = (Button) findViewById(R.id.backBtn);
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ActivityShopList.this.onBackPressed();
            }
        });
        try {
            // Local instance used only for initNavigation. Every method of the callback passed
            // here is empty.
            BaiduMapView baiduMap = new BaiduMapView();
            baiduMap.initMap(this);
            baiduMap.initNavigation(mapCallBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadData();
        // initListView looks up the ListView itself and overwrites the passed lvShop argument, so
        // the lvShop field stays null.
        initListView(lvShop, imageUrl, company, mileage);
    }

    /**
     * Index i in mileage, company and imageUrl all describe results[i]. Each result appends
     * exactly one value to each list, "" when the field is missing, so the lists stay aligned with
     * row positions.
     */
    private List<String> mileage = new ArrayList<String>();

    private List<String> company = new ArrayList<String>();

    private List<String> imageUrl = new ArrayList<String>();

    private void loadData() {
        // A missing or zero "km" sends no request, so the list stays empty.
        int km = getIntent().getIntExtra("km", 0);
        if (km != 0) {
            String agentId = UtilPreference.getStringValue(getApplicationContext(), "agentId");
            String deviceNo = UtilPreference.getStringValue(getApplicationContext(), "deviceNo");
            RequestParams params = new RequestParams();
            params.add("distance", km + "");
            params.add("agentId", agentId);
            params.add("deviceNo", deviceNo);
            HttpUtil.get("http://api.service.example/appSearchBusi.do", params, new HttpUtil.RequestListener() {
                public void success(String response) {
                    shopInfo = response;
                    try {
                        JSONObject jsonObject = new JSONObject(response).getJSONObject("body");
                        JSONArray jsonArray = jsonObject.optJSONArray("results");
                        // A "result" field in the body is a server message shown instead of the
                        // results, and no rows are added.
                        if (!jsonObject.has("result")) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                if (object.has("distances")) {
                                    mileage.add(object.getString("distances"));
                                } else {
                                    mileage.add("");
                                }
                                if (object.has("busiName")) {
                                    company.add(object.getString("busiName"));
                                } else {
                                    company.add("");
                                }
                                if (object.has("filePath")) {
                                    // filePath is server-relative, so the host is prefixed to make
                                    // a full URL for the adapter.
                                    imageUrl.add("http://api.service.example" + object.getString("filePath"));
                                } else {
                                    imageUrl.add("");
                                }
                            }
                            baseAdapter.notifyDataSetChanged();
                        } else {
                            showErrorMsg(jsonObject.getString("result"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Failure is ignored, leaving the list empty and shopInfo null.
                @Override
                public void failed(Throwable error) {

                }
            });
        }
    }

    /**
     * Attaches AdapterShop, holding the three lists, to the view found by id and sets the row
     * click handler.
     */
    private void initListView(ListView lvShop, List<String> imageUrl, List<String> company, List<String> mileage) {
        lvShop = (ListView) findViewById(R.id.lv_shop);
        baseAdapter = new AdapterShop(this, lvShop, imageUrl, company, mileage);
        lvShop.setAdapter(baseAdapter);
        lvShop.setOnItemClickListener(itemClickListener);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Bundle bundle = new Bundle();
            bundle.putString("ShopInfo", shopInfo);
            // The row position doubles as the index into body.results. This holds because rows are
            // appended in the order of the results array.
            bundle.putInt("Id", position);
            Intent intent = new Intent(ActivityShopList.this, ActivityShopDetail.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    /**
     * Placeholder callback required by initNavigation; this screen reacts to none of the map
     * events.
     */
    BaiduMapView.MapCallBack mapCallBack = new BaiduMapView.MapCallBack() {
        @Override
        public void address(BDLocation location) throws Exception {

        }

        @Override
        public void carInfo(DevicestatusVO carStatus) throws Exception {

        }

        @Override
        public void address(ReverseGeoCodeResult result) {
        }

        @Override
        public void navigationStatus(Boolean status) {

        }

        @Override
        public void suggestionSearch(SuggestionResult suggestionresult) throws Exception {

        }

        @Override
        public void interestSearch(PoiResult poiResults, int i) throws Exception {

        }

        @Override
        public void telephoneLocation(BDLocation location) {

        }
    };

}
