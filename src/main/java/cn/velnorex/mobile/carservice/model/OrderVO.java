/*
 * Describes one order row: its ID and code, creation time, status code, original and actual
 * amounts, and a payment flag. Status codes are the strings "0" to "7" declared below. The static
 * STATUS map turns each code into its display label, so STATUS.get(getORDER_STATUS()) gives the
 * label, and any other code gives null.
 */
package cn.velnorex.mobile.carservice.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class OrderVO implements Serializable{
	
	/**
	 * 订单VO
	 */
	private static final long serialVersionUID = 1L;
    /**
     * 已完成，待付款，待发货，待收货，待评价，超时，付款失败，已评价（手机端用到的订单状态）
     */
    public static final String STATUS_COMPLETE ="0";
    public static final String STATUS_WAIT_PAY ="1";
    public static final String STATUS_WAIT_DELIVERY ="2";
    public static final String STATUS_WAIT_TAKE ="3";
    public static final String STATUS_WAIT_EVALUATE ="4";
    public static final String STATUS_ORDER_TIMEOUT ="5";
    public static final String STATUS_PAY_FAIL ="6";
    public static final String STATUS_FINISHED_EVALUATE ="7";
    /**
     * A plain HashMap filled once in the static block when the class loads. It stays writable, so
     * any put changes the labels for every order.
     */
    public static final Map<String,String> STATUS = new HashMap<String,String>();
	static {
		STATUS.put(STATUS_COMPLETE,  "已完成");
		STATUS.put(STATUS_WAIT_PAY,  "待付款");
		STATUS.put(STATUS_WAIT_DELIVERY,  "待发货");
		STATUS.put(STATUS_WAIT_TAKE,  "待收货");
		STATUS.put(STATUS_WAIT_EVALUATE,  "待评价");
		STATUS.put(STATUS_ORDER_TIMEOUT,  "超时");
		STATUS.put(STATUS_PAY_FAIL,  "付款失败");
		STATUS.put(STATUS_FINISHED_EVALUATE,  "已评价");
	}
	
	/**
	 * Kept apart from ORDER_STATUS and not decoded by STATUS; its own note gives "0" as the unpaid
	 * value.
	 */
	private String FLAG;//去付款0待付款
	private String ORDER_ID;
	private String ORDER_CODE;
	private String ORDER_TIME;//项目创建时间
	private String ORDER_STATUS;//订单状态
	/**
	 * The original and actual amounts are independent strings; nothing here derives one from the
	 * other.
	 */
	private String ORDER_MONEY;//订单原总金额
	private String REAL_PAY;//实际金额
	private String RN;
	
	public String getORDER_STATUS() {
		return ORDER_STATUS;
	}
	public void setORDER_STATUS(String oRDER_STATUS) {
		ORDER_STATUS = oRDER_STATUS;
	}
	public String getORDER_ID() {
		return ORDER_ID;
	}
	public void setORDER_ID(String oRDER_ID) {
		ORDER_ID = oRDER_ID;
	}
	public String getORDER_CODE() {
		return ORDER_CODE;
	}
	public void setORDER_CODE(String oRDER_CODE) {
		ORDER_CODE = oRDER_CODE;
	}
	public String getORDER_TIME() {
		return ORDER_TIME;
	}
	public void setORDER_TIME(String oRDER_TIME) {
		ORDER_TIME = oRDER_TIME;
	}
	public String getORDER_MONEY() {
		return ORDER_MONEY;
	}
	public void setORDER_MONEY(String oRDER_MONEY) {
		ORDER_MONEY = oRDER_MONEY;
	}
	public String getREAL_PAY() {
		return REAL_PAY;
	}
	public void setREAL_PAY(String rEAL_PAY) {
		REAL_PAY = rEAL_PAY;
	}
	public String getFLAG() {
		return FLAG;
	}
	public void setFLAG(String fLAG) {
		FLAG = fLAG;
	}
	public String getRN() {
		return RN;
	}
	public void setRN(String rN) {
		RN = rN;
	}
	
}
