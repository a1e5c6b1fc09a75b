/* Stand-in for the Baidu map SDK's MapStatusUpdate (com.baidu.mapapi.map), which is not on Maven Central: a change of centre and zoom. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
    final LatLng target;
    final float zoom;

    MapStatusUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
