/*
 * Passes the context, spinner and item array straight to the install spinner adapter and adds
 * nothing.
 */
package cn.velnorex.mobile.owner.util;

import android.content.Context;
import android.widget.Spinner;

/** This part's SpinnerAdapter: install's. */
public class SpinnerAdapter extends cn.velnorex.mobile.install.util.SpinnerAdapter {

	public SpinnerAdapter(Context context, Spinner spinner, String[] array) {
		super(context, spinner, array);
	}
}
