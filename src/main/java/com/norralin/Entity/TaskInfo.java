/*
 * Holds one inspection task as plain values: string codes, names and dates, integer type, cycle,
 * status and counters, a refresh flag, and a map of finished detail records keyed by string. The
 * constructor sends every value through its setter, so the description is stored after
 * Common.GetDescText rather than as passed. Each instance starts with its own empty finished map,
 * which callers fill through the getter or replace. getListTaskDetailFinishedSort turns that map
 * into a list ordered by finish time and leaves the map itself unchanged.
 */
package com.norralin.Entity;

import com.norralin.Pub.Common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskInfo {
	
	private String tcode;//工作标准编码
	private String ptcode;//设施类型编码
	private String tname;//工作标准名称
	private String tdesc;//工作标准描述要求
	private int ttype;//巡查类型
	private int type;//巡查方式
	private int cycle;//巡查周期
	private String stime;//开始日期
	private String etime;//结束日期
	private int status;//任务状态
	private int finishNum;//巡查完成数量
	private int problemNum;//巡查问题数量
	private int totalNum;//总计数量
	private int totalProgress;//当前进度
	
	/**
	 * Boxed flag defaulting to false; setNeedRefresh accepts null, after which getNeedRefresh
	 * returns null rather than false.
	 */
	private Boolean IsNeedRefresh = false;
	
	private String createTime;

	/**
	 * Handed out and replaced by reference, so entries added through the getter are exactly what
	 * the sorted view later reads.
	 */
	private HashMap<String, TaskDetailCls> listTaskDetailFinished;//已提交项目列表
	
	public String getTcode() {
		return tcode;
	}

	public void setTcode(String tcode) {
		this.tcode = tcode;
	}

	public String getPtcode() {
		return ptcode;
	}

	public void setPtcode(String ptcode) {
		this.ptcode = ptcode;
	}

	public String getTname() {
		return tname;
	}

	public void setTname(String tname) {
		this.tname = tname;
	}

	public String getTdesc() {
		return tdesc;
	}

	/**
	 * Stores the GetDescText result, so getTdesc can return something other than the string passed
	 * in; the constructor also goes through here.
	 */
	public void setTdesc(String desc) {
		this.tdesc = Common.GetDescText(desc);
	}

	public int getTType() {
		return ttype;
	}

	public void setTType(int ttype) {
		this.ttype = ttype;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCycle() {
		return cycle;
	}

	public void setCycle(int cycle) {
		this.cycle = cycle;
	}

	public String getStime() {
		return stime;
	}

	public void setStime(String stime) {
		this.stime = stime;
	}

	public String getEtime() {
		return etime;
	}

	public void setEtime(String etime) {
		this.etime = etime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getFinishNum() {
		return finishNum;
	}

	public void setFinishNum(int finishNum) {
		this.finishNum = finishNum;
	}

	public int getProblemNum() {
		return problemNum;
	}

	public void setProblemNum(int problemNum) {
		this.problemNum = problemNum;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public int getTotalProgress() {
		return totalProgress;
	}

	public void setTotalProgress(int totalProgress) {
		this.totalProgress = totalProgress;
	}
	
	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public Boolean getNeedRefresh() {
		return IsNeedRefresh;
	}

	public void setNeedRefresh(Boolean needRefresh) {
		IsNeedRefresh = needRefresh;
	}
	
	public HashMap<String, TaskDetailCls> getListTaskDetailFinished() {
		return listTaskDetailFinished;
	}

	public void setListTaskDetailFinished(HashMap<String, TaskDetailCls> listTaskDetailFinished) {
		this.listTaskDetailFinished = listTaskDetailFinished;
	}

	public TaskInfo(String tcode, String ptcode, String tname, String tdesc,
			int ttype, int type, int cycle, String stime, String etime, int status,
			int finishNum, int problemNum, int totalNum, int totalProgress, String createTime) {
		super();
		setTcode(tcode);
		setPtcode(ptcode);
		setTname(tname);
		setTdesc(tdesc);
		setTType(ttype);
		setType(type);
		setCycle(cycle);
		setStime(stime);
		setEtime(etime);
		setStatus(status);
		setFinishNum(finishNum);
		setProblemNum(problemNum);
		setTotalNum(totalNum);
		setTotalProgress(totalProgress);
		setCreateTime(createTime);
		// A fresh empty map per task means the sorted view returns an empty list, not null, until
		// the map is replaced.
		this.listTaskDetailFinished = new HashMap<String, TaskDetailCls>();
	}
	
	// Finished items, newest finish time first
	public List<Map.Entry<String, TaskDetailCls>> getListTaskDetailFinishedSort(){
		// Reached only after setListTaskDetailFinished(null), since the constructor always creates
		// a map.
		if(listTaskDetailFinished == null){
			return null;
		}
		
		// Copying the entries lets the list be sorted without reordering the map; the entries are
		// still the map's own, and the starting order is whatever HashMap iteration gives.
		List<Map.Entry<String, TaskDetailCls>> infoIds = new ArrayList<Map.Entry<String, TaskDetailCls>>(listTaskDetailFinished.entrySet());
		
		Collections.sort(infoIds, new Comparator<Map.Entry<String, TaskDetailCls>>() {
				@Override
				public int compare(Map.Entry<String, TaskDetailCls> arg0, Map.Entry<String, TaskDetailCls> arg1) {
					TaskDetailCls s0 = arg0.getValue();
					TaskDetailCls s1 = arg1.getValue();
					// Arguments are swapped to sort descending: if A's finish time compares lower
					// than B's, compare(A, B) is positive and B comes first. Entries with equal
					// finish times keep their copied order.
					return s1.getFinishTime().compareTo(s0.getFinishTime());
				}
		});
		return infoIds;
	}

}
