/*
 * Pairs a person code with a display name; the constructor stores both through the setters, with
 * no checks for null or empty values.
 */
package com.norralin.Entity;

public class DutyPerson {
	private String PersonCode;
	private String PersonName;

	public String getPersonCode() {
		return PersonCode;
	}

	public void setPersonCode(String personCode) {
		PersonCode = personCode;
	}

	public String getPersonName() {
		return PersonName;
	}

	public void setPersonName(String personName) {
		PersonName = personName;
	}

	public DutyPerson(String personCode, String personName) {
		setPersonCode(personCode);
		setPersonName(personName);
	}
}
