/*
 * Carries a user's account strings alongside further strings, phone numbers, a vehicle code and
 * name, an integer zoom value and three Baidu map LatLng points. Only username and userpass come
 * from the constructor, and vehName starts as an empty string. Every other field is filled through
 * setters and stays null, or 0 for the zoom value, until set.
 */
package com.norralin.Entity;

import com.baidu.mapapi.model.LatLng;

public class User {
	private String ucode;
	private String username;
	private String userpass;
	private String usname;
	
	private String stcode;
	private String stname;
	private String CenterTelephone;
	private String TechnicalSupport;
	private LatLng StCenterPoint;
	private int StZoomValue;
	private String phone;
	private String vehCode;
	private String vehName;
	private LatLng StLeftUpPoint;
	private LatLng StRightDownPoint;
	
	/**
	 * The usercode accessors read and write the ucode field, and nothing in the constructor sets
	 * it.
	 */
	public String getUsercode() {
		return ucode;
	}
	public void setUsercode(String ucode) {
		this.ucode = ucode;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getUserpass() {
		return userpass;
	}
	public void setUserpass(String userpass) {
		this.userpass = userpass;
	}
	public String getUsname() {
		return usname;
	}
	public void setUsname(String usname) {
		this.usname = usname;
	}
	public String getStcode() {
		return stcode;
	}
	public void setStcode(String stcode) {
		this.stcode = stcode;
	}
	
	public String getVehCode() {
		return vehCode;
	}
	public void setVehCode(String vehCode) {
		this.vehCode = vehCode;
	}
	public String getStname() {
		return stname;
	}
	public void setStname(String stname) {
		this.stname = stname;
	}
	
	public String getCenterTelephone() {
		return CenterTelephone;
	}
	public void setCenterTelephone(String centerTelephone) {
		CenterTelephone = centerTelephone;
	}
	public String getTechnicalSupport() {
		return TechnicalSupport;
	}
	public void setTechnicalSupport(String technicalSupport) {
		TechnicalSupport = technicalSupport;
	}
	public LatLng getStCenterPoint() {
		return StCenterPoint;
	}
	public void setStCenterPoint(LatLng centerPoint) {
		StCenterPoint = centerPoint;
	}
	public int getStZoomValue() {
		return StZoomValue;
	}
	public void setStZoomValue(int zoomValue) {
		StZoomValue = zoomValue;
	}
	public String getVehName() {
		return vehName;
	}
	public void setVehName(String vehName) {
		this.vehName = vehName;
	}
	/**
	 * StLeftUpPoint and StRightDownPoint are stored independently; nothing here checks how they
	 * relate to each other or to StCenterPoint.
	 */
	public LatLng getStLeftUpPoint() {
		return StLeftUpPoint;
	}
	public void setStLeftUpPoint(LatLng leftUpPoint) {
		StLeftUpPoint = leftUpPoint;
	}
	public LatLng getStRightDownPoint() {
		return StRightDownPoint;
	}
	public void setStRightDownPoint(LatLng rightDownPoint) {
		StRightDownPoint = rightDownPoint;
	}
	/**
	 * vehName starts as an empty string rather than null, so getVehName returns a usable string
	 * until setVehName stores something else.
	 */
	public User(String username, String userpass){
		super();
		this.username = username;
		this.userpass = userpass;
		vehName = "";
	}
	
	
}
