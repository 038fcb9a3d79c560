/*
 * Models one task record: task and task-list codes, user, vehicle, type and name, a numeric status
 * with department and task-item category, description, finish and deadline times, an address and
 * coordinates, a cover image reference with an optional decoded Bitmap, a photo list and a group
 * of change fields. An instance is built empty or from the full positional constructor. It can
 * then be filled piece by piece from VehNameCls, TaskInfo, TaskTypeCls and TaskNameCls objects.
 * RefreshData copies most fields from another instance but keeps the cached cover Bitmap while the
 * image reference is unchanged.
 */
package com.norralin.Entity;

import android.graphics.Bitmap;

import java.util.List;

public class TaskDetailCls {
	private String tCode;
	private String userCode;
	private String userName;
	private String vehCode;
	private String vehicleName;
	private String tLCode;
	private String imgTitle;
	/**
	 * Neither constructor sets this decoded cover image, so it stays null until setImgTitleBmp or
	 * RefreshData assigns one.
	 */
	private Bitmap imgTitleBit;
	private String tLType;
	private String TLTypeCode;
	private String tLName;
	// 0.待巡检 1.合格 2.不合格 3.待整改 4.已整改 其他值.其他
	public int status;
	public DepartmentCls Department;
	public TaskItemTypeCls taskitem;
	private String tLDesc;
	private String finishTime;
	private String cTaLimitTime;
	private String address;
	/**
	 * Coordinates default to 0.0 and neither constructor sets them; only setLng, setLat or
	 * RefreshData changes them.
	 */
	private float lng = 0.0f;
	private float lat = 0.0f;
	// 是否是新完成的/新修改的
	private Boolean isNewFinished = false;
	private List<String> listCamera;

	private String cTaCode;
	private String cTaName;
	private String changeTime;
	private String changeDesc;
	private List<String> listChangeCamera;

	/**
	 * Leaves every reference field null, status at 0, both coordinates at 0.0 and isNewFinished
	 * false; the setter-style methods below fill it in.
	 */
	public TaskDetailCls() {

	}

	/**
	 * Positional constructor with 22 arguments; vehName goes into the field read by
	 * getVehicleName, TLTypeCode is not set, and lng, lat and imgTitleBit keep their defaults.
	 */
	public TaskDetailCls(String tCode, String userCode, String userName,
			String vehCode, String vehName, String tlCode, String imgTitle,
			String tlType, String tlName, int status, DepartmentCls department,
			TaskItemTypeCls taskitem, String tlDesc, String finishTime,
			String cTaLimitTime, String addr, List<String> listCamera,

			String cTaCode, String cTaName, String changeTime,
			String changeDesc, List<String> listChangeCamera) {
		setTCode(tCode);
		setUserCode(userCode);
		setUserName(userName);
		setVehCode(vehCode);
		setVehName(vehName);
		setTLCode(tlCode);
		setImgTitle(imgTitle);
		setTLType(tlType);
		setTLName(tlName);
		setStatus(status);
		setDepartment(department);
		setTaskitem(taskitem);
		setTLDesc(tlDesc);
		setFinishTime(finishTime);
		setCTaLimitTime(cTaLimitTime);
		setAddress(addr);
		setListCamera(listCamera);
		setCTaCode(cTaCode);
		setCTaName(cTaName);
		setChangeTime(changeTime);
		setChangeDesc(changeDesc);
		setListChangeCamera(listChangeCamera);

		// The no-argument constructor leaves this flag false, while this constructor sets it to
		// true.
		setNewFinished(true);
	}

	public String getTCode() {
		return tCode;
	}

	public void setTCode(String tCode) {
		this.tCode = tCode;
	}

	public String getTLCode() {
		return tLCode;
	}

	public void setTLCode(String tLCode) {
		this.tLCode = tLCode;
	}

	public String getTLTypeCode() {
		return TLTypeCode;
	}

	public void setTLTypeCode(String tLTypeCode) {
		this.TLTypeCode = tLTypeCode;
	}

	public String getTLType() {
		return tLType;
	}

	public void setTLType(String tLType) {
		this.tLType = tLType;
	}

	public String getTLName() {
		return tLName;
	}

	public void setTLName(String tLName) {
		this.tLName = tLName;
	}

	public int getStatus() {
		return status;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getVehicleName() {
		return vehicleName;
	}

	/**
	 * Writes vehicleName, the field read by getVehicleName; the class has no getVehName.
	 */
	public void setVehName(String vehicleName) {
		this.vehicleName = vehicleName;
	}

	public String getVehCode() {
		return vehCode;
	}

	public void setVehCode(String vehCode) {

		this.vehCode = vehCode;

	}

	/**
	 * Returns the label for 0 to 4 and 其他 for any other value, so status 7 or -1 gives 其他, where
	 * NewFindCls would give 未知.
	 */
	public String getStatusTxt() {
		if (status == 0)
			return "待巡检";
		else if (status == 1)
			return "合格";
		else if (status == 2)
			return "不合格";
		else if (status == 3)
			return "待整改";
		else if (status == 4)
			return "已整改";
		else
			return "其他";
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public DepartmentCls getDepartment() {
		return Department;
	}

	public void setDepartment(DepartmentCls department) {
		this.Department = department;
	}

	public TaskItemTypeCls getTaskitem() {
		return taskitem;
	}

	public void setTaskitem(TaskItemTypeCls taskitem) {
		this.taskitem = taskitem;
	}

	public String getTLDesc() {
		return tLDesc;
	}

	public void setTLDesc(String tLDesc) {
		this.tLDesc = tLDesc;
	}

	public String getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}

	public String getCTaLimitTime() {
		return cTaLimitTime;
	}

	public void setCTaLimitTime(String cTaLimitTime) {
		this.cTaLimitTime = cTaLimitTime;
	}

	public String getAddress() {
		return address;
	}

	public void setImgTitle(String imgTitle) {
		this.imgTitle = imgTitle;
	}

	public String getImgTitle() {
		return imgTitle;
	}

	public Bitmap getImgTitleBmp() {
		return imgTitleBit;
	}

	public void setImgTitleBmp(Bitmap imgTitleBit) {
		this.imgTitleBit = imgTitleBit;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public float getLng() {
		return lng;
	}

	public void setLng(float lng) {
		this.lng = lng;
	}

	public float getLat() {
		return lat;
	}

	public void setLat(float lat) {
		this.lat = lat;
	}

	/**
	 * Boxed flag: false by default and true after the full constructor; setNewFinished(null) would
	 * make any caller that unboxes it throw.
	 */
	public Boolean getNewFinished() {
		return isNewFinished;
	}

	public void setNewFinished(Boolean isnew) {
		this.isNewFinished = isnew;
	}

	/**
	 * Lists are stored and returned by reference, here and in RefreshData, so two instances can
	 * end up sharing the same list.
	 */
	public List<String> getListCamera() {
		return listCamera;
	}

	public void setListCamera(List<String> listCamera) {
		this.listCamera = listCamera;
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

	public String getChangeDesc() {
		return changeDesc;
	}

	public void setChangeDesc(String changeDesc) {
		this.changeDesc = changeDesc;
	}

	public String getChangeTime() {
		return changeTime;
	}

	public void setChangeTime(String changeTime) {
		this.changeTime = changeTime;
	}

	public List<String> getListChangeCamera() {
		return listChangeCamera;
	}

	public void setListChangeCamera(List<String> listChangeCamera) {
		this.listChangeCamera = listChangeCamera;
	}

	/**
	 * Copies the vehicle code and name from a VehNameCls; a null argument throws
	 * NullPointerException.
	 */
	public void setVehNameInfo(VehNameCls vehNameInfo) {
		this.setVehCode(vehNameInfo.getVehCode());
		this.setVehName(vehNameInfo.getVehName());
	}

	/**
	 * Takes only the task code from the TaskInfo.
	 */
	public void setTaskInfo(TaskInfo taskInfo) {
		this.setTCode(taskInfo.getTcode());
	}

	/**
	 * Sets both TLTypeCode and tLType from the same TaskTypeCls, so the type code and its display
	 * name stay matched.
	 */
	public void setTaskType(TaskTypeCls taskTypeCls) {
		this.setTLTypeCode(taskTypeCls.getTTypeCode());
		this.setTLType(taskTypeCls.getTTypeName());
	}

	/**
	 * Also replaces address with the TaskNameCls address, overwriting any address set earlier.
	 */
	public void setTaskName(TaskNameCls taskNameCls) {
		this.setTLCode(taskNameCls.getTLCode());
		this.setTLName(taskNameCls.getTNName());
		this.setAddress(taskNameCls.getTNAddress());
	}

	/**
	 * Copies the other instance's fields into this one, except tCode, tLCode and isNewFinished,
	 * which keep their current values; object and list fields are shared, not copied.
	 */
	public void RefreshData(TaskDetailCls taskDetailCls) {
		this.TLTypeCode = taskDetailCls.getTLTypeCode();
		this.tLType = taskDetailCls.getTLType();
		this.tLName = taskDetailCls.getTLName();
		this.status = taskDetailCls.getStatus();
		this.Department = taskDetailCls.getDepartment();
		this.taskitem = taskDetailCls.getTaskitem();
		this.tLDesc = taskDetailCls.getTLDesc();
		this.userCode = taskDetailCls.getUserCode();
		this.userName = taskDetailCls.getUserName();
		this.vehCode = taskDetailCls.getVehCode();
		this.vehicleName = taskDetailCls.getVehicleName();
		this.finishTime = taskDetailCls.getFinishTime();
		this.cTaLimitTime = taskDetailCls.getCTaLimitTime();
		this.address = taskDetailCls.getAddress();
		this.lng = taskDetailCls.getLng();
		this.lat = taskDetailCls.getLat();
		// 题图变化时才替换图片
		if (this.imgTitle == null || !this.imgTitle.equals(taskDetailCls.getImgTitle())) {
			this.imgTitle = taskDetailCls.getImgTitle();
			this.imgTitleBit = taskDetailCls.getImgTitleBmp();
		}
		this.listCamera = taskDetailCls.getListCamera();
		this.cTaCode = taskDetailCls.getCTaCode();
		this.cTaName = taskDetailCls.getCTaName();
		this.changeTime = taskDetailCls.getChangeTime();
		this.changeDesc = taskDetailCls.getChangeDesc();
		this.listChangeCamera = taskDetailCls.getListChangeCamera();
	}

}
