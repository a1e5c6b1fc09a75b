/* Stand-in for the Baidu map SDK's BaiduMap (com.baidu.mapapi.map), which is not on Maven Central: records the markers and the map status (centre, zoom). */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final MapView view;
    private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    private MapStatus status;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void addOverlay(OverlayOptions options) {
        if (options instanceof MarkerOptions) {
            markers.add((MarkerOptions) options);
        }
        view.invalidate();
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = new MapStatus(update.target, update.zoom);
        view.invalidate();
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void clear() {
        markers.clear();
        view.invalidate();
    }

    /** Not in the SDK: the markers added so far, for the stand-in's readers. */
    public List<MarkerOptions> getMarkers() {
        return markers;
    }
}
