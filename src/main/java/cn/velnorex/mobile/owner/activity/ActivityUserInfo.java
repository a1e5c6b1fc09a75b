package cn.velnorex.mobile.owner.activity;

import cn.velnorex.mobile.owner.util.UtilPreference;

/** 用户设置: the logged-in user's account, nickname and car, as the login left them in the prefs; read only. */
public class ActivityUserInfo extends ActivityAgreement {

	@Override
	protected CharSequence text() {
		// Shown exactly as the prefs hold them; nothing is fetched from the server.
		return "账号:" + UtilPreference.getStringValue(this, "userName") + "\n昵称:"
				+ UtilPreference.getStringValue(this, "nickName") + "\n车辆:"
				+ UtilPreference.getStringValue(this, "carId") + "\n设备号:"
				+ UtilPreference.getStringValue(this, "deviceNo");
	}
}
