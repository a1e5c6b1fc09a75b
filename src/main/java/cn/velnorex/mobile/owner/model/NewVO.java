package cn.velnorex.mobile.owner.model;

/** A news item of ViewNew's list: a NewMarketVO (type 0) or a NewSaleVO (type 1), with what the row shows. */
public class NewVO {
	/**
	 * Names match the JSON keys that the subclasses' lists are parsed from.
	 */
	private String TITLE;
	private String HANDLETIME;

	public String getTITLE() {
		return TITLE;
	}

	public String getHANDLETIME() {
		return HANDLETIME;
	}
}
