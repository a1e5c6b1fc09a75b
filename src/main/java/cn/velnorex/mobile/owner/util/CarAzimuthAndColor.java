package cn.velnorex.mobile.owner.util;

import android.graphics.Color;

import cn.velnorex.mobile.owner.model.DevicestatusVO;
import cn.velnorex.mobile.owner.widget.RoadAzimuthView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;

/** The car's marker: an arrow to its heading, green while running ("启动"), grey when off ("熄火"), orange otherwise. */
public class CarAzimuthAndColor extends RoadAzimuthView {
	private final DevicestatusVO status;

	public CarAzimuthAndColor(DevicestatusVO status) {
		this.status = status;
	}

	public BitmapDescriptor getIcon() {
		// Comparing from the literals lets a null status string fall through to orange.
		int color = "启动".equals(status.getStatus()) ? Color.rgb(0, 170, 0)
				: "熄火".equals(status.getStatus()) ? Color.GRAY : Color.rgb(240, 120, 0);
		// Each call draws a new bitmap for the current heading.
		return BitmapDescriptorFactory.fromBitmap(draw(status.getAzimuth(), color));
	}
}
