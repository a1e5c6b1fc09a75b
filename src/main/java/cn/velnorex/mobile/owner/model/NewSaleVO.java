package cn.velnorex.mobile.owner.model;

/** A car for sale: the car, its price and colour, and the URL of its description page. */
public class NewSaleVO extends NewVO {
	/**
	 * Upper-case names match the server's JSON keys; a renamed field is left unfilled.
	 */
	private String BRAND;
	private String SERIES;
	private String MODELNAME;
	private String PRICE;
	private String COLOR;
	private String CARDESC;

	public String getBRAND() {
		return BRAND;
	}

	public String getSERIES() {
		return SERIES;
	}

	public String getMODELNAME() {
		return MODELNAME;
	}

	public String getPRICE() {
		return PRICE;
	}

	public String getCOLOR() {
		return COLOR;
	}

	public String getCARDESC() {
		return CARDESC;
	}
}
