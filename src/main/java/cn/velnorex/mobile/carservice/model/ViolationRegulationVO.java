/*
 * Holds one violation record as received: every field is a string with a getter and no setter.
 * Serializable, so a record can be put in an Intent or Bundle. The list adapters show only time,
 * location, reason, count and degree.
 */
package cn.velnorex.mobile.carservice.model;

import java.io.Serializable;

/**
 * 一条违章记录：罚款 count（元）、扣分 degree、时间、地点、原因、处理状态 status（"0" 未处理 / "1" 已处理）等。
 */
public class ViolationRegulationVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String count;
	private String degree;
	private String time;
	private String location;
	private String reason;
	/**
	 * Compared as text: "0" and "1" are strings, not numbers.
	 */
	private String status;
	private String department;
	private String code;
	private String archive;
	private String telephone;
	private String excutelocation;
	private String excutedepartment;
	private String category;

	public String getCount() {
		return count;
	}

	public String getDegree() {
		return degree;
	}

	public String getTime() {
		return time;
	}

	public String getLocation() {
		return location;
	}

	public String getReason() {
		return reason;
	}

	public String getStatus() {
		return status;
	}

	public String getDepartment() {
		return department;
	}

	public String getCode() {
		return code;
	}

	public String getArchive() {
		return archive;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getExcutelocation() {
		return excutelocation;
	}

	public String getExcutedepartment() {
		return excutedepartment;
	}

	public String getCategory() {
		return category;
	}
}
