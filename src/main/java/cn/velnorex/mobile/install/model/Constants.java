/*
 * Fixed shared values: command type strings, request codes for the car brand, series and model
 * pickers, user type ids for car model queries, and an encoding name.
 */
package cn.velnorex.mobile.install.model;

/**
 * 固定常量
 */
public class Constants {
	//汽车辆类型id
	public final static String HC_CAR_TYPE_ID = "1";
	
	public final static String HC_TEST_STAR = "cxzt";

	//车辆信息
	public final static String HC_MODEL_COMMANDTYPE = "svt";//从源平台查询车型
	public final static String HC_MILEAGE_COMMANDTYPE = "sm";//里程清零
	
	
	//消除故障码
	public final static String HC_CLEAR_ALARM_COMMANDTYPE = "ca";//消除故障信息
	public final static String HC_SENSOR_COMMANDTYPE = "i3d";//传感器针级联车辆位置信息
	public final static String HC_SPEED_COMMANDTYPE = "sos"; // 超速告警
	public final static String HC_WATER_COMMANDTYPE = "swt";
	public final static String HC_SOS_COMMANDTYPE = "ssos"; // 紧急救援
	public final static String HC_SETTING_PHONE_SCOP = "scop"; // 系统设置  电话本


	/**
	 * These four codes are distinct, so any code that compares them can tell which picker a result
	 * came from; keep new ones unique.
	 */
	public final static int SELECT_CAR_BRAND = 1; // 车辆选择
	public final static int CAR_MODEL_RESULT = 2;
	public final static int CAR_SERIES_RESULT = 3;
	public final static int CAR_BRAND_RESULT = 4;

	public final static String HC_4S_USER  = "6";//从源平台查询车型4S管理员用户类型
	public final static String HC_CAR_USER   = "3";//从源平台查询车型-车管员用户类型
	
	
	 /**
	  * Kept as a name string so it can be passed to APIs that take a charset name.
	  */
	 public final static String RUNTIME_ENCODING="UTF-8";
	
	 
	
}
