/*
 * Main service screen with four tabs, each a fragment class registered with FragmentTab under a
 * string key. Four RelativeLayout buttons switch tabs by key, and resetSelect moves a marker child
 * tagged "sub_menu_selected" from the old button to the new one. The screen opens on the
 * decoration tab, and the back key sends the task to the background instead of closing the screen.
 */
package cn.velnorex.mobile.carservice.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.velnorex.mobile.carservice.fragment.FragmentDecoration;
import cn.velnorex.mobile.carservice.fragment.FragmentDiy;
import cn.velnorex.mobile.carservice.fragment.FragmentMaintain;
import cn.velnorex.mobile.carservice.fragment.FragmentRescue;
import cn.velnorex.mobile.carservice.fragmenttab.FragmentTab;
import cn.velnorex.mobile.carservice.fragmenttab.TabItemImpl;
import cn.velnorex.mobile.carservice.util.MyActivityManager;
import cn.velnorex.mobile.service.R;

/**
 * 客户端主要的显示界面 （服务）
 */
public class ActivityHome extends FragmentActivity implements
		View.OnClickListener {

	private FragmentTab mFragmentTab;

	private Context mContext;

	/**
	 * Button whose marker is currently shown; it is null until the first resetSelect.
	 */
	private RelativeLayout selectTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_home);
		MyActivityManager.getInstance().addActivity(this);
		// Created before initView, which registers the tab items on it.
		mFragmentTab = new FragmentTab(getSupportFragmentManager());
		initView();

	}

	private void initView() {
		findViewById(R.id.rl_diy).setOnClickListener(this);
		findViewById(R.id.rl_decoration).setOnClickListener(this);
		findViewById(R.id.rl_maintain).setOnClickListener(this);
		findViewById(R.id.rl_rescue).setOnClickListener(this);

		// The keys given here must match the ones selectTab receives in onClick and initView.
		mFragmentTab.addTabItem(new TabItemImpl<FragmentDiy>(mContext, "diy",
				FragmentDiy.class));
		mFragmentTab.addTabItem(new TabItemImpl<FragmentDecoration>(mContext,
				"decoration", FragmentDecoration.class));
		mFragmentTab.addTabItem(new TabItemImpl<FragmentMaintain>(mContext,
				"maintain", FragmentMaintain.class));
		mFragmentTab.addTabItem(new TabItemImpl<FragmentRescue>(mContext,
				"rescue", FragmentRescue.class));

		// The first tab and its highlight are set together so the marker matches the visible
		// fragment.
		mFragmentTab.selectTab("decoration");
		resetSelect((RelativeLayout) findViewById(R.id.rl_decoration));
	}

	 
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // The back key is consumed, so the activity is not finished; MyActivityManager moves
	        // the task to the back instead.
	        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
	     			MyActivityManager.getInstance().moveTaskToBack(mContext);
	            return true;
	        } else {
	            return  super.onKeyDown(keyCode, event);
	        }
	    }

	@Override
	public void onClick(View v) {
		// The highlight is updated first, then the tab whose key matches the clicked id is
		// selected.
		resetSelect(v);

		int id = v.getId();
		if (id == R.id.rl_diy) {
			mFragmentTab.selectTab("diy");
		} else if (id == R.id.rl_decoration) {
			mFragmentTab.selectTab("decoration");
		} else if (id == R.id.rl_maintain) {
			mFragmentTab.selectTab("maintain");
		} else if (id == R.id.rl_rescue) {
			mFragmentTab.selectTab("rescue");
		}
	}

	/**
	 * Each button must be a RelativeLayout with a child tagged "sub_menu_selected". The new marker
	 * is shown, and the old one is hidden unless it is the same view. For example, with decoration
	 * selected, tapping maintain shows maintain's marker, hides decoration's and stores maintain.
	 */
	private void resetSelect(View v) {
		v.findViewWithTag("sub_menu_selected").setVisibility(View.VISIBLE);
		if (selectTab == null || selectTab.equals(v)) {
			selectTab = (RelativeLayout) v;
			return;
		}
		selectTab.findViewWithTag("sub_menu_selected").setVisibility(
				View.INVISIBLE);
		selectTab = (RelativeLayout) v;
	}
}
