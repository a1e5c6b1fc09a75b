/*
 * Petrol-station search: once the car's position is known, it searches for stations within 10 km
 * and lists each with its address and distance from the car.
 */
package cn.velnorex.mobile.owner.fragment;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

/** The house keeper's best petrol stations: those within 10 km of the car, nearest first. */
public class FragmentRefuel extends FragmentPlaces {
	private static final int RADIUS = 10000;

	@Override
	protected void onCar() {
		baiduMap.poiSearch(car, "加油站", RADIUS, this);
	}

	@Override
	public void interestSearch(PoiResult results, int radius) {
		List<String> names = new ArrayList<String>();
		List<String> texts = new ArrayList<String>();
		List<LatLng> at = new ArrayList<LatLng>();
		for (PoiInfo poi : results.getAllPoi()) {
			names.add(poi.name);
			texts.add(poi.address);
			at.add(poi.location);
		}
		// The search hands back the radius, 10000, so the empty message reads 10000 / 1000 = 10
		// km.
		show(names, texts, at, "附近" + radius / 1000 + "公里内没有加油站");
	}
}
