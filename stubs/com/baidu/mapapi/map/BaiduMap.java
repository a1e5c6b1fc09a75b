/*
 * Stand-in for the Baidu map SDK's BaiduMap (com.baidu.mapapi.map), which is not on Maven Central:
 * records the markers, traffic layer and the map status (centre, zoom); a snapshot is a
 * bitmap of the placeholder view; taps on the map and on markers are reported to their listeners.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
    private final MapView view;
    private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    private final List<Marker> markerOverlays = new ArrayList<Marker>();
    private MapStatus status;
    private boolean traffic;
    private OnMarkerClickListener markerClickListener;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private OnMapClickListener clickListener;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    BaiduMap(MapView view) {
        this.view = view;
    }

    public Overlay addOverlay(OverlayOptions options) {
        // Only markers are kept; other options give a bare Overlay, where the SDK returns its own
        // kind, such as Polyline.
        Overlay overlay = new Overlay();
        if (options instanceof MarkerOptions) {
            markers.add((MarkerOptions) options);
            Marker marker = new Marker((MarkerOptions) options);
            markerOverlays.add(marker);
            overlay = marker;
        }
        view.invalidate();
        return overlay;
    }

    /** A change of centre or zoom keeps the part that the update leaves unset. */
    public void setMapStatus(MapStatusUpdate update) {
        LatLng target = update.target != null || status == null ? update.target : status.target;
        float zoom = update.zoom > 0 || status == null ? update.zoom : status.zoom;
        status = new MapStatus(target, zoom);
        view.invalidate();
    }

    public void setTrafficEnabled(boolean enabled) {
        traffic = enabled;
    }

    public boolean isTrafficEnabled() {
        return traffic;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** Hands a bitmap of the map's view to the callback, on the main thread. */
    public void snapshot(final SnapshotReadyCallback callback) {
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    /** Not in the SDK: a user's tap on the index-th marker added. */
    public void tapMarker(int index) {
        if (markerClickListener != null) {
            markerClickListener.onMarkerClick(markerOverlays.get(index));
        }
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void clear() {
        markers.clear();
        markerOverlays.clear();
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
