package cn.velnorex.mobile.owner.model;

import org.json.JSONObject;

/** A car's current status, as the map callbacks hand it on: install's DevicestatusVO, with the dealer's phone and the brand logo. */
public class DevicestatusVO extends cn.velnorex.mobile.install.model.DevicestatusVO {
	private String tele;
	private String iconurl;

	public DevicestatusVO(JSONObject data) {
		super(data);
		// A missing key gives null rather than an empty string, for both fields.
		tele = data.optString("tele", null);
		iconurl = data.optString("iconurl", null);
	}

	public String getTele() {
		return tele;
	}

	public String getIconurl() {
		return iconurl;
	}
}
