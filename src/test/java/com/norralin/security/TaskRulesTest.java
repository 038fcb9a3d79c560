/*
 * Tests the rules behind the task screens against the stub server: the task order, the type filter
 * with its marked option, and who may change a record. Rows from another user answer with a toast
 * and open nothing. The user's own record in a later status has its buttons disabled, and its
 * detail screen hides them. The server refuses a direct delete of another user's record. Deleting
 * a record of the free task T03 removes it from the server.
 */
package com.norralin.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import com.bianco.streetinspector.R;
import com.norralin.Entity.ResultModel;
import com.norralin.Entity.TaskInfo;
import com.norralin.Pub.Common;
import com.norralin.Pub.HttpUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;

/** The rules J7-J9 rest on: task order and filter; only one's own record in status 1/2 offers edit and delete. */
public class TaskRulesTest extends TaskScreens {

	@Test
	public void tasksSortByProgressThenNewestThenCodeAndFilterByType() throws Exception {
		login(USER, PASS);
		AcMain main = openTasks();
		// Marks every T02 record as status 1 and makes T03 newer, so the refreshed order follows
		// progress, then creation time, then code.
		for (JSONObject r : State.where(server.state().records, "TCode", "T02"))
			r.put("Status", "1");
		State.find(server.state().tasks, "TCode", "T03").put("CreateTime", "2024-05-18 10:00:00");
		main.frTask.onRefresh();
		waitFor("new order", () -> titles(main).equals("沿街商铺定期巡查;市容问题自由巡查;节前环境临时整治;报亭临时检查;"));

		// Option 3 keeps the regular tasks, and the reopened dialog shows the picked drawable on
		// that option.
		pickOption(main, R.id.layOption3);
		assertEquals("沿街商铺定期巡查;市容问题自由巡查;", titles(main));
		main.findViewById(R.id.imgOption).performClick();
		ImageView regular = ShadowDialog.getLatestDialog().findViewById(R.id.ivOption3);
		assertEquals(R.drawable.img_option_pitchon, shadowOf(regular.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void onlyOwnRecordsInStatusOneOrTwoOfferEditAndDelete() throws Exception {
		login(USER, PASS);
		AcTaskDetails d = openTask(openTasks(), "沿街商铺定期巡查");
		// Row 0 belongs to another user; row 2 is the user's own record, in a status that allows
		// no change.
		View others = row(d, 0), ownFixed = row(d, 2);
		// The latest alert dialog is kept to prove that the refused taps open no confirm dialog.
		Dialog shown = ShadowAlertDialog.getLatestAlertDialog();
		others.findViewById(R.id.ivImgEdit).performClick();
		assertEquals("该项不是您的提交，只能编辑属于您的提交项", toast());
		others.findViewById(R.id.ivImgDel).performClick();
		assertEquals("该项不是您的提交，只能删除属于您的提交项", toast());
		assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
		assertNull(shadowOf(d).getNextStartedActivity());
		assertFalse(ownFixed.findViewById(R.id.ivImgEdit).isEnabled() || ownFixed.findViewById(R.id.ivImgDel).isEnabled());

		others.findViewById(R.id.layTask).performClick();
		AcTaskDetailedInfo info = next(d, AcTaskDetailedInfo.class);
		info.findViewById(R.id.btnDel).performClick();
		assertEquals("该项不是您的提交，只能删除属于您的提交项", toast());
		info.findViewById(R.id.btnEdit).performClick();
		assertEquals("该项不是您的提交，只能编辑属于您的提交项", toast());
		assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
		assertNull(shadowOf(info).getNextStartedActivity());
		ownFixed.findViewById(R.id.layTask).performClick();
		assertEquals(View.GONE, next(d, AcTaskDetailedInfo.class).findViewById(R.id.layEditAndDel).getVisibility());

		TaskInfo t01 = Common.ListTasks.get("T01");
		// The server also refuses a direct delete of L02 with code 2 and leaves its status at 2.
		ResultModel rm = HttpUtils.DeleteReport(Common.getUser(), t01.getListTaskDetailFinished().get("L02"));
		assertEquals(2, rm.getRCode());
		assertEquals("该项不是您的提交，只能删除属于您的提交项", rm.getRMsg());
		assertEquals("2", State.find(server.state().records, "TLCode", "L02").optString("Status"));

		d.finish();
		// In the free task T03, a delete removes the record from the server entirely, and the
		// task's counts become 1 finished of 1.
		AcTaskDetails free = openTask(Common.main, "市容问题自由巡查");
		row(free, 0).findViewById(R.id.ivImgDel).performClick();
		confirm();
		waitForToast("删除成功");
		assertNull(State.find(server.state().records, "TLCode", "L08"));
		TaskInfo t03 = Common.ListTasks.get("T03");
		assertEquals("1 1", t03.getFinishNum() + " " + t03.getTotalNum());
	}
}
