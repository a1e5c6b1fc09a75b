/*
 * Read-only record of one GPS test. Its six string fields have getters but no setters, so only
 * reflection-based mapping such as Gson's can fill them.
 */
package cn.velnorex.mobile.install.model;

/**
 * GPS测试数据
 */
public class TestGpsVO {
	private String speed;
	private String azimuth;
	private String times;
	private String mileage;
	private String lon;
	private String lat;

	public String getSpeed() {
		return speed;
	}

	public String getAzimuth() {
		return azimuth;
	}

	public String getTimes() {
		return times;
	}

	public String getMileage() {
		return mileage;
	}

	public String getLon() {
		return lon;
	}

	public String getLat() {
		return lat;
	}
}
