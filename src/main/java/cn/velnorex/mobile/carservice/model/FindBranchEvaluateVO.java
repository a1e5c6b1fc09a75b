/*
 * Holds one evaluation of a branch service as strings with plain accessors. Unlike most of the
 * other VOs here, it does not implement Serializable, so it cannot be passed as a Serializable
 * extra.
 */
package cn.velnorex.mobile.carservice.model;

public class FindBranchEvaluateVO {
	/**
	 * The scores here and below are text and must be parsed before any arithmetic.
	 */
	private String SERVICE_ATTITUDE;// 性价比评分
	private String INSTALL_EVA;//安装效果评分
	private String SERVICE_SCORE;//服务评分
	private String INSTALL_SCORE;//安装评分
	private String EVA_NAME;//评价内容
	private String SERVICE_NAME;//车服务名称
	/**
	 * Kept as the string received; no date parsing happens in this class.
	 */
	private String HANDLE_TIME;//评论时间
	private String RN;
	public String getSERVICE_ATTITUDE() {
		return SERVICE_ATTITUDE;
	}
	public void setSERVICE_ATTITUDE(String sERVICE_ATTITUDE) {
		SERVICE_ATTITUDE = sERVICE_ATTITUDE;
	}
	public String getINSTALL_EVA() {
		return INSTALL_EVA;
	}
	public void setINSTALL_EVA(String iNSTALL_EVA) {
		INSTALL_EVA = iNSTALL_EVA;
	}
	public String getSERVICE_SCORE() {
		return SERVICE_SCORE;
	}
	public void setSERVICE_SCORE(String sERVICE_SCORE) {
		SERVICE_SCORE = sERVICE_SCORE;
	}
	public String getINSTALL_SCORE() {
		return INSTALL_SCORE;
	}
	public void setINSTALL_SCORE(String iNSTALL_SCORE) {
		INSTALL_SCORE = iNSTALL_SCORE;
	}
	public String getEVA_NAME() {
		return EVA_NAME;
	}
	public void setEVA_NAME(String eVA_NAME) {
		EVA_NAME = eVA_NAME;
	}
	public String getSERVICE_NAME() {
		return SERVICE_NAME;
	}
	public void setSERVICE_NAME(String sERVICE_NAME) {
		SERVICE_NAME = sERVICE_NAME;
	}
	public String getHANDLE_TIME() {
		return HANDLE_TIME;
	}
	public void setHANDLE_TIME(String hANDLE_TIME) {
		HANDLE_TIME = hANDLE_TIME;
	}
	public String getRN() {
		return RN;
	}
	public void setRN(String rN) {
		RN = rN;
	}
}
