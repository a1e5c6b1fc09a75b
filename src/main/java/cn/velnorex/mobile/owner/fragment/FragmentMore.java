/*
 * The "more" tab is a single button built in code, with no layout; a tap opens the more-menu
 * activity. It extends the support Fragment directly, not this part's AbstractFragment.
 */
package cn.velnorex.mobile.owner.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.velnorex.mobile.owner.activity.ActivityMoreMenu;

/** The home's "more" tab: opens the more menu. */
public class FragmentMore extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Button more = new Button(getActivity());
		more.setText("更多功能");
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), ActivityMoreMenu.class));
			}
		});
		return more;
	}
}
