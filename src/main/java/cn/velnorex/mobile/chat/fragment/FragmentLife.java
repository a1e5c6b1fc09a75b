/*
 * Each subclass supplies only its label; the base class builds a centred TextView at 20 sp showing
 * that label as the tab's whole view.
 */
package cn.velnorex.mobile.chat.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** A tab of the home's life menu: it shows the tab's name. */
public abstract class FragmentLife extends Fragment {

	/**
	 * The label shown, read again on each onCreateView.
	 */
	protected abstract String name();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView view = new TextView(getActivity());
		view.setGravity(Gravity.CENTER);
		view.setTextSize(20);
		view.setText(name());
		return view;
	}
}
