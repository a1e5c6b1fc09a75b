/* Stand-in for the Baidu search SDK's OnGetPoiSearchResultListener (com.baidu.mapapi.search.poi), which no public registry serves. */
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);
}
