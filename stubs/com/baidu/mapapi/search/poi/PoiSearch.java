/*
 * Stand-in for the Baidu search SDK's PoiSearch (com.baidu.mapapi.search.poi), which no public
 * registry serves: a search near a point answers, on the main thread as the SDK does, with the
 * places of the stand-in's place file that hold the keyword, within the radius, nearest first.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.Places;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        final List<PoiInfo> pois = new ArrayList<PoiInfo>();
        for (Places.Place place : Places.find(option.keyword, false, option.location, option.radius)) {
            PoiInfo poi = new PoiInfo();
            poi.name = place.name;
            poi.address = place.address;
            poi.city = place.city;
            poi.location = place.location;
            pois.add(poi);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetPoiResult(new PoiResult(pois));
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
