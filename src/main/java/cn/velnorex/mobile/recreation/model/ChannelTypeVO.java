/*
 * Holds one channel category as eight string fields, with an empty constructor, an all-fields
 * constructor and plain getters and setters. A static factory builds the local "offline" category,
 * marked by the mydownloaded type, so that downloaded files can appear beside server categories.
 * Its download-status constants have the same values, 0 to 2, as those in ChannelVO.
 */
package cn.velnorex.mobile.recreation.model;

import cn.velnorex.mobile.recreation.R;

/**
 * 频道类型
 */
public class ChannelTypeVO {
	/**
	 * 我下载的 标示
	 */
	public static final String MODULES_TYPE_MYDOWNLOADED = "mydownloaded";
	
	/**
	 * 下载进度
	 */
	public static final int DOWNLOADSTATUS_NOT = 0; //未下载
	public static final int DOWNLOADSTATUS_PROGRESS = 1; //下载中
	public static final int DOWNLOADSTATUS_DONE = 2; //下载完成
	
	private String modules_id;  //类型ID
	private String modules_code; //类型标示
	private String modules_name; //类型名称
	private String modules_desc; //描述
	private String modules_type; //类型
	private String modules_img; //图片路径
	private String user_id; //用户ID
	private String orders; //序号
	
	public ChannelTypeVO() {
		super();
	}
	
	/**
	 * Arguments are taken in field order and are all Strings, so the compiler cannot catch two
	 * swapped arguments.
	 */
	public ChannelTypeVO(String modules_id, String modules_code,
			String modules_name, String modules_desc, String modules_type,
			String modules_img, String user_id, String orders) {
		super();
		this.modules_id = modules_id;
		this.modules_code = modules_code;
		this.modules_name = modules_name;
		this.modules_desc = modules_desc;
		this.modules_type = modules_type;
		this.modules_img = modules_img;
		this.user_id = user_id;
		this.orders = orders;
	}
	
	
	/**
	 * Builds the offline entry with only three fields set: the display name "离线", the mydownloaded
	 * type and an image reference. Id, code, description, user and order stay null, so code that
	 * reads them for this entry must allow null.
	 */
	public static ChannelTypeVO obtainMyDownLoaded() {
		return new ChannelTypeVO(null, null, "离线", null, MODULES_TYPE_MYDOWNLOADED,
				"drawable://" + R.drawable.download_icon, null, null);
	}
	

	public String getModules_id() {
		return modules_id;
	}
	public void setModules_id(String modules_id) {
		this.modules_id = modules_id;
	}
	public String getModules_code() {
		return modules_code;
	}
	public void setModules_code(String modules_code) {
		this.modules_code = modules_code;
	}
	public String getModules_name() {
		return modules_name;
	}
	public void setModules_name(String modules_name) {
		this.modules_name = modules_name;
	}
	public String getModules_desc() {
		return modules_desc;
	}
	public void setModules_desc(String modules_desc) {
		this.modules_desc = modules_desc;
	}
	public String getModules_type() {
		return modules_type;
	}
	public void setModules_type(String modules_type) {
		this.modules_type = modules_type;
	}
	public String getModules_img() {
		return modules_img;
	}
	public void setModules_img(String modules_img) {
		this.modules_img = modules_img;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getOrders() {
		return orders;
	}
	public void setOrders(String orders) {
		this.orders = orders;
	}
	
	
}
