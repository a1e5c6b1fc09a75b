package cn.velnorex.mobile.owner.activity;

import cn.velnorex.mobile.R;

/** 帮助: the help text, on the agreement's text screen. */
public class ActivitySettingHelp extends ActivityAgreement {

	@Override
	protected CharSequence text() {
		// The help string resource is the screen's text.
		return getString(R.string.owner_help);
	}
}
