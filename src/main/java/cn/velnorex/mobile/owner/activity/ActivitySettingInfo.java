package cn.velnorex.mobile.owner.activity;

/** 推送设置: whether to receive pushes (ActivitySettingAlarm's switches). */
public class ActivitySettingInfo extends ActivitySettingAlarm {

	@Override
	protected String[] items() {
		// A single pair, so one switch.
		return new String[] { "setting_info_push", "接收推送消息" };
	}
}
