/* Stand-in for the Baidu map SDK's BaiduMap (com.baidu.mapapi.map), which is not on Maven Central: records the markers and the map status (centre, zoom). */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final MapView view;
    private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    private MapStatus status;
    private OnMapClickListener clickListener;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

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

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    /**
     * Not in the SDK: a tap dx, dy pixels off the view's centre, reported as the point there (the
     * centre is Beijing until one is set; 256 pixels span the world at zoom 0).
     */
    void click(float dx, float dy) {
        if (clickListener != null) {
            LatLng centre = status != null ? status.target : new LatLng(39.915, 116.404);
            double degrees = 360 / (256 * Math.pow(2, status != null ? status.zoom : 12));
            clickListener.onMapClick(new LatLng(centre.latitude - dy * degrees, centre.longitude + dx * degrees));
        }
    }
}
