/* Stand-in for the Baidu map SDK's Marker (com.baidu.mapapi.map), which is not on Maven Central: a marker on the map, as its options made it. */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    private final MarkerOptions options;

    Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public Bundle getExtraInfo() {
        return options.getExtraInfo();
    }
}
