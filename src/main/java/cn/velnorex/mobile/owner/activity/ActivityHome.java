package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnorex.mobile.R;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.widget.ViewSubMenu;
import cn.velnorex.mobile.recreation.service.MusicPlayServiceProxy;

/**
 * The owner's home, where a login of an activated owner goes: the main tab bar (车卫士 / 车管家 /
 * 消遣 / 生活 / 服务 / 更多) shows each tab's sub-menu and fragment through ViewSubMenu. It starts
 * and binds the radio player service, and stops it on the way out.
 */
public class ActivityHome extends FragmentActivity implements View.OnClickListener {
	/**
	 * A tab's position here is the index given to showTab and ViewSubMenu.showSubMenu. Index 0 is
	 * the only tab with the share button.
	 */
	private static final int[] TABS = {R.id.tab_guard, R.id.tab_keeper, R.id.tab_recreation,
			R.id.tab_life, R.id.tab_service, R.id.tab_more};
	private ViewSubMenu subMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_owner_home);
		// Registered with MyActivityManager here and removed in onDestroy.
		MyActivityManager.getInstance().addActivity(this);
		// Started through the application context so the player does not hold on to this activity.
		MusicPlayServiceProxy.getInstance(getApplicationContext()).startAndBindService();
		subMenu = new ViewSubMenu(this, getSupportFragmentManager());
		((LinearLayout) findViewById(R.id.ll_sub_menu)).addView(subMenu);
		for (int id : TABS) {
			findViewById(id).setOnClickListener(this);
		}
		showTab(0);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TABS.length; i++) {
			// A click whose id is not in TABS changes nothing.
			if (TABS[i] == v.getId()) {
				showTab(i);
			}
		}
	}

	private void showTab(int index) {
		for (int i = 0; i < TABS.length; i++) {
			findViewById(TABS[i]).setSelected(i == index);
		}
		((TextView) findViewById(R.id.tv_header)).setText(((TextView) findViewById(TABS[index])).getText());
		// the share button shares the car map's snapshot
		findViewById(R.id.btn_share).setVisibility(index == 0 ? View.VISIBLE : View.GONE);
		subMenu.showSubMenu(index);
	}

	public void showErrorMsg(String error) {
		Toast toast = Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	protected void onDestroy() {
		// A rotation recreates the activity, so the player is stopped only when the activity
		// really goes away.
		if (!isChangingConfigurations()) {
			MusicPlayServiceProxy.getInstance(getApplicationContext()).stopService();
		}
		MyActivityManager.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
