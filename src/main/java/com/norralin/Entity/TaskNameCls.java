/*
 * Holds four string fields (TNCode, TLCode, TNName, TNAddress) with plain accessors, plus one
 * shared static code string.
 */
package com.norralin.Entity;

public class TaskNameCls {
	/**
	 * Static and not final, so it is shared by all instances and any assignment changes it for
	 * every reader.
	 */
	public static String AddTNCode = "001";
	
	private String TNCode;
	private String TLCode;
	private String TNName;
	private String TNAddress;
	
	public String getTNCode() {
		return TNCode;
	}
	public void setTNCode(String tNCode) {
		TNCode = tNCode;
	}
	public String getTLCode() {
		return TLCode;
	}
	public void setTLCode(String tLCode) {
		TLCode = tLCode;
	}
	public String getTNName() {
		return TNName;
	}
	public void setTNName(String tNName) {
		TNName = tNName;
	}
	public String getTNAddress() {
		return TNAddress;
	}
	public void setTNAddress(String tNAddress) {
		TNAddress = tNAddress;
	}
	
	/**
	 * The argument order is code, name, address, then TLCode, which differs from the field order
	 * above.
	 */
	public TaskNameCls(String tnCode, String tnName, String tnAddress, String tlCode){
		setTNCode(tnCode);
		setTNName(tnName);
		setTNAddress(tnAddress);
		setTLCode(tlCode);
	}
}
