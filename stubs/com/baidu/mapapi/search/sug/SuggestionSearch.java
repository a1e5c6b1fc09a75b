/*
 * Stand-in for the Baidu search SDK's SuggestionSearch (com.baidu.mapapi.search.sug), which no
 * public registry serves: suggestions answer, on the main thread as the SDK does, with the places
 * of the stand-in's place file whose name starts with the keyword, nearest to the option's point first.
 */
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.Places;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
    private OnGetSuggestionResultListener listener;
    private boolean destroyed;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        final List<SuggestionResult.SuggestionInfo> found = new ArrayList<SuggestionResult.SuggestionInfo>();
        for (Places.Place place : Places.find(option.keyword, true, option.location, 0)) {
            SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
            info.key = place.name;
            info.city = place.city;
            info.district = place.address;
            info.pt = place.location;
            found.add(info);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetSuggestionResult(new SuggestionResult(found));
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
