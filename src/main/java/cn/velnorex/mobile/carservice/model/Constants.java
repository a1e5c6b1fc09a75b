/*
 * Shared codes. SELECT_CAR_BRAND equals REQUEST_CODE_MAINTAIN (1) and CAR_MODEL_RESULT equals
 * REQUEST_CODE_RESERVELIST (2), so the value alone cannot tell them apart.
 */
package cn.velnorex.mobile.carservice.model;

public class Constants {
	public static final int RESULT_CODE = 200;
	public static final int SELECT_CAR_BRAND=1;//车品牌
	public static final int CAR_MODEL_RESULT=2;//车型 
	public static final int CAR_SERIES_RESULT=3;//车系
	public static final int CAR_BRAND_RESULT=4;
	public static final int REQUEST_CODE_MAINTAIN=1;
	public static final int REQUEST_CODE_RESERVELIST=2;
	
	public static final String HC_CAR_USER="3";//车主用户类型
	public static final String HC_4S_USER="6";//4S店用户类型

}
