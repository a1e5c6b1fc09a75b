/*
 * Marks one point, taken from the "lat" and "lon" string extras, on a Baidu map zoomed to level
 * 16, and fills the address text by reverse-geocoding the same point. The geocoder answers
 * asynchronously through its listener. onDestroy releases the map view and the geocoder.
 */
package cn.velnorex.mobile.install.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.velnorex.mobile.install.R;
import cn.velnorex.mobile.install.util.MyActivityManager;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

/**
 * 查看测试数据的位置：地图标注和地址
 */
public class ActivityTestLocate extends Container {
    private MapView mMapView;
    private GeoCoder mSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_install_test_locate);
        MyActivityManager.getInstance().addActivity(this);
        final TextView tv_address = (TextView) findViewById(R.id.tv_address);
        // Both extras are required: parseDouble throws on a null or non-numeric string, and the
        // screen then fails to open.
        LatLng point = new LatLng(Double.parseDouble(getIntent().getStringExtra("lat")),
                Double.parseDouble(getIntent().getStringExtra("lon")));

        mMapView = (MapView) findViewById(R.id.bmapView);
        BaiduMap baiduMap = mMapView.getMap();
        baiduMap.addOverlay(new MarkerOptions().position(point));
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(point, 16));

        mSearch = GeoCoder.newInstance();
        // Only the reverse lookup is ever started, so the forward-geocode callback is left empty.
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // The address text is set from inside the callback because the lookup finishes
                // after onCreate has returned.
                tv_address.setText(result.getAddress());
            }
        });
        // Started after the listener is set, so the answer always has a handler to go to.
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(point));
    }

    @Override
    protected void onDestroy() {
        // The map and the geocoder are released before super.onDestroy, while the activity is
        // still in a valid state.
        mMapView.onDestroy();
        mSearch.destroy();
        super.onDestroy();
    }
}
