/*
 * Holds one subscription entry as string fields, each with a plain getter and setter. Besides the
 * module id, name, description, type and image, it carries modules_flag, a separate falg field, a
 * typeName and an orders value.
 */
package cn.velnorex.mobile.recreation.model;

/**
 * 订阅信息VO
 */
public class SubscriptVO {
	private String modules_id;
	private String modules_name;
	private String modules_desc;
	private String modules_type;
	private String modules_img;
	private String modules_flag;
	private String typeName;
	/**
	 * Independent of modules_flag: setting one leaves the other unchanged.
	 */
	private String falg;
	/**
	 * Orders is kept as a string; FragmentWhole sorts it as a number, so "9" comes before "10".
	 */
	private String orders; //排序号

	public String getFalg() {
		return falg;
	}

	public void setFalg(String falg) {
		this.falg = falg;
	}

	public String getModules_desc() {
		return modules_desc;
	}

	public void setModules_desc(String modules_desc) {
		this.modules_desc = modules_desc;
	}

	public String getModules_id() {
		return modules_id;
	}

	public void setModules_id(String modules_id) {
		this.modules_id = modules_id;
	}

	public String getModules_img() {
		return modules_img;
	}

	public void setModules_img(String modules_img) {
		this.modules_img = modules_img;
	}

	public String getModules_name() {
		return modules_name;
	}

	public void setModules_name(String modules_name) {
		this.modules_name = modules_name;
	}

	public String getModules_type() {
		return modules_type;
	}

	public void setModules_type(String modules_type) {
		this.modules_type = modules_type;
	}

	public String getModules_flag() {
		return modules_flag;
	}

	public void setModules_flag(String modules_flag) {
		this.modules_flag = modules_flag;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getOrders() {
		return orders;
	}

	/**
	 * Stores the text as given, with no parsing, so non-numeric text is accepted here.
	 */
	public void setOrders(String orders) {
		this.orders = orders;
	}

}
