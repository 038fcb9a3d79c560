/*
 * Stores year, month and day as unchecked ints and formats them as a dash-separated date.
 */
package com.norralin.Entity;

public class DateTimeCls {
	private int NYear;
	private int NMonth;
	private int NDay;

	public int getNYear() {

		return NYear;
	}

	public void setNYear(int nYear) {

		NYear = nYear;
	}

	public int getNMonth() {

		return NMonth;
	}

	public void setNMonth(int nMonth) {

		NMonth = nMonth;
	}

	public int getNDay() {

		return NDay;
	}

	public void setNDay(int nDay) {

		NDay = nDay;
	}

	/**
	 * Pads each part by prefixing zeros and keeping the last 4 or 2 characters, so year 25, month
	 * 3, day 7 give "0025-03-07", and a year of 12345 is cut to "2345".
	 */
	public String getNDate() {
		String y = "0000";
		y += NYear;
		y = y.substring(y.length() - 4);
		String mon = "00";
		mon += NMonth;
		mon = mon.substring(mon.length() - 2);
		String d = "00";
		d += NDay;
		d = d.substring(d.length() - 2);
		return y + "-" + mon + "-" + d;
	}

}
