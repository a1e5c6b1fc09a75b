/*
 * Holds the app's endpoint addresses as string constants: one base for API calls and one for
 * version checks and APK downloads, with each endpoint built by appending a path to its base when
 * the class is initialised.
 */
package cn.velnorex.mobile.install.config;

public class ConfigApp {
	
	public static final String HC_APPNAME="heiche";
	
	public static final String SERVER_API = "https://api.vehicle-install.example";
	
	/**
	 * This base is private and reached only through the two derived constants below.
	 */
	private static final String HC_DOWNLOAD_HTTP="https://download.vehicle-install.example:8787/wap/";
	
	public static final String HC_VERSION_CHECK=HC_DOWNLOAD_HTTP+"appversions.json";
	public static final String HC_DOWNLOAD_APK=HC_DOWNLOAD_HTTP+"install.apk";
	
	/**
	 * 登录接口
	 */
	public static final String HC_LOGIN=SERVER_API+"/appLogin.do";
	
	public static final String HC_INSTALL_LOAD_CAR_TYPE=SERVER_API+"/carBSMList.do";//获取车型接口
	public static final String HC_INSTALL_STANDARD_MODEL=SERVER_API+"/loadCarType.do";//获取标准车型接口
	public static final String HC_INSTALL_BIND_OBD=SERVER_API+"/bindOBD.do";//绑定OBD	
	public static final String HC_INSTALL_BIND_CAR=SERVER_API+"/appCarBind.do";//提交绑定信息
	public static final String HC_INSTALL_ONLINE_OBD=SERVER_API+"/onlineOBD.do";//在线列表
	public static final String HC_INSTALL_ALL_OBD=SERVER_API+"/queryAllOBD.do";//所有OBD
	public static final String HC_INSTALL_OFFLINE_OBD=SERVER_API+"/unOnlineOBD.do";//离线列表	
	/**
	 * Shared by the GPS and GSM test fragments, which send commandtype, userId and deviceNo to it.
	 */
	public static final String HC_INSTALL_OBD_COMMAND=SERVER_API+"/obdSendCommand.do";//终端指令
	
	/**
	 * The test endpoints below take the device number as a request parameter; the GPS and GSM
	 * fragments send it as deviceNo.
	 */
	public static final String HC_INSTALL_TEST_DEVICES=SERVER_API+"/appOnlineOBDList.do";//获取正在测试的设备
	public static final String HC_INSTALL_TEST_CLEAR=SERVER_API+"/appEditDeviceTest.do";//清除测试中设备
	public static final String HC_INSTALL_TEST_GPS=SERVER_API+"/appQGps.do";//获取GPS数据
	public static final String HC_INSTALL_TEST_GSM = SERVER_API+"/appQGsm.do";//获取GSM数据
	public static final String HC_INSTALL_TEST_SENSOR=SERVER_API+"/appQGsensor.do";//获取传感器
	public static final String HC_INSTALL_TEST_SENSOR_HISTORY = SERVER_API+"/appQGsensorList.do";//获取传感器历史
	public static final String HC_INSTALL_TEST_OBD=SERVER_API+"/appQObd.do";//获取OBD

}
