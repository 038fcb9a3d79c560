/*
 * Pairs an item code with an item name; the constructor passes both through the setters, and
 * NewFindCls and TaskDetailCls each hold one of these as their department.
 */
package com.norralin.Entity;

public class DepartmentCls {
	private String ItemCode;
	private String ItemName;

	public String getItemCode() {
		return ItemCode;
	}

	public void setItemCode(String itemCode) {
		this.ItemCode = itemCode;
	}

	public String getItemName() {
		return ItemName;
	}

	public void setItemName(String itemName) {
		this.ItemName = itemName;
	}

	public DepartmentCls(String itemCode, String itemName) {
		setItemCode(itemCode);
		setItemName(itemName);
	}
}
