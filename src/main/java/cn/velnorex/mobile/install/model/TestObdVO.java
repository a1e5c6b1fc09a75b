/*
 * Read-only record of one OBD test. It has thirteen string fields, each with a getter, and no code
 * here sets them, so values arrive only through reflection such as Gson's field mapping. Numbers
 * and the date stay as text, and callers parse them if they need to. With Gson, a key missing from
 * the JSON leaves its field null.
 */
package cn.velnorex.mobile.install.model;

/**
 * OBD测试数据
 */
public class TestObdVO {
	private String mile;
	private String obdifc;
	private String obdremaininggas;
	private String obdwatertemp;
	private String obdrpm;
	private String obdspeed;
	private String obdcta;
	private String obdtemp;
	private String obdbv;
	private String obdafr;
	private String obdengload;
	private String obdengruntime;
	private String obddate;

	public String getMile() {
		return mile;
	}

	public String getObdifc() {
		return obdifc;
	}

	public String getObdremaininggas() {
		return obdremaininggas;
	}

	public String getObdwatertemp() {
		return obdwatertemp;
	}

	public String getObdrpm() {
		return obdrpm;
	}

	public String getObdspeed() {
		return obdspeed;
	}

	public String getObdcta() {
		return obdcta;
	}

	public String getObdtemp() {
		return obdtemp;
	}

	public String getObdbv() {
		return obdbv;
	}

	public String getObdafr() {
		return obdafr;
	}

	public String getObdengload() {
		return obdengload;
	}

	public String getObdengruntime() {
		return obdengruntime;
	}

	public String getObddate() {
		return obddate;
	}
}
