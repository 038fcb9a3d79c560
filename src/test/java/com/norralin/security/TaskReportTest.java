/*
 * Tests checklist reports made on the AcTaskReported screen, reached from the details screen's
 * execute button or from a record's edit button. It also tests the server rules reached directly
 * through HttpUtils. A report is built by choosing type, point name, department and item in
 * dialogs, taking photos through the camera helper, and submitting. The stub server's records are
 * then read to check what was stored. The screen tests run as the second user, USER2.
 */
package com.norralin.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.bianco.streetinspector.R;
import com.norralin.Dialog.DialogAddTaskName;
import com.norralin.Dialog.DialogDepartment;
import com.norralin.Dialog.DialogTaskItemType;
import com.norralin.Dialog.DialogTaskName;
import com.norralin.Dialog.DialogTaskType;
import com.norralin.Entity.DepartmentCls;
import com.norralin.Entity.ResultModel;
import com.norralin.Entity.TaskDetailCls;
import com.norralin.Entity.TaskInfo;
import com.norralin.Entity.TaskItemTypeCls;
import com.norralin.Entity.User;
import com.norralin.Pub.Common;
import com.norralin.Pub.HttpUtils;

import java.time.LocalDateTime;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import stubserver.State;

/** J10: a report on a checklist task, from AcTaskDetails' execute button to AcTaskReported and back. */
public class TaskReportTest extends ReportTestBase {

	@Test
	public void reportOnListedPointShowsInTaskRecords() throws Exception {
		// The fixed server time becomes the record's time, so the listed row can be matched to
		// 2024-05-21 10:00:00.
		server.setNow(LocalDateTime.of(2024, 5, 21, 10, 0));
		ActivityController<AcTaskDetails> details = openTask(USER2, "T02");
		click(details.get(), R.id.btnExecute);
		AcTaskReported rep = next(details.get(), AcTaskReported.class);
		// The details screen is paused and stopped while the report screen is in front, then
		// restarted afterwards so it reloads its records.
		details.pause().stop();
		click(rep, R.id.layMerchantType);
		tap(dialog(DialogTaskType.class), "报亭");
		click(rep, R.id.layMerchantName);
		tap(dialog(DialogTaskName.class), "东口报亭");
		click(rep, R.id.layTaskItemName);
		// An item cannot be chosen before a department.
		assertEquals("请先选择科室", toast());
		click(rep, R.id.layDepartmentName);
		tap(dialog(DialogDepartment.class), "市容科");
		click(rep, R.id.layTaskItemName);
		tap(dialog(DialogTaskItemType.class), "违规广告");
		// Three photos are refused, since at least four are needed.
		for (int i = 0; i < 3; i++) photo(rep);
		click(rep, R.id.tvSubmit);
		assertEquals("拍照不得少于4张", toast());
		photo(rep);
		((TextView) rep.findViewById(R.id.edtDesc)).setText("报亭外贴广告");
		click(rep, R.id.tvSubmit);
		waitForToast("提交成功");
		assertTrue(rep.isFinishing());

		details.restart().start().resume();
		waitFor("record listed", () -> texts(details.get().getWindow().getDecorView()).contains("报亭 | 违规广告 | 不合格 | 2024-05-21 10:00:00"));
		assertEquals("50％", text(details.get(), R.id.tvTaskFinishedPercent));
		// The new record is stored as L06 with four photos, and each cached photo path ends with
		// the stored name at the same position.
		JSONObject r = State.find(server.state().records, "TLCode", "L06");
		JSONArray p = r.getJSONArray("photos");
		assertEquals(4, p.length());
		for (int i = 0; i < 4; i++)
			assertTrue(Common.ListTasks.get("T02").getListTaskDetailFinished().get("L06").getListCamera().get(i).endsWith(p.getString(i)));
		// The stored record carries status 2, the chosen item I21, the typed description and
		// vehicle V02.
		assertEquals("2", r.getString("Status"));
		assertEquals("I21", r.getString("TaskItemCode"));
		assertEquals("报亭外贴广告", r.getString("TLDesc"));
		assertEquals("V02", r.getString("TLVehCode"));
	}

	@Test
	public void editOfOwnRecordKeepsItsAddressAndDeadline() throws Exception {
		ActivityController<AcTaskDetails> details = openTask(USER2, "T01");
		// Opens USER2's record 占道经营 of T01 and edits it from its detail screen.
		tap(details.get().getWindow().getDecorView(), "占道经营");
		ActivityController<AcTaskDetailedInfo> info = open(details.get(), AcTaskDetailedInfo.class);
		click(info.get(), R.id.btnEdit);
		AcTaskReported rep = next(info.get(), AcTaskReported.class);
		info.pause().stop();
		assertEquals("城管科", text(rep, R.id.tvDepartmentName));
		// The edit screen starts with the record's department and its one old photo; adding one
		// photo makes two on the server.
		waitFor("old photo", () -> ((android.view.ViewGroup) rep.findViewById(R.id.layImgCameraList)).getChildCount() == 1);
		photo(rep);
		((TextView) rep.findViewById(R.id.edtDesc)).setText("桌椅已收");
		click(rep, R.id.tvSubmit);
		waitForToast("修改成功");
		info.restart().start().resume();
		// After the edit, the detail screen still shows the record's original address and
		// deadline.
		assertEquals("和平街18号", text(info.get(), R.id.tvAddress));
		assertEquals("2024-05-16 15:05:00", text(info.get(), R.id.tvCtaLimitTime));
		JSONObject r = State.find(server.state().records, "TLCode", "L02");
		assertEquals("桌椅已收", r.getString("TLDesc"));
		assertEquals(2, r.getJSONArray("photos").length());
	}

	@Test
	public void newPointWithLocatedAddressIsAddedWithItsPhotos() throws Exception {
		ActivityController<AcTaskDetails> details = openTask(USER2, "T02");
		click(details.get(), R.id.btnExecute);
		AcTaskReported rep = next(details.get(), AcTaskReported.class);
		click(rep, R.id.layMerchantType);
		tap(dialog(DialogTaskType.class), "报亭");
		click(rep, R.id.layMerchantName);
		// Choosing 添加新任务明细 opens the new-point dialog, whose address is filled from the location;
		// an empty name is refused.
		tap(dialog(DialogTaskName.class), "添加新任务明细");
		View add = dialog(DialogAddTaskName.class);
		waitFor("located address", () -> ((TextView) add.findViewById(R.id.editTaskAddress)).length() > 0);
		add.findViewById(R.id.btnOK).performClick();
		assertEquals("名称不能为空", toast());
		((TextView) add.findViewById(R.id.editTaskName)).setText("南口报亭");
		add.findViewById(R.id.btnOK).performClick();
		// For a new point, the submit button reads 添加.
		assertEquals("添加", text(rep, R.id.tvSubmit));
		for (int i = 0; i < 4; i++) photo(rep);
		click(rep, R.id.tvSubmit);
		waitForToast("添加成功");
		JSONObject r = State.find(server.state().records, "TLName", "南口报亭");
		// The new record gets type TY3, the located address, and a latitude of 39.915 within 1e-4.
		assertEquals("TY3", r.getString("TDTypeCode"));
		assertEquals("北京市东城区东长安街 天安门附近", r.getString("Address"));
		assertEquals(39.915, r.getDouble("lat"), 1e-4);
		assertEquals(4, r.getJSONArray("photos").length());
	}

	@Test
	public void serverKeepsRecordsToTheirReporterAndState() throws Exception {
		User u = login(USER2, PASS);
		// Loads the tasks and T01's finished records into Common.ListTasks without any screen.
		HttpUtils.GetStreetAllTasks(u);
		TaskInfo t01 = Common.ListTasks.get("T01");
		HttpUtils.GetStreetFinishedTaskDetailsAllVeh(u, t01);
		TaskDetailCls l01 = t01.getListTaskDetailFinished().get("L01"), l03 = t01.getListTaskDetailFinished().get("L03");
		l01.setVehCode("V02");
		l01.setTLDesc("改写");
		// USER2 may not edit L01, and submitting it again answers 4 because the point is already
		// reported.
		ResultModel rm = HttpUtils.EditReport(u, l01);
		assertEquals("该项不是您的提交，只能编辑属于您的提交项", rm.getRMsg());
		rm = HttpUtils.SubmitReport(u, l01);
		assertEquals(4, rm.getRCode());
		assertEquals("该任务点已上报", rm.getRMsg());
		// Adding with an empty photo list, after moving the record to T03 with a department and
		// item set, is refused for missing photos.
		l01.setListCamera(new ArrayList<>());
		l01.setTaskInfo(Common.ListTasks.get("T03"));
		l01.setDepartment(new DepartmentCls("D02", "市容科"));
		l01.setTaskitem(new TaskItemTypeCls("I21", "违规广告"));
		assertEquals("照片不存在，请重新上传", HttpUtils.AddTaskReport(u, l01).getRMsg());
		u = login(USER, PASS);
		// USER owns L03, but its status no longer allows edits, so the server answers 5.
		rm = HttpUtils.EditReport(u, l03);
		assertEquals(5, rm.getRCode());
		assertEquals("该完成项状态已改变，不可编辑", rm.getRMsg());
		assertEquals("门前整洁", State.find(server.state().records, "TLCode", "L01").getString("TLDesc"));
		// None of these calls changed L01's description or the total of nine records.
		assertEquals(9, server.state().records.size());
	}
}
