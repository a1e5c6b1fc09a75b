/*
 * Holds one article's fields with getters only; nothing in the class assigns them, so an unset
 * field reads as null.
 */
package cn.velnorex.mobile.carservice.model;

/**
 * 经销商文章（广告位）：标题、时间、图片（相对路径）、文章地址 content。
 */
public class BusinessADVO {
	private String title;
	private String time;
	private String file_path;
	private String content;

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getFile_path() {
		return file_path;
	}

	public String getContent() {
		return content;
	}
}
