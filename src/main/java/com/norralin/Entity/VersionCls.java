/*
 * Holds four version-related strings with plain accessors; with no constructor of its own, every
 * field starts null.
 */
package com.norralin.Entity;

public class VersionCls {
	private String VerCode;
	private String Version;
	private String VersionTxt;
	private String DownLoad;
	public String getVerCode() {
		return VerCode;
	}
	public void setVerCode(String verCode) {
		VerCode = verCode;
	}
	public String getVersion() {
		return Version;
	}
	public void setVersion(String version) {
		Version = version;
	}
	/**
	 * The VersionText accessors read and write the VersionTxt field.
	 */
	public String getVersionText() {
		return VersionTxt;
	}
	public void setVersionText(String versionText) {
		VersionTxt = versionText;
	}
	public String getDownLoad() {
		return DownLoad;
	}
	public void setDownLoad(String downLoad) {
		DownLoad = downLoad;
	}
	
}
