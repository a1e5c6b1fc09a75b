/*
 * Holds one consignee address row with plain string accessors, and it is Serializable, so it can
 * be serialized whole. Every field, the ID and ZIP code included, is a String, so the default flag
 * is compared as text.
 */
package cn.velnorex.mobile.carservice.model;

import java.io.Serializable;

public class ConsigneeAddressVO implements Serializable{
	/**
	 * 收货地址VO
	 */
	private static final long serialVersionUID = 1L;
	private String ADDR_ID;//收货地址ID
	private String NAME;//联系人
	private String TELE;//电话
	private String ADDR;//详细地址
	private String ZIP_CODE;//邮政编码
	/**
	 * Test with "0".equals(getFLAG()) rather than parsing, since the value is stored as text.
	 */
	private String FLAG;//是否默认标识（0：默认...）
	private String RN;
	
	public String getADDR_ID() {
		return ADDR_ID;
	}
	public void setADDR_ID(String aDDR_ID) {
		ADDR_ID = aDDR_ID;
	}
	public String getNAME() {
		return NAME;
	}
	public void setNAME(String nAME) {
		NAME = nAME;
	}
	public String getTELE() {
		return TELE;
	}
	public void setTELE(String tELE) {
		TELE = tELE;
	}
	public String getADDR() {
		return ADDR;
	}
	public void setADDR(String aDDR) {
		ADDR = aDDR;
	}
	public String getZIP_CODE() {
		return ZIP_CODE;
	}
	public void setZIP_CODE(String zIP_CODE) {
		ZIP_CODE = zIP_CODE;
	}
	public String getFLAG() {
		return FLAG;
	}
	public void setFLAG(String fLAG) {
		FLAG = fLAG;
	}
	public String getRN() {
		return RN;
	}
	public void setRN(String rN) {
		RN = rN;
	}
	
}
