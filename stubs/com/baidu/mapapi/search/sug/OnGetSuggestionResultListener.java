/* Stand-in for the Baidu search SDK's OnGetSuggestionResultListener (com.baidu.mapapi.search.sug), which no public registry serves. */
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
