/*
 * Pairs a vehicle code and name with an integer status and turns that status into an offline or
 * online label for display.
 */
package com.norralin.Entity;

public class VehNameCls {
	
	private int VehStatus;//车辆状态：0=不在线，其他=在线
	private String VehCode;
	private String VehName;
	
	public String getVehCode() {
		return VehCode;
	}
	public void setVehCode(String vehCode) {
		VehCode = vehCode;
	}
	public String getVehName() {
		return VehName;
	}
	public void setVehName(String vehName) {
		VehName = vehName;
	}
	public int getVehStatus() {
		return VehStatus;
	}
	
	/**
	 * The constructor never sets VehStatus, so it starts at 0 and a new object reports the offline
	 * label until setVehStatus stores any nonzero value, negatives included.
	 */
	public String getVehStatusTxt(){
		if(VehStatus == 0){
			return "离线";
		}else{
			return "在线";
		}
	}
	
	public void setVehStatus(int vehStatus) {
		VehStatus = vehStatus;
	}
	public VehNameCls(String vehCode, String vehName){
		VehCode = vehCode;
		VehName = vehName;
	}
}
