/*
 * Stand-in for the Baidu map SDK's MapView (com.baidu.mapapi.map), which is not on Maven Central:
 * a view that draws a plain placeholder (a pale field, a dot for each marker at the centre) and
 * holds the BaiduMap that records markers, zoom and centre and hears of taps.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Empty here and in onPause; the SDK's MapView resumes and pauses its map.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    /** Drops the map's markers, as the SDK frees the map. */
    public void onDestroy() {
        map.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(226, 236, 214));
        paint.setColor(Color.RED);
        if (!map.getMarkers().isEmpty()) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, 12, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            map.click(event.getX() - getWidth() / 2f, event.getY() - getHeight() / 2f);
        }
        return true;
    }
}
