package com.norralin.Entity;

public class SignStatusCls {
	// 车辆编码
	public String VehCode;

	// 车辆名称
	public String VehName;

	// 签到状态(签到签退的状态)
	public int SignStatus = 0;

	// 当前签到的车辆所属站点
	public String StCode;

	// 记录实时签到日期
	public String SignDate;
}
