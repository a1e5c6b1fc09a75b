/*
 * Read-only record of one past G-sensor entry. Its five string fields have getters only, so they
 * are filled by reflection-based mapping such as Gson's.
 */
package cn.velnorex.mobile.install.model;

/**
 * G-sensor历史数据
 */
public class TestSensorHistoryVO {
	private String names;
	private String times;
	private String speedval;
	private String lon;
	private String lat;

	public String getNames() {
		return names;
	}

	public String getTimes() {
		return times;
	}

	public String getSpeedval() {
		return speedval;
	}

	public String getLon() {
		return lon;
	}

	public String getLat() {
		return lat;
	}
}
