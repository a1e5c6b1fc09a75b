/* Stand-in for the Baidu map SDK's MarkerOptions (com.baidu.mapapi.map), which is not on Maven Central: a marker's position. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
