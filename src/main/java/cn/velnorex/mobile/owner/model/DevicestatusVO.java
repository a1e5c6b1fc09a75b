package cn.velnorex.mobile.owner.model;

import org.json.JSONObject;

/** A car's current status, as the map callbacks hand it on: install's DevicestatusVO. */
public class DevicestatusVO extends cn.velnorex.mobile.install.model.DevicestatusVO {

	public DevicestatusVO(JSONObject data) {
		super(data);
	}
}
