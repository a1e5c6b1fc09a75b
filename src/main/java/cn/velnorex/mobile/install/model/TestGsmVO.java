/*
 * Read-only record of one GSM test. Its six string fields have only getters, so values arrive
 * through reflection-based mapping such as Gson's.
 */
package cn.velnorex.mobile.install.model;

/**
 * GSM测试数据
 */
public class TestGsmVO {
	private String speed;
	private String mile;
	private String status;
	private String isOnLine;
	private String lon;
	private String lat;

	public String getSpeed() {
		return speed;
	}

	public String getMile() {
		return mile;
	}

	public String getStatus() {
		return status;
	}

	public String getIsOnLine() {
		return isOnLine;
	}

	public String getLon() {
		return lon;
	}

	public String getLat() {
		return lat;
	}
}
