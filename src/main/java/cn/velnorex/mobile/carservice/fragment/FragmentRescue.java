/*
 * Hosts a View_FindBranch, built with mode 3, as the only child of the rescue layout, and sets the
 * shared NavigationHistory flag to 3 when the view is created and calls its onDestory when the
 * view is destroyed. Activity results carrying Constants.RESULT_CODE are routed to that view: a
 * returned FindBranchVO goes to notifyUpdate, and a return with the reservation list request code
 * reloads its data.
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

public class FragmentRescue extends AbstractFragment {
    private final String TAG = "FragmentRescue";
    private View_FindBranch view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        return inflater.inflate(R.layout.fragment_rescue, container,
                false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // mFragment is set before the superclass call and before initView, which passes it to
        // View_FindBranch.
        mFragment = this;
        super.onActivityCreated(savedInstanceState);
        initView();

        // 重置导航条
        NavigationHistory.getInstance().setFlag(3);

    }

    /**
     * 函数说明: 初始化view
     */
    private void initView() {
        LinearLayout ll = findLayoutById(R.id.rescue);
        // Clearing first keeps a recreated view from holding two branch views.
        ll.removeAllViews();

        view = new View_FindBranch(mContext, mFragment, 3);

        ll.addView(view);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the setFlag call in onActivityCreated on the shared NavigationHistory
        // instance.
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
            case Constants.RESULT_CODE: // 返回处理
                Log.i(TAG, "onActivityResult");

                // Request code 1 needs an object extra that is a FindBranchVO, because it is cast.
                if (requestCode == 1 && data.getSerializableExtra("object") != null) {
                    FindBranchVO vo = (FindBranchVO) data.getSerializableExtra("object");
                    view.notifyUpdate(vo);

                } else if (requestCode == Constants.REQUEST_CODE_RESERVELIST) {

                    view.reoadDatas();

                }
                break;

            default:
                break;
        }
    }
}
