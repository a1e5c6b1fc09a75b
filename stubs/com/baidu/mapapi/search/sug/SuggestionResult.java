/* Stand-in for the Baidu search SDK's SuggestionResult (no public registry serves it): only a callback's parameter type here. */
package com.baidu.mapapi.search.sug;

public class SuggestionResult {
}
