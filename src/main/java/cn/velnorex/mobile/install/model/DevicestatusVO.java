/*
 * Builds a device status record from a JSON object. Each of the eight known keys is copied only
 * when it is present and not blank, so absent or blank keys leave the Java defaults: 0 for numbers
 * and null for strings. Getters and setters then read or change any field.
 */
package cn.velnorex.mobile.install.model;

import android.util.Log;

import cn.velnorex.mobile.install.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 设备状态常量对象	
 * 
 */
public class DevicestatusVO {
	private final String TAG = "DevicestatusVO";
	private int azimuth;	//	方位角	
	private double lat;	//	纬度	
	private double lon;	//	经度	
	private String mile;	//	总里程
	private float obdifc;	//	平均油耗	
	private String obdtime; //	更新时间	
	private float speed;	//	速度	
	private String status;	//	设备状态	
	
	/**
	 * Keys are read in order inside one try: a JSONException on one key, such as "azimuth" holding
	 * "abc", stops the constructor and leaves every later field at its default, and it is only
	 * logged. A non-numeric obdifc or speed throws NumberFormatException, which this catch does
	 * not handle, so it reaches the caller.
	 */
	public DevicestatusVO(JSONObject data){
		try {
			if(data.has("azimuth")){
				// Blankness is checked on the string form first, so "azimuth": " " leaves the
				// field at 0 instead of failing getInt.
				if(!StringUtil.isBlank(data.getString("azimuth"))){
					this.azimuth = data.getInt("azimuth");
				}
			}
			if(data.has("lat")){
				if(!StringUtil.isBlank(data.getString("lat"))){
					this.lat = data.getDouble("lat");
				}
			}
			if(data.has("lon")){
				if(!StringUtil.isBlank(data.getString("lon"))){
					this.lon = data.getDouble("lon");
				}
			}
			if(data.has("mile")){
				if(!StringUtil.isBlank(data.getString("mile"))){
					this.mile = data.getString("mile");
				}
			}
			if(data.has("obdifc")){
				if(!StringUtil.isBlank(data.getString("obdifc"))){
					// obdifc and speed are parsed from their text form, so "6.5" becomes 6.5f and
					// a JSON number is accepted through its string form.
					this.obdifc = Float.parseFloat(data.getString("obdifc"));
				}
			}
			if(data.has("obdtime")){
				if(!StringUtil.isBlank(data.getString("obdtime"))){
					this.obdtime = data.getString("obdtime");
				}
			}
			if(data.has("speed")){
				if(!StringUtil.isBlank(data.getString("speed"))){
					this.speed = Float.parseFloat(data.getString("speed"));
				}
			}
			if(data.has("status")){
				if(!StringUtil.isBlank(data.getString("status"))){
					this.status = data.getString("status");
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, "getChildView() Exception: "+e.getMessage());	
		}
	}
	
	public int getAzimuth() {
		return azimuth;
	}
	public void setAzimuth(int azimuth) {
		this.azimuth = azimuth;
	}
	public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public double getLon() {
		return lon;
	}
	public void setLon(double lon) {
		this.lon = lon;
	}
	public String getMile() {
		return mile;
	}
	public void setMile(String mile) {
		this.mile = mile;
	}
	public float getObdifc() {
		return obdifc;
	}
	public void setObdifc(float obdifc) {
		this.obdifc = obdifc;
	}
	public String getObdtime() {
		return obdtime;
	}
	public void setObdtime(String obdtime) {
		this.obdtime = obdtime;
	}
	public float getSpeed() {
		return speed;
	}
	public void setSpeed(float speed) {
		this.speed = speed;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}

}
