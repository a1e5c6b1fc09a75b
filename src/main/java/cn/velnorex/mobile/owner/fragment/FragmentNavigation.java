/*
 * Route navigation built on the places list. Typing a destination asks the map SDK for name
 * suggestions near the car. Each batch of results replaces the list, and a tapped row starts
 * navigation from the car.
 */
package cn.velnorex.mobile.owner.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import cn.velnorex.mobile.R;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.SuggestionResult;

import java.util.ArrayList;
import java.util.List;

/** The house keeper's route navigation: a destination typed, its suggestions, a route there from the car. */
public class FragmentNavigation extends FragmentPlaces {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		EditText destination = (EditText) fragment.findViewById(R.id.et_destination);
		destination.setVisibility(View.VISIBLE);
		destination.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// Blank or whitespace-only text sends no search; otherwise the trimmed text is
				// searched on every edit, together with the car point, which stays null until the
				// position arrives.
				if (s.toString().trim().length() > 0) {
					baiduMap.suggestionSearch(s.toString().trim(), car, FragmentNavigation.this);
				}
			}
		});
	}

	/**
	 * Nothing is started once the car is found, because searches here begin from typing, not from
	 * the position.
	 */
	@Override
	protected void onCar() {
	}

	@Override
	public void suggestionSearch(SuggestionResult result) {
		List<String> names = new ArrayList<String>();
		List<String> texts = new ArrayList<String>();
		List<LatLng> at = new ArrayList<LatLng>();
		for (SuggestionResult.SuggestionInfo info : result.getAllSuggestions()) {
			names.add(info.key);
			// The text under each name joins city and district with no separator.
			texts.add(info.city + info.district);
			at.add(info.pt);
		}
		show(names, texts, at, "没有找到该地点");
	}
}
