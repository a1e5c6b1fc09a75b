package cn.velnorex.mobile.owner.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;

/**
 * The map's marker images: a dot in a colour with an arrow to the heading (degrees clockwise from
 * north; below 0: no heading). A road point is coloured by its flag: 1 smooth, 2 slow, 3 jammed.
 */
public class RoadAzimuthView {
	public static final int SIZE = 48;

	public static BitmapDescriptor azimuth(int azimuth, int flag) {
		int color = flag == 1 ? Color.rgb(0, 170, 0) : flag == 2 ? Color.rgb(240, 160, 0)
				: flag == 3 ? Color.RED : Color.GRAY;
		return BitmapDescriptorFactory.fromBitmap(draw(azimuth, color));
	}

	protected static Bitmap draw(int azimuth, int color) {
		Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		// Centre of the 48-pixel square is 24, and the dot's radius is SIZE / 4 = 12.
		float c = SIZE / 2f;
		canvas.drawCircle(c, c, SIZE / 4f, paint);
		if (azimuth >= 0) {
			// The arrow is drawn pointing up (north) and turned clockwise about the centre by the
			// heading; 90 points east.
			canvas.rotate(azimuth, c, c);
			Path arrow = new Path();
			// The tip is at y=1 and the base corners are at (16,18) and (32,18), inside the dot,
			// so arrow and dot join.
			arrow.moveTo(c, 1);
			arrow.lineTo(c - 8, c - 6);
			arrow.lineTo(c + 8, c - 6);
			arrow.close();
			canvas.drawPath(arrow, paint);
		}
		return bitmap;
	}
}
