/*
 * Models one newly found issue: the user and vehicle behind it, its name, a numeric status, its
 * department and task-item category, address, description, find and deadline times, and a cover
 * image reference with an optional decoded Bitmap. It also holds a photo list and a second group
 * of fields (cTaCode, cTaName, changeTime, changeDesc, listChangeCamera). The constructor fills
 * every field except the Bitmap and flags the cover image for a refresh. getStatusTxt turns the
 * status into a display label, and setVehNameInfo copies the vehicle code and name from a
 * VehNameCls.
 */
package com.norralin.Entity;

import android.graphics.Bitmap;

import java.util.List;

/**
 * 新发现实体类
 */
public class NewFindCls {
	// 新发现编号
	private String NCode;
	// 用户编码
	private String UserCode;
	// 用户名称
	private String UserName;
	// 车辆编码
	private String VehCode;
	// 车辆名称
	private String VehName;
	// 新发现名称
	private String NName;
	// 0.待巡检 1.合格 2.不合格 3.待整改 4.已整改
	private int Status;
	// 信息类型
	public DepartmentCls Department;
	// 类别
	public TaskItemTypeCls Taskitem;
	// 位置地址
	private String NAddress;
	// 具体描述
	private String NDesc;
	// 发现时间
	private String FindTime;
	// 要求时间
	private String CTaLimitTime;
	// 新发现题图
	private String ImgTitle;
	/**
	 * The constructor never sets this decoded cover image, so it stays null until setImgTitleBit
	 * is called; getImgTitleBmp reads it.
	 */
	private Bitmap ImgTitleBit;

	/**
	 * ListCamera and listChangeCamera keep the exact list references passed in, so later changes
	 * the caller makes to those lists show through the getters.
	 */
	private List<String> ListCamera;

	private String cTaCode;
	private String cTaName;
	private String changeTime;
	private String changeDesc;
	private List<String> listChangeCamera;

	// 是否需要重新刷新封面图片
	private Boolean IsNeedRefreshImgTitle;

	/**
	 * Positional constructor: the first fifteen arguments are assigned to the fields directly and
	 * the last five go through setters, while ImgTitleBit is left null.
	 */
	public NewFindCls(String nCode, String usercode, String userName,
			String vehCode, String vehName, String nname, int status,
			DepartmentCls department, TaskItemTypeCls taskitem,
			String naddress, String ndesc, String findTime,
			String cTaLimitTime, String imgTitle, List<String> listCamera,

			String CTaCode, String CTaName, String changeTime,
			String ChangeDesc, List<String> listChangeCamera) {
		NCode = nCode;
		UserCode = usercode;
		UserName = userName;
		VehCode = vehCode;
		VehName = vehName;
		NName = nname;
		Status = status;
		Department = department;
		Taskitem = taskitem;
		NAddress = naddress;
		NDesc = ndesc;
		FindTime = findTime;
		CTaLimitTime = cTaLimitTime;
		ImgTitle = imgTitle;
		ListCamera = listCamera;
		setCTaCode(CTaCode);
		setCTaName(CTaName);
		setChangeTime(changeTime);
		setChangeDesc(ChangeDesc);
		setListChangeCamera(listChangeCamera);
		// Every new instance starts flagged for a cover-image refresh, which matches ImgTitleBit
		// still being null.
		setNeedRefreshImgTitle(true);
	}

	public String getNCode() {
		return NCode;
	}

	public void setNCode(String nCode) {
		this.NCode = nCode;
	}

	/**
	 * Returns the boxed flag, which is true after construction; setNeedRefreshImgTitle(null) would
	 * make any caller that unboxes it throw NullPointerException.
	 */
	public Boolean getNeedRefreshImgTitle() {
		return IsNeedRefreshImgTitle;
	}

	public void setNeedRefreshImgTitle(Boolean needRefreshImgTitle) {
		IsNeedRefreshImgTitle = needRefreshImgTitle;
	}

	public String getNName() {
		return NName;
	}

	public void setNName(String nName) {
		this.NName = nName;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		this.Status = status;
	}

	/**
	 * The switch maps Status 0 to 4 to their labels; any other value, such as 5 or -1, matches no
	 * case and keeps the default 未知.
	 */
	public String getStatusTxt() {
		String result = "未知";
		switch (Status) {
		case 0:
			result = "待巡检";
			break;
		case 1:
			result = "合格";
			break;
		case 2:
			result = "不合格";
			break;
		case 3:
			result = "待整改";
			break;
		case 4:
			result = "已整改";
			break;
		}
		return result;
	}

	public String getNAddress() {
		return NAddress;
	}

	public void setNAddress(String nAddress) {
		this.NAddress = nAddress;
	}

	public String getNDesc() {
		return NDesc;
	}

	public DepartmentCls getDepartment() {
		return Department;
	}

	public void setDepartment(DepartmentCls department) {
		this.Department = department;
	}

	public TaskItemTypeCls getTaskitem() {
		return Taskitem;
	}

	public void setTaskitem(TaskItemTypeCls taskitem) {
		this.Taskitem = taskitem;
	}

	public void setNDesc(String nDesc) {
		this.NDesc = nDesc;
	}

	public String getFindTime() {
		return FindTime;
	}

	public void setCTaLimitTime(String cTaLimitTime) {
		CTaLimitTime = cTaLimitTime;
	}

	public String getCTaLimitTime() {

		return CTaLimitTime;
	}

	public void setFindTime(String findTime) {
		FindTime = findTime;
	}

	public String getImgTitle() {
		return ImgTitle;
	}

	public void setImgTitle(String imgTitle) {
		ImgTitle = imgTitle;
	}

	public Bitmap getImgTitleBmp() {
		return ImgTitleBit;
	}

	public void setImgTitleBit(Bitmap imgTitleBit) {
		ImgTitleBit = imgTitleBit;
	}

	public String getVehCode() {
		return VehCode;
	}

	public void setVehCode(String vehCode) {
		VehCode = vehCode;
	}

	public String getUserCode() {
		return UserCode;
	}

	public void setUserCode(String userCode) {
		UserCode = userCode;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getVehName() {
		return VehName;
	}

	public void setVehName(String vehName) {
		VehName = vehName;
	}

	public List<String> getListCamera() {
		return ListCamera;
	}

	public void setListCamera(List<String> listCamera) {
		this.ListCamera = listCamera;
	}

	public String getCTaCode() {
		return cTaCode;
	}

	public void setCTaCode(String cTaCode) {
		this.cTaCode = cTaCode;
	}

	public String getCTaName() {
		return cTaName;
	}

	public void setCTaName(String cTaName) {
		this.cTaName = cTaName;
	}

	public String getChangeTime() {
		return changeTime;
	}

	public void setChangeTime(String changeTime) {
		this.changeTime = changeTime;
	}

	public String getChangeDesc() {
		return changeDesc;
	}

	public void setChangeDesc(String changeDesc) {
		this.changeDesc = changeDesc;
	}

	public List<String> getListChangeCamera() {
		return listChangeCamera;
	}

	public void setListChangeCamera(List<String> listChangeCamera) {
		this.listChangeCamera = listChangeCamera;
	}

	/**
	 * Copies the vehicle code and name from the given VehNameCls through the setters; a null
	 * argument throws NullPointerException on the first call.
	 */
	public void setVehNameInfo(VehNameCls vehNameInfo) {
		this.setVehCode(vehNameInfo.getVehCode());
		this.setVehName(vehNameInfo.getVehName());
	}

}
