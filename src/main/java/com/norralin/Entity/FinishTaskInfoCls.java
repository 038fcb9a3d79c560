/*
 * Holds completion figures for one STCode: total tasks, finished tasks, problems found and
 * completion rate, all as strings. The constructor sets only STCode, so the four figures stay null
 * until their setters run.
 */
package com.norralin.Entity;

public class FinishTaskInfoCls {
	private String STCode;
	private String TotalTaskNum;
	private String FinishTaskNum;
	private String FindProblemNum;
	private String CompletionRate;

	public String getSTCode() {
		return STCode;
	}

	public void setSTCode(String sTCode) {
		this.STCode = sTCode;
	}

	public String getTotalTaskNum() {
		return TotalTaskNum;
	}

	public void setTotalTaskNum(String totalTaskNum) {
		this.TotalTaskNum = totalTaskNum;
	}

	public String getFinishTaskNum() {
		return FinishTaskNum;
	}

	public void setFinishTaskNum(String finishTaskNum) {
		this.FinishTaskNum = finishTaskNum;
	}

	public String getFindProblemNum() {
		return FindProblemNum;
	}

	public void setFindProblemNum(String findProblemNum) {
		this.FindProblemNum = findProblemNum;
	}

	/**
	 * Returned exactly as stored; no rate is computed from the two counts, so callers must set it.
	 */
	public String getCompletionRate() {

		return CompletionRate;
	}

	public void setCompletionRate(String completionRate) {
		this.CompletionRate = completionRate;
	}

	public FinishTaskInfoCls(String sTCode) {
		setSTCode(sTCode);
	}

}
