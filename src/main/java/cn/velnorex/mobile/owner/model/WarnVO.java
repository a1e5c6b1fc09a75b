package cn.velnorex.mobile.owner.model;

/** An alarm of the car (appCarWarn.do): what happened, when and where. */
public class WarnVO {
	/**
	 * Strings as sent; warnTime is shown without parsing.
	 */
	private String warnContent;
	private String warnTime;
	private String address;

	public String getWarnContent() {
		return warnContent;
	}

	public String getWarnTime() {
		return warnTime;
	}

	public String getAddress() {
		return address;
	}
}
