/*
 * Pairs an integer result code with a message string, both set by the constructor through the
 * setters; the code's meaning is left to callers.
 */
package com.norralin.Entity;

public class ResultModel {

	private int RCode;
	private String RMsg;

	public int getRCode() {
		return RCode;
	}

	public void setRCode(int rCode) {
		this.RCode = rCode;
	}

	public String getRMsg() {
		return RMsg;
	}

	public void setRMsg(String rMsg) {
		this.RMsg = rMsg;
	}

	public ResultModel(int rcode, String rmsg) {
		setRCode(rcode);
		setRMsg(rmsg);
	}
}
