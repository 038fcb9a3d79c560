/*
 * Tests the record detail screen AcTaskDetailedInfo, reached from a row of AcTaskDetails. It
 * checks the shown texts and photos, and that edit starts AcTaskReported in mode 1 for the record.
 * Delete is refused while the server holds the record in status 4, and it succeeds in status 1 by
 * setting the record to 0. A screen started with codes the app does not hold ignores both buttons.
 * A refresh brings in a record's new change time.
 */
package com.norralin.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.bianco.streetinspector.R;
import com.norralin.Pub.Common;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.State;

/** J9: a record row opens AcTaskDetailedInfo: the record with its photos, edit, delete. */
public class RecordDetailTest extends TaskScreens {

	@Test
	public void showsRecordWithPhotosEditsAndDeletes() throws Exception {
		login(USER, PASS);
		AcTaskDetails d = openTask(openTasks(), "沿街商铺定期巡查");
		row(d, 1).findViewById(R.id.layTask).performClick();
		AcTaskDetailedInfo info = next(d, AcTaskDetailedInfo.class);
		View v = info.getWindow().getDecorView();
		// The window's flattened texts, with the title removed, give category, results, time,
		// address, department, inspector, vehicle, description and the two buttons.
		assertEquals("餐饮商铺 | 合格 | 合格 | 时间： | 2024-05-12 10:20:00 | 地址： | 和平街12号 | 科室： | 巡查人： | 张伟 | 车辆： | 巡查车01 | 门前整洁 | 编辑 | 删除 | ",
				texts(v).replace("巡查详情 | ", ""));
		// Photos load in the background, so the test waits until the main image and two camera
		// slots show a server photo; the third slot stays hidden.
		waitFor("photos", () -> photo(v, R.id.imgTaskImage) && photo(v, R.id.imgCamera1) && photo(v, R.id.imgCamera2));
		assertEquals(View.GONE, v.findViewById(R.id.imgCamera3).getVisibility());

		v.findViewById(R.id.btnEdit).performClick();
		// Edit starts AcTaskReported with FMode 1 and the record's TLCode.
		Intent edit = shadowOf(info).getNextStartedActivity();
		assertEquals(AcTaskReported.class.getName(), edit.getComponent().getClassName());
		assertEquals(1, edit.getIntExtra("FMode", 0));
		assertEquals("L01", edit.getStringExtra("TLCode"));

		// The status changes on the server only; the confirmed delete is refused, so the screen
		// stays open.
		State.find(server.state().records, "TLCode", "L01").put("Status", "4");
		v.findViewById(R.id.btnDel).performClick();
		confirm();
		waitForToast("该完成项状态已改变，不可删除");
		assertFalse(info.isFinishing());

		State.find(server.state().records, "TLCode", "L01").put("Status", "1");
		v.findViewById(R.id.btnDel).performClick();
		confirm();
		waitForToast("删除成功");
		assertTrue(info.isFinishing());
		// After a successful delete, the server keeps the record with status 0.
		assertEquals("0", State.find(server.state().records, "TLCode", "L01").optString("Status"));
	}

	/** A record the app no longer holds, as after the process was restarted, offers neither edit nor delete. */
	@Test
	public void unknownRecordIgnoresEditAndDelete() {
		login(USER, PASS);
		// The screen is started directly with codes, without the task list being loaded, so the
		// app holds no record to act on.
		AcTaskDetailedInfo info = start(AcTaskDetailedInfo.class, new Intent(app, AcTaskDetailedInfo.class).putExtra("TCode", "T01").putExtra("TLCode", "L01"));
		info.findViewById(R.id.btnEdit).performClick();
		info.findViewById(R.id.btnDel).performClick();
		// Neither a new screen nor a confirm dialog appears.
		assertNull(shadowOf(info).getNextStartedActivity());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void refreshedRecordShowsItsNewChangeTime() throws Exception {
		login(USER, PASS);
		AcTaskDetails d = openTask(openTasks(), "沿街商铺定期巡查");
		// Changes L03 on the server only, then refreshes, so the cached record takes the new
		// description before its row (index 2) is opened.
		State.find(server.state().records, "TLCode", "L03").put("ChangeTime", "2024-05-20 09:00:00").put("ChangeDesc", "纸箱再次清理");
		d.onRefresh();
		waitFor("refreshed record", () -> "纸箱再次清理".equals(Common.ListTasks.get("T01").getListTaskDetailFinished().get("L03").getChangeDesc()));
		row(d, 2).findViewById(R.id.layTask).performClick();
		AcTaskDetailedInfo info = next(d, AcTaskDetailedInfo.class);
		assertEquals("2024-05-20 09:00:00", text(info.getWindow().getDecorView(), R.id.tvCStaTime));
	}
}
