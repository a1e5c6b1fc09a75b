package cn.velnorex.mobile.owner.activity;

/** 告警提醒设置: how an alarm is announced, sound and vibration (ActivitySettingAlarm's switches). */
public class ActivitySettingAlarmNotice extends ActivitySettingAlarm {

	@Override
	protected String[] items() {
		// Same name and label pairs as the parent screen.
		return new String[] { "setting_alarm_sound", "声音", "setting_alarm_vibrate", "振动" };
	}
}
