package cn.velnorex.mobile.carservice.model;

/** The default delivery address (appDefaultAddr.do body). */
public class ReceiverAddress {
	/**
	 * There are only getters, so the values are read and never changed here.
	 */
	private String name;// 收货人
	private String tele;// 电话
	private String addr;// 地址

	public String getName() {
		return name;
	}

	public String getTele() {
		return tele;
	}

	public String getAddr() {
		return addr;
	}
}
