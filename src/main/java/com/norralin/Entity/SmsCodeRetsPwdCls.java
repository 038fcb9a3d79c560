/*
 * Holds one phone number string, which is null until setSendPhone is called.
 */
package com.norralin.Entity;

public class SmsCodeRetsPwdCls {
	private String SendPhone;

	public String getSendPhone() {
		return SendPhone;
	}

	public void setSendPhone(String sendPhone) {
		SendPhone = sendPhone;
	}

}
