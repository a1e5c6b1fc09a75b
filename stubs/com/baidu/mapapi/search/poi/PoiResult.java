/* Stand-in for the Baidu search SDK's PoiResult (no public registry serves it): only a callback's parameter type here. */
package com.baidu.mapapi.search.poi;

public class PoiResult {
}
