/* Stand-in for the Baidu map SDK's DistanceUtil (com.baidu.mapapi.utils), which is not on Maven Central: metres between two points. */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class DistanceUtil {

    public static double getDistance(LatLng a, LatLng b) {
        double r = Math.PI / 180;
        double x = (b.longitude - a.longitude) * r * Math.cos((a.latitude + b.latitude) / 2 * r);
        double y = (b.latitude - a.latitude) * r;
        return Math.sqrt(x * x + y * y) * 6371000;
    }
}
