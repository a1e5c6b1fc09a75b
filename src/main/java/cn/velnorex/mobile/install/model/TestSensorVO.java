/*
 * Read-only record of one G-sensor test. Its six string fields have getters only and are filled by
 * reflection-based mapping such as Gson's; a missing key leaves null.
 */
package cn.velnorex.mobile.install.model;

/**
 * G-sensor测试数据
 */
public class TestSensorVO {
	private String names;
	private String speedval;
	private String times;
	private String status;
	private String lon;
	private String lat;

	public String getNames() {
		return names;
	}

	public String getSpeedval() {
		return speedval;
	}

	public String getTimes() {
		return times;
	}

	public String getStatus() {
		return status;
	}

	public String getLon() {
		return lon;
	}

	public String getLat() {
		return lat;
	}
}
