package cn.velnorex.mobile.owner.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import cn.velnorex.mobile.R;
import cn.velnorex.mobile.owner.dao.SettingDao;
import cn.velnorex.mobile.owner.util.UtilPreference;

/**
 * 告警设置: one switch per alarm kind of ActivityAlarms, each stored with SettingDao ("1" on, "0"
 * off; on until first set) and shown from it when reopened. ActivitySettingAlarmNotice and
 * ActivitySettingInfo are this screen with other items.
 */
public class ActivitySettingAlarm extends Container {

	/** The setting names and their labels, in pairs. */
	protected String[] items() {
		// Names and labels must alternate. An odd length fails at items[i + 1].
		return new String[] { "setting_alarm_accident", "重大事故告警", "setting_alarm_security", "安全监控告警",
				"setting_alarm_behavior", "驾驶行为告警" };
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_alarm);
		textView(R.id.tv_header).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		final SettingDao dao = new SettingDao(this);
		// The stored key includes device, user and car from the prefs, so each combination keeps
		// its own switches.
		final String deviceNo = UtilPreference.getStringValue(this, "deviceNo");
		final String userId = UtilPreference.getStringValue(this, "userId");
		final String carId = UtilPreference.getStringValue(this, "carId");
		LinearLayout settings = (LinearLayout) findViewById(R.id.ll_settings);
		String[] items = items();
		for (int i = 0; i < items.length; i += 2) {
			final String name = items[i];
			CheckBox item = new CheckBox(this);
			item.setText(items[i + 1]);
			// Only a stored "0" unchecks the box; a setting never stored shows as on.
			item.setChecked(!"0".equals(dao.getValue(deviceNo, userId, carId, name)));
			item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean on) {
					// Each toggle is written at once; there is no save step.
					dao.doCreateOrUpdate(deviceNo, userId, carId, name, on ? "1" : "0");
				}
			});
			settings.addView(item);
		}
	}
}
