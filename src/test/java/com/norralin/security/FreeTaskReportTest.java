/*
 * Runs the report screen from a task detail in two ways: a new report on a free task, and an edit
 * of an existing record reached through AcTaskDetailedInfo. While the report screen is in front,
 * the opening screen is paused and stopped as the host would do. It is restarted afterwards so
 * that its return path reloads what it shows. Assertions cover both the screens and what the stub
 * server stored.
 */
package com.norralin.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.bianco.streetinspector.R;
import com.norralin.Dialog.DialogDepartment;
import com.norralin.Dialog.DialogTaskItemType;
import com.norralin.Pub.Common;

import java.time.LocalDateTime;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import stubserver.State;

/** J11: a report on a free task, from AcTaskDetails' execute button to AcTaskFindReported and back. */
public class FreeTaskReportTest extends ReportTestBase {

	@Test
	public void reportWithDepartmentAndResultShowsInTaskRecords() throws Exception {
		// Fixing the server clock makes the record time in the list predictable. It also fixes the
		// stored limit time checked below, which is three days later at the same hour.
		server.setNow(LocalDateTime.of(2024, 5, 21, 10, 0));
		ActivityController<AcTaskDetails> details = openTask(USER2, "T03");
		click(details.get(), R.id.btnExecute);
		AcTaskFindReported rep = next(details.get(), AcTaskFindReported.class);
		// Pausing and stopping the detail screen here lets the later restart replay its return
		// path.
		details.pause().stop();
		waitFor("located address", () -> text(rep, R.id.editAddress).equals("北京市东城区东长安街 天安门附近"));
		click(rep, R.id.tvSubmit);
		// Submitting before a department and an item are chosen is refused with a toast, and the
		// screen stays open.
		assertEquals("请给出查验结果", toast());
		click(rep, R.id.layDepartmentName);
		tap(dialog(DialogDepartment.class), "市容科");
		click(rep, R.id.layTaskItemName);
		tap(dialog(DialogTaskItemType.class), "违规广告");
		// Four photos are taken. The last loop checks that each stored photo path exists among the
		// server's files.
		for (int i = 0; i < 4; i++) photo(rep);
		((TextView) rep.findViewById(R.id.edtDesc)).setText("灯杆上贴广告");
		click(rep, R.id.tvSubmit);
		waitForToast("上报成功");
		assertTrue(rep.isFinishing());

		// Restarting the detail screen makes it reload, so the new record line and the updated
		// finish count come from that return path.
		details.restart().start().resume();
		waitFor("record listed", () -> texts(details.get().getWindow().getDecorView()).contains("市容科 | 违规广告 | 不合格 | 2024-05-21 10:00:00"));
		assertEquals(3, Common.ListTasks.get("T03").getFinishNum());
		JSONObject r = State.find(server.state().records, "TLDesc", "灯杆上贴广告");
		// The item is stored by its code, not by the name tapped in the dialog.
		assertEquals("I21", r.getString("TaskItemCode"));
		assertEquals("2024-05-24 10:00:00", r.getString("CTaLimitTime"));
		assertEquals(4, r.getJSONArray("photos").length());
		for (int i = 0; i < 4; i++) assertTrue(server.state().files.containsKey(r.getJSONArray("photos").getString(i)));
	}

	@Test
	public void editOfOwnRecordChangesResultAndAddress() throws Exception {
		// Record L08 is seeded with three photo paths. The edit screen must then show three old
		// photos, and saving must keep the same set.
		JSONArray stored = new JSONArray().put("upload/seed/L08a.png").put("upload/seed/L09a.png").put("upload/seed/L03a.png");
		State.find(server.state().records, "TLCode", "L08").put("photos", stored);
		ActivityController<AcTaskDetails> details = openTask(USER, "T03");
		tap(details.get().getWindow().getDecorView(), "违规广告");
		ActivityController<AcTaskDetailedInfo> info = open(details.get(), AcTaskDetailedInfo.class);
		click(info.get(), R.id.btnEdit);
		AcTaskFindReported rep = nextWithBusyMainThread(info.get(), AcTaskFindReported.class);
		info.pause().stop();
		waitFor("old photos", () -> ((android.view.ViewGroup) rep.findViewById(R.id.layImgCameraList)).getChildCount() == 3);
		((TextView) rep.findViewById(R.id.editAddress)).setText(" ");
		click(rep, R.id.tvSubmit);
		assertEquals("巡检地址不能为空", toast());
		((TextView) rep.findViewById(R.id.editAddress)).setText("和平街42号");
		click(rep, R.id.layDepartmentName);
		tap(dialog(DialogDepartment.class), "城管科");
		click(rep, R.id.layTaskItemName);
		tap(dialog(DialogTaskItemType.class), "乱堆乱放");
		click(rep, R.id.tvSubmit);
		waitForToast("修改成功");
		// Restarting the info screen reloads its fields, so the new address and department show
		// there as well as on the server.
		info.restart().start().resume();
		assertEquals("和平街42号", text(info.get(), R.id.tvAddress));
		assertEquals("城管科", text(info.get(), R.id.tvDepartment));
		JSONObject r = State.find(server.state().records, "TLCode", "L08");
		assertEquals("I12", r.getString("TaskItemCode"));
		assertEquals("和平街42号", r.getString("Address"));
		// No photo was added or removed, so the record keeps the seeded set.
		assertSamePhotos(stored, r.getJSONArray("photos"));
	}
}
