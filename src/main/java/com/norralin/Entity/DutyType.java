/*
 * Pairs an integer duty-type code with its display name; both are set by the constructor through
 * the setters, can be replaced later, and are never validated.
 */
package com.norralin.Entity;

public class DutyType {
	private int DutyTypeCode;
	private String DutyTypeName;

	public int getDutyTypeCode() {
		return DutyTypeCode;
	}

	public void setDutyTypeCode(int dutyTypeCode) {
		DutyTypeCode = dutyTypeCode;
	}

	public String getDutyTypeName() {
		return DutyTypeName;
	}

	public void setDutyTypeName(String dutyTypeName) {
		DutyTypeName = dutyTypeName;
	}

	public DutyType(int dutyTypeCode, String dutyTypeName) {
		setDutyTypeCode(dutyTypeCode);
		setDutyTypeName(dutyTypeName);
	}
}
