/*
 * Holds two counts as strings, a total and a problem count. The no-argument constructor sets both
 * to "0", while the two-argument constructor stores whatever it is given, including null.
 */
package com.norralin.Entity;

public class NewFindNumCls {

	// 发现总数
	private String AllNum;

	// 发现问题数
	private String ProblemNum;

	public void setAllNum(String AllNum) {
		this.AllNum = AllNum;
	}

	public String getAllNum() {
		return AllNum;
	}

	public void setProblemNum(String ProblemNum) {
		this.ProblemNum = ProblemNum;
	}

	public String getProblemNum() {
		return ProblemNum;
	}

	public NewFindNumCls() {
		AllNum = "0";
		ProblemNum = "0";
	}

	public NewFindNumCls(String AllNum, String ProblemNum) {
		this.AllNum = AllNum;
		this.ProblemNum = ProblemNum;
	}
}
