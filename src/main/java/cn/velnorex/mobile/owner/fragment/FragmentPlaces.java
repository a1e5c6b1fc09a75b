/*
 * Base for screens that list places around the car. It asks the server for the car's position and,
 * once a usable one arrives, calls onCar so the subclass can start its search. Subclasses pass
 * their results to show, which fills an adapter of "name, line break, text" rows and a parallel
 * list of points. Tapping a row starts navigation from the car to that row's point.
 */
package cn.velnorex.mobile.owner.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.velnorex.mobile.R;
import cn.velnorex.mobile.owner.model.DevicestatusVO;
import cn.velnorex.mobile.owner.widget.BaiduMapView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of places found around the car (its position from the server), a row navigating there
 * from the car. FragmentRefuel and FragmentNavigation fill it.
 */
public abstract class FragmentPlaces extends AbstractFragment implements BaiduMapView.MapCallBack {
	protected BaiduMapView baiduMap;
	/**
	 * Stays null until carInfo receives a non-zero position; show and the row tap both check it.
	 */
	protected LatLng car;
	private ArrayAdapter<String> adapter;
	/**
	 * Kept in the same order as the adapter's rows, so a row's position indexes its point.
	 */
	private final List<LatLng> points = new ArrayList<LatLng>();

	/** The car's position has come in. */
	protected abstract void onCar();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_places, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1);
		ListView list = (ListView) fragment.findViewById(R.id.lv_places);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (car == null) {
					showErrorMsg("无法获取车辆位置信息，请稍候重试！");
					return;
				}
				LatLng to = points.get(position);
				String name = adapter.getItem(position);
				// Every row contains the line break that show adds, so cutting before it gives the
				// place name alone.
				baiduMap.baiduNavigation(car.latitude, car.longitude, "车辆位置", to.latitude, to.longitude,
						name.substring(0, name.indexOf('\n')));
			}
		});
		baiduMap = new BaiduMapView();
		baiduMap.initMap(getActivity());
		baiduMap.initNavigation(this);
		findTextViewById(R.id.tv_places_tip).setText("正在获取车辆位置...");
		baiduMap.requestOneCarLocation(this);
	}

	/** Lists the places: a name, the text under it and the point. */
	protected void show(List<String> names, List<String> texts, List<LatLng> at, String none) {
		adapter.clear();
		points.clear();
		// The caller must pass names, texts and at of equal length, since one index reads all
		// three.
		points.addAll(at);
		for (int i = 0; i < names.size(); i++) {
			String text = texts.get(i);
			if (car != null) {
				// Adds the distance from the car in kilometres to one decimal, only when the car
				// is known: for example, 2456 m gives 2.5公里.
				text += "  " + String.format("%.1f公里", DistanceUtil.getDistance(car, at.get(i)) / 1000);
			}
			adapter.add(names.get(i) + "\n" + text);
		}
		// Clears the tip when there are rows; otherwise shows the caller's message.
		findTextViewById(R.id.tv_places_tip).setText(names.isEmpty() ? none : "");
	}

	@Override
	public void carInfo(DevicestatusVO status) {
		// A zero latitude or longitude is treated as having no position, the same as a null
		// status.
		if (status == null || status.getLat() == 0 || status.getLon() == 0) {
			findTextViewById(R.id.tv_places_tip).setText("无法获取车辆位置信息！");
			return;
		}
		car = new LatLng(status.getLat(), status.getLon());
		findTextViewById(R.id.tv_places_tip).setText("");
		onCar();
	}

	@Override
	public void interestSearch(PoiResult results, int type) throws Exception {
	}

	@Override
	public void suggestionSearch(SuggestionResult result) throws Exception {
	}

	@Override
	public void telephoneLocation(BDLocation location) {
	}

	@Override
	public void navigationStatus(Boolean status) {
	}

	@Override
	public void address(BDLocation location) throws Exception {
	}

	@Override
	public void address(ReverseGeoCodeResult result) {
	}

	@Override
	public void onDestroy() {
		// Guards against a destroy that comes before onActivityCreated has created the map
		// wrapper.
		if (baiduMap != null) {
			baiduMap.onDestory();
		}
		super.onDestroy();
	}
}
