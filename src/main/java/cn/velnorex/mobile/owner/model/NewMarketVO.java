package cn.velnorex.mobile.owner.model;

/** Market news: its page's URL. */
public class NewMarketVO extends NewVO {
	/**
	 * The name matches the server's upper-case JSON key, which Gson maps by.
	 */
	private String CONTENT;

	public String getCONTENT() {
		return CONTENT;
	}
}
