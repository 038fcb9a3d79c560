/*
 * Tests the task detail screen AcTaskDetails for task T01. It covers the listed records and their
 * results, the finished percentage, the unqualified and all tabs, and a department filter chosen
 * in a dialog. It also covers deleting a record and the execute button that opens AcTaskReported.
 * A second test removes the task from the cached task list before refreshing, then deletes a
 * record anyway.
 */
package com.norralin.security;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.bianco.streetinspector.R;
import com.norralin.Pub.Common;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/** J8: a task row opens AcTaskDetails: the task, its finished records, status tabs, department filter, delete, execute. */
public class TaskDetailsTest extends TaskScreens {

	/** Picks a department in DialogDeptOption: 0 all, then the street's departments. */
	static void pickDept(AcTaskDetails d, int i) {
		// Opens the department dialog from the option icon and clicks the option area of row i,
		// where row 0 means all.
		d.findViewById(R.id.imgOption).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		((ViewGroup) dlg.findViewById(R.id.layOptionList)).getChildAt(i).findViewById(R.id.layOption).performClick();
	}

	@Test
	public void listsRecordsFiltersDeletesAndExecutes() {
		login(USER, PASS);
		AcTaskDetails d = openTask(openTasks(), "沿街商铺定期巡查");
		assertEquals("占道经营 不合格;合格 合格;乱堆乱放 已整改;", records(d));
		waitFor("row photo", () -> photo(row(d, 0), R.id.imgTaskImage));
		// The percentage text uses a full-width percent sign.
		assertEquals("60％", text(d.getWindow().getDecorView(), R.id.tvTaskFinishedPercent));

		d.findViewById(R.id.tvTaskUnQualified).performClick();
		assertEquals("占道经营 不合格;", records(d));
		d.findViewById(R.id.tvTaskAll).performClick();
		waitFor("departments", () -> Common.ListDepartment.size() == 2);
		// Department 2 has no records, so a toast says so and no row stays visible; department 1
		// shows the first and third records.
		pickDept(d, 2);
		assertEquals("暂无该项数据", toast());
		assertEquals("", records(d));
		pickDept(d, 1);
		assertEquals("占道经营 不合格;乱堆乱放 已整改;", records(d));
		pickDept(d, 0);

		// Deleting the second row (L01) hides it at once and sets its server status to 0. The
		// percentage drops from 60％ to 40％ only after a refresh.
		row(d, 1).findViewById(R.id.ivImgDel).performClick();
		confirm();
		waitForToast("删除成功");
		assertEquals("占道经营 不合格;乱堆乱放 已整改;", records(d));
		assertEquals("0", State.find(server.state().records, "TLCode", "L01").optString("Status"));
		d.onRefresh();
		waitFor("progress", () -> "40％".equals(text(d.getWindow().getDecorView(), R.id.tvTaskFinishedPercent)));

		d.findViewById(R.id.btnExecute).performClick();
		next(d, AcTaskReported.class);
	}

	@Test
	public void deletesRecordOfTaskNoLongerInTheStreetList() {
		login(USER, PASS);
		AcTaskDetails d = openTask(openTasks(), "沿街商铺定期巡查");
		View before = row(d, 1);
		// With T01 gone from Common.ListTasks, the refresh rebuilds the rows, so the test waits
		// for a new row view before deleting from it.
		Common.ListTasks.remove("T01");
		d.onRefresh();
		waitFor("rows rebuilt", () -> row(d, 1) != null && row(d, 1) != before);
		row(d, 1).findViewById(R.id.ivImgDel).performClick();
		confirm();
		waitForToast("删除成功");
		assertEquals("0", State.find(server.state().records, "TLCode", "L01").optString("Status"));
	}
}
