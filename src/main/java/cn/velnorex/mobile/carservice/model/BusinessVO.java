/*
 * Holds a dealer and its articles with getters only. lat and lon stay strings, and file_path must
 * be split on commas to get each carousel image.
 */
package cn.velnorex.mobile.carservice.model;

import java.util.List;

/**
 * 经销商：电话、地址、轮播图（file_path，逗号分隔的图片地址）、位置，及其文章 rows。
 */
public class BusinessVO {
	private String tele;
	private String addr;
	private String file_path;
	private String lat;
	private String lon;
	private List<BusinessADVO> rows;

	public String getTele() {
		return tele;
	}

	public String getAddr() {
		return addr;
	}

	public String getFile_path() {
		return file_path;
	}

	public String getLat() {
		return lat;
	}

	public String getLon() {
		return lon;
	}

	public List<BusinessADVO> getRows() {
		return rows;
	}
}
