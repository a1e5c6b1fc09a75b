package cn.velnorex.mobile.owner.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import cn.velnorex.mobile.owner.model.LoginHistoryVO;

import java.util.List;

/** The login's drop-down of earlier accounts, filtered by the start of the user name. */
public class AdapterLoginHistory extends ArrayAdapter<LoginHistoryVO> {

	/**
	 * The default ArrayAdapter row shows each item's toString() in the given layout.
	 */
	public AdapterLoginHistory(Context context, int resource, List<LoginHistoryVO> list) {
		super(context, resource, list);
	}
}
