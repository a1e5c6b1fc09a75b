package cn.velnorex.mobile.carservice.fragment;

import android.view.View;

/** Base of this part's fragments: install's AbstractFragment. */
public class AbstractFragment extends cn.velnorex.mobile.install.fragment.AbstractFragment {

	/** Shows the loading view (type 1), the data view (2) or neither (3). */
	public void viewSwitch(View loading, View datas, int type) {
		datas.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
		loading.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
	}
}
