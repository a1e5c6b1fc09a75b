package cn.velnorex.mobile.owner.model;

/** A road point of the car's live status: position, heading and road flag, as strings. */
public class RoadVO {
	private String lat;
	private String lon;
	private String azimuth;
	private String flag;

	public String getLat() {
		return lat;
	}

	public String getLon() {
		return lon;
	}

	public String getAzimuth() {
		return azimuth;
	}

	/**
	 * Heading and flag can be changed after parsing; position cannot.
	 */
	public void setAzimuth(String azimuth) {
		this.azimuth = azimuth;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
