/*
 * Holds one recently played item. The current data lives in modules_name, img_url and file_url.
 * The deprecated name, image and URL getters read from those fields, while the matching deprecated
 * setters write separate fields that no getter returns. The id and description are ordinary fields
 * with direct accessors.
 */
package cn.velnorex.mobile.recreation.model;

/**
 * 最近播放信息
 * 
 */
public class RecentlyVO {

	private String modules_name;
	private String img_url;
	private String file_url;
	
	private String recentlyPlay_id; // 最近播放ID
	@Deprecated
	private String recentlyPlay_name; //名称
	private String recentlyPlay_desc; //描述
	@Deprecated
	private String recentlyPlay_img; //图片路径
	@Deprecated
	private String recentlyPlay_url; //地址

	public String getModules_name() {
		return modules_name;
	}

	public void setModules_name(String modules_name) {
		this.modules_name = modules_name;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getFile_url() {
		return file_url;
	}

	public void setFile_url(String file_url) {
		this.file_url = file_url;
	}

	public String getRecentlyPlay_id() {
		return recentlyPlay_id;
	}

	public void setRecentlyPlay_id(String recentlyPlay_id) {
		this.recentlyPlay_id = recentlyPlay_id;
	}

	@Deprecated
	public String getRecentlyPlay_name() {
		// Reads modules_name, not recentlyPlay_name. For example, after setRecentlyPlay_name("a")
		// and setModules_name("b"), this returns "b".
		return getModules_name();
	}
	@Deprecated
	public void setRecentlyPlay_name(String recentlyPlay_name) {
		// Stores into a field that no getter reads, so a value set here never comes back out.
		this.recentlyPlay_name = recentlyPlay_name;
	}
	
	public String getRecentlyPlay_desc() {
		return recentlyPlay_desc;
	}

	public void setRecentlyPlay_desc(String recentlyPlay_desc) {
		this.recentlyPlay_desc = recentlyPlay_desc;
	}

	@Deprecated
	public String getRecentlyPlay_img() {
		// Returns img_url, so values given to setRecentlyPlay_img are not seen here.
		return getImg_url();
	}
	@Deprecated
	public void setRecentlyPlay_img(String recentlyPlay_img) {
		this.recentlyPlay_img = recentlyPlay_img;
	}
	@Deprecated
	public String getRecentlyPlay_url() {
		// Returns file_url; setRecentlyPlay_url writes a different field.
		return getFile_url();
	}
	@Deprecated
	public void setRecentlyPlay_url(String recentlyPlay_url) {
		this.recentlyPlay_url = recentlyPlay_url;
	}
}
