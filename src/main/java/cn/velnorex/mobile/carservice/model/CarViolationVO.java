/*
 * Carries one car's identifying strings plus the ViolationInfo attached to it, and derives totals
 * from that info's record list. getViolationPrice and getViolationDegree each walk violationrecord
 * once. Both return zero when the info or its list is null, so they can be called before any
 * result has been set. Being Serializable, it carries the attached ViolationInfo and its records
 * along when serialized.
 */
package cn.velnorex.mobile.carservice.model;

import cn.velnorex.mobile.carservice.util.ArithUtil;
import cn.velnorex.mobile.carservice.util.StringUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 违章查询信息
 *
 */
public class CarViolationVO implements Serializable{
	
 
	private static final long serialVersionUID = 3919077113552238272L;
	private String iD;
	private String bRAND_ID;
	private String bRAND_NAME;
	private String cHEPAI;
	private String eNGINE_NO;
	private String iCONURL;
	private String pHONE;
	private String sORT_ID;
	private String vIN;
	
	/**
	 * Null until setVoiltionInfo is called; the totals treat null as having no violations.
	 */
	private ViolationInfo voiltionInfo;

	public String getbRAND_ID() {
		return bRAND_ID;
	}

	public void setbRAND_ID(String bRAND_ID) {
		this.bRAND_ID = bRAND_ID;
	}

	public String getbRAND_NAME() {
		return bRAND_NAME;
	}

	public void setbRAND_NAME(String bRAND_NAME) {
		this.bRAND_NAME = bRAND_NAME;
	}

	public String getcHEPAI() {
		return cHEPAI;
	}

	public void setcHEPAI(String cHEPAI) {
		this.cHEPAI = cHEPAI;
	}

	public String geteNGINE_NO() {
		return eNGINE_NO;
	}

	public void seteNGINE_NO(String eNGINE_NO) {
		this.eNGINE_NO = eNGINE_NO;
	}

	public String getiCONURL() {
		return iCONURL;
	}

	public void setiCONURL(String iCONURL) {
		this.iCONURL = iCONURL;
	}

	public String getpHONE() {
		return pHONE;
	}

	public void setpHONE(String pHONE) {
		this.pHONE = pHONE;
	}

	public String getsORT_ID() {
		return sORT_ID;
	}

	public void setsORT_ID(String sORT_ID) {
		this.sORT_ID = sORT_ID;
	}

	public String getvIN() {
		return vIN;
	}

	public void setvIN(String vIN) {
		this.vIN = vIN;
	}

	/**
	 * @return the voiltionInfo
	 */
	public ViolationInfo getVoiltionInfo() {
		return voiltionInfo;
	}

	/**
	 * @param voiltionInfo the voiltionInfo to set
	 */
	public void setVoiltionInfo(ViolationInfo voiltionInfo) {
		this.voiltionInfo = voiltionInfo;
	}
	
	/**
	 * 获得罚款金额
	 */
	public double getViolationPrice() {
		double result = 0.0;
		if (this.voiltionInfo != null && this.voiltionInfo.getViolationrecord() != null) {
			List<ViolationRegulationVO > vs = this.voiltionInfo.getViolationrecord();
			for (ViolationRegulationVO v : vs) {
				// Each record's count string is turned into a number through ArithUtil.mul with
				// "1" and accumulated with ArithUtil.add instead of plain double arithmetic.
				result = ArithUtil.add(result, ArithUtil.mul("1", v.getCount()));
			}
		}
		return result;
	}

	/**
	 * 获得扣分
	 */
	public int getViolationDegree() {
		int result = 0;
		if (this.voiltionInfo != null && this.voiltionInfo.getViolationrecord() != null) {
			List<ViolationRegulationVO > vs = this.voiltionInfo.getViolationrecord();
			for (ViolationRegulationVO v : vs) {
				// 0 is passed as getInt's default for each record; for example, degrees "3" and
				// "6" sum to 9.
				result += StringUtil.getInt(v.getDegree(), 0);
			}
		}
		return result;
	}

	public String getiD() {
		return iD;
	}

	public void setiD(String iD) {
		this.iD = iD;
	}
	
}
