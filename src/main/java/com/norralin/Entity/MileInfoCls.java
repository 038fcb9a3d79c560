/*
 * Holds day, week and month mileage figures as strings for one VCode; the constructor sets only
 * VCode, so the three mileage values stay null until set.
 */
package com.norralin.Entity;

public class MileInfoCls {
	private String VCode;
	private String DayMile;
	private String WeekMile;
	private String MonthMile;

	public MileInfoCls(String vCode) {

		setVCode(vCode);

	}

	public String getVCode() {
		return VCode;
	}

	public void setVCode(String vCode) {
		this.VCode = vCode;
	}

	public String getDayMile() {
		return DayMile;
	}

	public void setDayMile(String dayMile) {
		this.DayMile = dayMile;
	}

	public String getWeekMile() {

		return WeekMile;
	}

	public void setWeekMile(String weekMile) {
		this.WeekMile = weekMile;
	}

	public String getMonthMile() {
		return MonthMile;
	}

	public void setMonthMile(String monthMile) {
		this.MonthMile = monthMile;
	}

}
