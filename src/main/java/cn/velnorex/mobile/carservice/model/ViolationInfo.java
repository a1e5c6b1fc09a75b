package cn.velnorex.mobile.carservice.model;

import java.io.Serializable;
import java.util.List;

/**
 * Violation query result; violationrecordnum is set separately from the list, so it need not equal
 * the list size.
 */
public class ViolationInfo implements Serializable {

	/**
	 * Same serialVersionUID value as CarViolationVO.
	 */
	private static final long serialVersionUID = 3919077113552238272L;
	private int violationrecordnum;
	private String result;
	/**
	 * May be null; CarViolationVO totals treat null as no records.
	 */
	private List<ViolationRegulationVO> violationrecord;
	private String tips ;

	/**
	 * @return the violationrecordnum
	 */
	public int getViolationrecordnum() {
		return violationrecordnum;
	}
	/**
	 * @param violationrecordnum the violationrecordnum to set
	 */
	public void setViolationrecordnum(int violationrecordnum) {
		this.violationrecordnum = violationrecordnum;
	}
	/**
	 * @return the result
	 */
	public String getResult() {
		return result;
	}
	/**
	 * @param result the result to set
	 */
	public void setResult(String result) {
		this.result = result;
	}
	/**
	 * @return the violationrecord
	 */
	public List<ViolationRegulationVO> getViolationrecord() {
		return violationrecord;
	}
	/**
	 * @param violationrecord the violationrecord to set
	 */
	public void setViolationrecord(List<ViolationRegulationVO> violationrecord) {
		this.violationrecord = violationrecord;
	}
	/**
	 * @return the tips
	 */
	public String getTips() {
		return tips;
	}
	/**
	 * @param tips the tips to set
	 */
	public void setTips(String tips) {
		this.tips = tips;
	}
	
	
}
