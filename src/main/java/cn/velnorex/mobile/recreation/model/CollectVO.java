/*
 * Carries one favorite entry as five string fields: id, name, description, image and URL. Each is
 * read and written through a plain getter and setter, with no checks or conversion.
 */
package cn.velnorex.mobile.recreation.model;

/**
 * 收藏信息VO
 *
 */
public class CollectVO {
	/**
	 * Every field stays null until its setter is called.
	 */
	private String collect_id;
	private String collect_name;
	private String collect_desc;
	private String collect_img;
	private String collect_url;

	public String getCollect_id() {
		return collect_id;
	}

	public void setCollect_id(String collect_id) {
		this.collect_id = collect_id;
	}

	public String getCollect_name() {
		return collect_name;
	}

	public void setCollect_name(String collect_name) {
		this.collect_name = collect_name;
	}

	public String getCollect_desc() {
		return collect_desc;
	}

	public void setCollect_desc(String collect_desc) {
		this.collect_desc = collect_desc;
	}

	public String getCollect_img() {
		return collect_img;
	}

	public void setCollect_img(String collect_img) {
		this.collect_img = collect_img;
	}

	public String getCollect_url() {
		return collect_url;
	}

	public void setCollect_url(String collect_url) {
		this.collect_url = collect_url;
	}

}
