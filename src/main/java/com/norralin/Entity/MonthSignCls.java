/*
 * Groups one month's per-day sign-in entries under a month label string.
 */
package com.norralin.Entity;

import java.util.ArrayList;
import java.util.List;

public class MonthSignCls {
	private String MonthTime;
	/**
	 * Starts empty rather than null, and the getter returns this same list rather than a copy.
	 */
	public List<DaySignInCls> ListDaySign = new ArrayList<DaySignInCls>();

	public String getMonthTime() {
		return MonthTime;
	}

	public void setMonthTime(String monthTime) {
		MonthTime = monthTime;
	}

	public List<DaySignInCls> getListDaySign() {
		return ListDaySign;
	}

	public void setListDaySign(List<DaySignInCls> listDaySign) {
		ListDaySign = listDaySign;
	}
}
