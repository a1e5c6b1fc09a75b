/* Stand-in for the Baidu search SDK's GeoCodeResult (com.baidu.mapapi.search.geocode), which is not on Maven Central: a forward geocoding result (this stand-in makes none). */
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
