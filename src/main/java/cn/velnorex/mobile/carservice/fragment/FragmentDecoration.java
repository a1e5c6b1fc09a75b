/*
 * Shows a branch-finder view inside the decoration layout and sets flag 2 in NavigationHistory
 * while this view exists. The flag is cleared when the view is destroyed. Activity results are
 * forwarded to the finder: requestCode 1 passes back a selected FindBranchVO, and the reserve-list
 * request triggers a reload.
 */
package cn.velnorex.mobile.carservice.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.velnorex.mobile.carservice.model.Constants;
import cn.velnorex.mobile.carservice.model.FindBranchVO;
import cn.velnorex.mobile.carservice.widget.NavigationHistory;
import cn.velnorex.mobile.carservice.widget.View_FindBranch;
import cn.velnorex.mobile.service.R;

public class FragmentDecoration extends AbstractFragment
{
	private final String TAG = "FragmentDecoration";
	private View_FindBranch view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		return inflater.inflate(R.layout.fragment_decoration, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Assigned before initView runs, so the View_FindBranch built there receives this
		// fragment.
		mFragment = this;
		super.onActivityCreated(savedInstanceState);
		initView();
		//记录前一步的fragment信息
		NavigationHistory.getInstance().setFlag(2);
	}
	
	private void initView() {
		LinearLayout ll = findLayoutById(R.id.decoration);
		// Cleared first so a repeated onActivityCreated does not stack a second finder view.
		ll.removeAllViews();
		//显示找分行view
		view = new View_FindBranch(mContext, mFragment, 1);
		ll.addView(view);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		//清空mFlag
		NavigationHistory.getInstance().onDestory();
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onResume()");
		super.onResume();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only Constants.RESULT_CODE is handled; any other result code is ignored.
		switch (resultCode) {
		case Constants.RESULT_CODE:
			Log.i(TAG, "onActivityResult");
			if(requestCode == 1){//点击某个分行按钮返回
				// The selected branch comes back as a Serializable extra named "object" and is
				// passed to the finder to refresh it.
				if(data.getSerializableExtra("object") != null){
					FindBranchVO vo = (FindBranchVO) data.getSerializableExtra("object");
					view.notifyUpdate(vo);
				}
			}else if(requestCode == Constants.REQUEST_CODE_RESERVELIST){//点击查找更多返回
				view.reoadDatas();
			}
			break;
		}
	}
}
