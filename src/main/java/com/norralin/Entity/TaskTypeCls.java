/*
 * Pairs a type code with a type name; the constructor fills both through the setters, and either
 * can be replaced later.
 */
package com.norralin.Entity;

public class TaskTypeCls {
	
	private String tTypeCode;
	private String tTypeName;
	
	public String getTTypeCode() {
		return tTypeCode;
	}

	public void setTTypeCode(String tTypeCode) {
		this.tTypeCode = tTypeCode;
	}

	public String getTTypeName() {
		return tTypeName;
	}

	public void setTTypeName(String tTypeName) {
		this.tTypeName = tTypeName;
	}

	public TaskTypeCls(String tTypeCode, String tTypeName) {
		super();
		setTTypeCode(tTypeCode);
		setTTypeName(tTypeName);
	}
}
