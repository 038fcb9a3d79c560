/*
 * Mutable record of one day's sign-in entry: day of month, weekday, sign type and sign status, all
 * public ints set by the constructor.
 */
package com.norralin.Entity;

public class DaySignInCls {
	// 1~31
	public int Day;
	// 1~7
	public int Week;
	// 签到类型
	public int SignType;
	// 签到状态
	public int SignStatus;

	public DaySignInCls(int day, int week, int signType, int signStatus) {
		Day = day;
		Week = week;
		SignType = signType;
		SignStatus = signStatus;
	}

}
