/*
 * Carries one branch-search entry that merges shop fields (business ID, address, phone,
 * coordinates, distance, collection state) with service fields (ID, name, price, type, image path,
 * ratings). Every value is a String with a plain getter and setter and no checks. Numeric fields
 * such as price, distance and coordinates must therefore be parsed by callers, and null means the
 * field was never set. It is Serializable, so a filled instance can be handed on whole.
 */
package cn.velnorex.mobile.carservice.model;

import java.io.Serializable;

public class FindBranchVO implements Serializable{
	
	/**
	 * 查找分店VO
	 */
	private static final long serialVersionUID = 1L;
	private String addr;// 车服务地址
	private String service_name;// 车服务名称
	private String service_level;// 车服务评价
	private String busi_id;// 商家编号
	private String service_eva;//评论次数
	private String service_attitude;//服务态度
	/**
	 * Stored as text as received; no unit or format is enforced here.
	 */
	private String distance;//距离
	private String insert_effect;//销量
	private String busi_collect;//收藏状态
	private String busi_name;//车服务是否在收藏表中和用户有关联
	/**
	 * Holds one of the codes listed beside it as text, for example "2", so compare it with equals,
	 * not ==.
	 */
	private String focus;//0收藏店，1基站 2关注店3信息
	/**
	 * Longitude and latitude are separate strings, and both must be parsed to doubles before any
	 * numeric use.
	 */
	private String longitude;//经度
	private String service_desc;//服务描述
	private String latitude;//纬度
	private String service_id;//服务ID
	private String service_price;//服务价格
	private String file_path;//服务图片路径
	private String service_type;//服务类型 HC_SERVICE_TYPE
	private String tele;//服务电话
	/**
	 * A text flag of "1" or "0" according to its note; nothing here rejects other values.
	 */
	private String maintainflag;//是否是一级分店1：是0：否
	/**
	 * Each accessor below only reads or replaces its own field and keeps no derived state, so
	 * setting one field never changes another.
	 */
	public String getMaintainflag() {
		return maintainflag;
	}
	public void setMaintainflag(String maintainflag) {
		this.maintainflag = maintainflag;
	}
	public String getTele() {
		return tele;
	}
	public void setTele(String tele) {
		this.tele = tele;
	}
	public String getService_id() {
		return service_id;
	}
	public void setService_id(String service_id) {
		this.service_id = service_id;
	}
	
	public String getService_price() {
		return service_price;
	}
	public void setService_price(String service_price) {
		this.service_price = service_price;
	}
	
	public String getFile_path() {
		return file_path;
	}
	public void setFile_path(String file_path) {
		this.file_path = file_path;
	}
	
	public String getService_type() {
		return service_type;
	}
	public void setService_type(String service_type) {
		this.service_type = service_type;
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public String getService_name() {
		return service_name;
	}
	public void setService_name(String service_name) {
		this.service_name = service_name;
	}
	public String getService_level() {
		return service_level;
	}
	public void setService_level(String service_level) {
		this.service_level = service_level;
	}
	public String getBusi_id() {
		return busi_id;
	}
	public void setBusi_id(String busi_id) {
		this.busi_id = busi_id;
	}
	public String getService_eva() {
		return service_eva;
	}
	public void setService_eva(String service_eva) {
		this.service_eva = service_eva;
	}
	public String getService_attitude() {
		return service_attitude;
	}
	public void setService_attitude(String service_attitude) {
		this.service_attitude = service_attitude;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getInsert_effect() {
		return insert_effect;
	}
	public void setInsert_effect(String insert_effect) {
		this.insert_effect = insert_effect;
	}
	public String getBusi_collect() {
		return busi_collect;
	}
	public void setBusi_collect(String busi_collect) {
		this.busi_collect = busi_collect;
	}
	public String getBusi_name() {
		return busi_name;
	}
	public void setBusi_name(String busi_name) {
		this.busi_name = busi_name;
	}
	public String getFocus() {
		return focus;
	}
	public void setFocus(String focus) {
		this.focus = focus;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getService_desc() {
		return service_desc;
	}
	public void setService_desc(String service_desc) {
		this.service_desc = service_desc;
	}
	/**
	 * Paired with getLongitude, but the two are stored independently, so a caller can set one
	 * without the other.
	 */
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	
}
