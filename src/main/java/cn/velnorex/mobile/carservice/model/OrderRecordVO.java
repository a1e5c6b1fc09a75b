/*
 * Records one request on an order's service, such as a cancellation, together with the service
 * details, the handling time and content, and whether the service was evaluated. All values are
 * strings with independent getters and setters and no validation. Because nothing in this class
 * links the fields, the status and handling details must be set together by whoever fills the
 * record.
 */
package cn.velnorex.mobile.carservice.model;

/***
 * 订单处理状态VO
 *
 */
public class OrderRecordVO {
	private String SERVICE_NAME;// 服务名称 
	private String SERVICE_PRICE;//服务价格
	private String SERVICE_TIME;// 服务时间
	private String APPLY_CONTENT;// 申请取消内容 
	private String APPLY_STATUS;// 申请状态 
	/**
	 * Held apart from APPLY_STATUS even though both carry the same note; setting one does not
	 * update the other.
	 */
	private String CH_APPLY_STATUS;// 申请状态 
	private String SERVICE_ID; // 服务ID 
	private String ORDER_ID;// 订单ID 
	/**
	 * The handling time and content are plain text, set independently of the status fields.
	 */
	private String COMFIRM_TIME;// 处理时间 
	private String COMFIRM_CONTENT;// 处理内容
	/**
	 * A text flag read by callers; no default is assigned, so it stays null until set.
	 */
	private String EVA_TYPE;// 是否已经评价 
	private String RN;
	
	public String getSERVICE_NAME() {
		return SERVICE_NAME;
	}
	public void setSERVICE_NAME(String sERVICE_NAME) {
		SERVICE_NAME = sERVICE_NAME;
	}
	public String getSERVICE_PRICE() {
		return SERVICE_PRICE;
	}
	public void setSERVICE_PRICE(String sERVICE_PRICE) {
		SERVICE_PRICE = sERVICE_PRICE;
	}
	public String getSERVICE_TIME() {
		return SERVICE_TIME;
	}
	public void setSERVICE_TIME(String sERVICE_TIME) {
		SERVICE_TIME = sERVICE_TIME;
	}
	public String getAPPLY_CONTENT() {
		return APPLY_CONTENT;
	}
	public void setAPPLY_CONTENT(String aPPLY_CONTENT) {
		APPLY_CONTENT = aPPLY_CONTENT;
	}
	public String getAPPLY_STATUS() {
		return APPLY_STATUS;
	}
	public void setAPPLY_STATUS(String aPPLY_STATUS) {
		APPLY_STATUS = aPPLY_STATUS;
	}
	public String getCH_APPLY_STATUS() {
		return CH_APPLY_STATUS;
	}
	public void setCH_APPLY_STATUS(String cH_APPLY_STATUS) {
		CH_APPLY_STATUS = cH_APPLY_STATUS;
	}
	public String getSERVICE_ID() {
		return SERVICE_ID;
	}
	public void setSERVICE_ID(String sERVICE_ID) {
		SERVICE_ID = sERVICE_ID;
	}
	public String getORDER_ID() {
		return ORDER_ID;
	}
	public void setORDER_ID(String oRDER_ID) {
		ORDER_ID = oRDER_ID;
	}
	public String getCOMFIRM_TIME() {
		return COMFIRM_TIME;
	}
	public void setCOMFIRM_TIME(String cOMFIRM_TIME) {
		COMFIRM_TIME = cOMFIRM_TIME;
	}
	public String getCOMFIRM_CONTENT() {
		return COMFIRM_CONTENT;
	}
	public void setCOMFIRM_CONTENT(String cOMFIRM_CONTENT) {
		COMFIRM_CONTENT = cOMFIRM_CONTENT;
	}
	public String getEVA_TYPE() {
		return EVA_TYPE;
	}
	public void setEVA_TYPE(String eVA_TYPE) {
		EVA_TYPE = eVA_TYPE;
	}
	
	public String getRN() {
		return RN;
	}
	public void setRN(String rN) {
		RN = rN;
	}
	
}
