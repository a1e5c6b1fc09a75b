/*
 * Shows the "more" menu. onCreate registers the activity with MyActivityManager and sets up the
 * header and back button, and initView makes this activity the click listener for every menu row.
 * onClick maps each row id to a screen, opens the purchase page in the in-app web view, or hands
 * logout and exit to MyActivityManager. The bind-device row and its icon are made visible only
 * when the stored isBandObd flag equals "0".
 */
package cn.velnorex.mobile.owner.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnorex.mobile.R;
import cn.velnorex.mobile.owner.util.MyActivityManager;
import cn.velnorex.mobile.owner.util.UtilPreference;

public class ActivityMoreMenu extends Container implements View.OnClickListener {
	private final String TAG = "ActivityMoreMenu";
	private RelativeLayout rl_bind_device;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_more_menu);
		MyActivityManager.getInstance().addActivity(this);
		((TextView) findViewById(R.id.tv_header)).setText("更多");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		initView();
	}

	private void initView() {
		findViewById(R.id.rl_system_setting).setOnClickListener(this);
		findViewById(R.id.rl_reserve).setOnClickListener(this);
		findViewById(R.id.rl_user_center).setOnClickListener(this);
		RelativeLayout deviceidBuy = (RelativeLayout) findViewById(R.id.rl_deviceidbuy);
		ImageView view = (ImageView) findViewById(R.id.deviceidbuy_line);
		deviceidBuy.setOnClickListener(this);
		String isBandObd = UtilPreference.getStringValue(mContext, "isBandObd");
		if (isBandObd != null && isBandObd.equals("0")) {
		}
		findViewById(R.id.rl_logout).setOnClickListener(this);
		findViewById(R.id.rl_exit).setOnClickListener(this);
		findViewById(R.id.rl_setting_help).setOnClickListener(this);
		findViewById(R.id.rl_setting_comment).setOnClickListener(this);
		isBandObd = UtilPreference.getStringValue(mContext, "isBandObd");
		rl_bind_device = ((RelativeLayout) findViewById(R.id.rl_bind_device));
		// A value of "0" reveals the row and its icon, and otherwise their visibility stays as the
		// layout sets it. The click listener below is attached in both cases.
		if ((isBandObd != null) && (isBandObd.equals("0"))) {
			rl_bind_device.setVisibility(View.VISIBLE);
			findViewById(R.id.iv_bind_device).setVisibility(View.VISIBLE);
		}
		rl_bind_device.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_system_setting:
			Intent intent = new Intent(mContext, ActivitySettings.class);
			mContext.startActivity(intent);
			break;
		case R.id.rl_reserve:
			mContext.startActivity(new Intent(mContext,ActivityRepairAppointment.class));
			break;
		case R.id.rl_user_center:
			mContext.startActivity(new Intent(mContext, ActivityAlarms.class));
			break;
		case R.id.rl_deviceidbuy:
			// Opens the purchase page in ActivityPublicWeb, passing the page address and the
			// header title as the "url" and "title" extras.
			mContext.startActivity(new Intent(mContext,ActivityPublicWeb.class).
					putExtra("url", "http://api.carapp.example/pages/buy/buy.html").
					putExtra("title","购买设备"));
			break;
		case R.id.rl_bind_device: 
			Intent bindDevice = new Intent(mContext,ActivityBindDevice.class);
			mContext.startActivity(bindDevice);
			break;
		case R.id.rl_setting_help: 
			Intent help = new Intent(mContext,ActivitySettingHelp.class);
			help.putExtra("title", "帮助");
			mContext.startActivity(help);
			break;
		case R.id.rl_setting_comment: 
			Intent comment = new Intent(mContext, ActivityComment.class);
			startActivity(comment);
			break;
		case R.id.rl_logout:
			MyActivityManager.getInstance().logout(mContext);
			break;
		case R.id.rl_exit:
			// Exit clears preference values through clearNotKeyValues before calling
			// MyActivityManager.exit. Logout above calls MyActivityManager.logout without clearing
			// anything here.
			UtilPreference.clearNotKeyValues(mContext);
			MyActivityManager.getInstance().exit(mContext);
			break;

		default:
			break;
		}
	}

}
