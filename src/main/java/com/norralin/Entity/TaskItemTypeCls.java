/*
 * Pairs an item code with its display name, both set by the constructor and replaceable through
 * setters.
 */
package com.norralin.Entity;

public class TaskItemTypeCls{
	private String ItemCode;
	private String ItemName;
	
	public String getItemCode() {
		return ItemCode;
	}
	public void setItemCode(String itemCode) {
		ItemCode = itemCode;
	}
	public String getItemName() {
		return ItemName;
	}
	public void setItemName(String itemName) {
		ItemName = itemName;
	}
	
	public TaskItemTypeCls(String itemCode, String itemName){
		ItemCode = itemCode;
		ItemName = itemName;
	}
}
