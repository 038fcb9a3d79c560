/*
 * Tests the duty sign-in screen AcWorkSignIn and the HttpUtils sign calls against the stub server,
 * whose clock each test sets with server.setNow. The helpers find calendar cells by composed
 * resource names, wait for a dialog of a given class, and choose a vehicle through DialogVehName.
 * The tests cover a late sign-in with a reason followed by sign-out, a vehicle change, a single
 * status poll across restarts, the server's result codes by hour and shift, and how the calendar
 * lays out each month.
 */
package com.norralin.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bianco.streetinspector.R;
import com.norralin.Dialog.DialogSignExc;
import com.norralin.Dialog.DialogVehName;
import com.norralin.Entity.MonthSignCls;
import com.norralin.Entity.SignStatusCls;
import com.norralin.Entity.User;
import com.norralin.JobTest;
import com.norralin.Pub.Common;
import com.norralin.Pub.HttpUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.Set;

/** J15: duty sign-in on AcWorkSignIn, opened from the user tab without a vehicle and from the task tab's car icon. */
public class WorkSignInTest extends JobTest {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Calendar cell i (row-major, Sunday first) of the part layDay, imgDay or tvDay. */
	static View cell(Activity a, String part, int i) {
		// Ids are the part name plus row and column, each counted from 1. For example, i = 23
		// gives row 23/7+1 = 4 and column 23%7+1 = 3, so imgDay43.
		return a.findViewById(a.getResources().getIdentifier(part + (i / 7 + 1) + (i % 7 + 1), "id", a.getPackageName()));
	}

	static int image(Activity a, int i) {
		// Compares by the drawable resource id that Robolectric records, so asserts can use
		// R.drawable constants.
		return shadowOf(((ImageView) cell(a, "imgDay", i)).getDrawable()).getCreatedFromResId();
	}

	static <T extends Dialog> T dialog(Class<T> cls) {
		// Waits until the latest dialog is an instance of cls and is showing; a dialog of another
		// class still on top does not satisfy it.
		waitFor(cls.getSimpleName(), () -> cls.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
		return cls.cast(ShadowDialog.getLatestDialog());
	}

	static void pick(AcWorkSignIn sign, String vehicle) {
		sign.findViewById(R.id.layVehName).performClick();
		ViewGroup rows = dialog(DialogVehName.class).findViewById(R.id.layTaskNames);
		// The loop does not stop at a match: every row whose text equals vehicle is clicked, and
		// with no match nothing is clicked.
		for (int i = 0; i < rows.getChildCount(); i++)
			if (((TextView) rows.getChildAt(i).findViewById(R.id.tvOption)).getText().toString().equals(vehicle))
				rows.getChildAt(i).findViewById(R.id.layOption).performClick();
	}

	@Test
	public void signsInLateWithReasonThenOut() throws Exception {
		// 8:50 is after the day shift's standard start, so this sign-in is late and brings up the
		// reason dialog.
		server.setNow(LocalDateTime.of(2024, 5, 21, 8, 50));
		login(USER, PASS);
		ActivityController<AcMain> mc = Robolectric.buildActivity(AcMain.class).setup();
		AcMain main = mc.get();
		main.findViewById(R.id.menutv_userinfo).performClick();
		idle();
		main.findViewById(R.id.layVehName).performClick();
		AcWorkSignIn sign = next(main, AcWorkSignIn.class);
		waitFor("calendar", () -> "2024年05月".equals(text(sign, R.id.tvMonth)));

		// Vehicle 03 is offline, so sign-in stops at the offline toast.
		pick(sign, "巡查车03");
		sign.findViewById(R.id.btnSignIn).performClick();
		assertEquals("当前车辆不在线，无法签到", toast());

		pick(sign, "巡查车01");
		waitFor("online", () -> "在线".equals(text(sign, R.id.tvVehStatus)));
		sign.findViewById(R.id.btnSignIn).performClick();
		confirm();
		DialogSignExc exc = dialog(DialogSignExc.class);
		assertTrue(((TextView) exc.findViewById(R.id.tvSingExcTitle)).getText().toString().contains("晚于白班标准上班时间"));
		((EditText) exc.findViewById(R.id.editSignDesc)).setText("路上堵车耽误");
		exc.findViewById(R.id.btnOK).performClick();
		waitForToast("签到成功");
		assertEquals("下班打卡", text(sign, R.id.btnSignIn));
		// May 2024 starts on a Wednesday, column 3 with Sunday first, so day 21 is cell 3 + 20.
		// Its irregular image marks the late sign-in.
		waitFor("day 21 irregular", () -> image(sign, 3 + 20) == R.drawable.img_sign_day_exc);
		JSONObject rec = server.state().openSign("U001");
		assertEquals("V01", rec.optString("VehCode"));
		// The latitude is the location stub's default fix, 39.915.
		assertEquals("39.915", rec.optString("lat"));

		sign.findViewById(R.id.imgBack).performClick();
		assertTrue(sign.isFinishing());
		// Pausing and resuming AcMain reloads the user tab, so it shows the vehicle just signed
		// in.
		mc.pause().resume();
		assertEquals("巡查车01", text(main, R.id.tvVehName));
		main.findViewById(R.id.menutv_task).performClick();
		// imgCarStatus can be null until the task tab is built, so the null check sits inside the
		// wait.
		waitFor("task tab online", () -> main.findViewById(R.id.imgCarStatus) != null && shadowOf(((ImageView) main.findViewById(R.id.imgCarStatus)).getDrawable()).getCreatedFromResId() == R.drawable.img_caronline);
		assertEquals("巡查车01", main.frTask.vehName.getVehName());

		main.findViewById(R.id.imgCarStatus).performClick();
		AcWorkSignIn again = next(main, AcWorkSignIn.class);
		waitFor("signed in", () -> "下班打卡".equals(text(again, R.id.btnSignIn)));
		assertEquals("巡查车01", text(again, R.id.tvVehName));
		// While signed in, btnSignIn itself becomes the sign-out button and btnSignOut stays
		// hidden.
		assertEquals("one sign-out button", View.GONE, again.findViewById(R.id.btnSignOut).getVisibility());
		server.setNow(LocalDateTime.of(2024, 5, 21, 18, 10));
		again.findViewById(R.id.btnSignIn).performClick();
		confirm();
		waitForToast("下班打卡成功");
		assertEquals("上班签到", text(again, R.id.btnSignIn));
		// Sign-out closes the server's open record and clears the vehicle code of the cached user.
		assertNull(server.state().openSign("U001"));
		assertNull(Common.getUser().getVehCode());
	}

	@Test
	public void changesVehicleWithReason() throws Exception {
		// User 13800000002 is already signed in with vehicle 02, so picking 01 is a vehicle
		// change, which asks for a reason.
		server.setNow(LocalDateTime.of(2024, 5, 20, 12, 0));
		login("13800000002", PASS);
		start(AcMain.class);
		AcWorkSignIn sign = start(AcWorkSignIn.class);
		waitFor("signed in", () -> "巡查车02".equals(text(sign, R.id.tvVehName)) && "下班打卡".equals(text(sign, R.id.btnSignIn)));
		pick(sign, "巡查车01");
		confirm();
		DialogSignExc exc = dialog(DialogSignExc.class);
		assertEquals("请填写换车原因：", ((TextView) exc.findViewById(R.id.tvSingExcTitle)).getText().toString());
		((EditText) exc.findViewById(R.id.editSignDesc)).setText(" 故障 ");
		exc.findViewById(R.id.btnOK).performClick();
		assertEquals("原因不能低于5个字", toast());
		((EditText) exc.findViewById(R.id.editSignDesc)).setText("原车辆发生故障");
		exc.findViewById(R.id.btnOK).performClick();
		waitForToast("换车成功");
		assertEquals("巡查车01", text(sign, R.id.tvVehName));
		assertEquals("V01", Common.getUser().getVehCode());
		assertEquals("V01", server.state().openSign("U002").optString("VehCode"));
	}

	/** The server's answer by time and shift: 9-12 for sign-in, 3-6 for sign-out, as early/late of day/night. */
	/** Leaving the screen and coming back keeps one vehicle-status poll running. */
	@Test
	public void comingBackKeepsOneStatusPoll() {
		login(USER, PASS);
		start(AcMain.class);
		// Threads that already exist before the activity is built form the baseline, so only polls
		// started by this AcWorkSignIn are counted.
		Set<Thread> earlier = workers(Collections.emptySet(), AcWorkSignIn.class);
		ActivityController<AcWorkSignIn> c = Robolectric.buildActivity(AcWorkSignIn.class).setup();
		// Two full leave-and-return cycles; each resume is a chance to start another poll, yet
		// exactly one must remain.
		c.pause().stop().restart().start().resume();
		c.pause().stop().restart().start().resume();
		waitFor("one poll", () -> workers(earlier, AcWorkSignIn.class).size() == 1);
	}

	@Test
	public void codeFollowsShiftAndTime() {
		User u = login(USER, PASS);
		// Pairs of {hour, expected code} for a V01 sign-in: 7→9, 9→10, 17→11, 19→12.
		int[][] in = {{7, 9}, {9, 10}, {17, 11}, {19, 12}};
		for (int[] c : in) {
			server.setNow(LocalDateTime.of(2024, 5, 21, c[0], 0));
			assertEquals("in at " + c[0], c[1], HttpUtils.SignWithVehicle(u, "V01", 116.404, 39.915, new SignStatusCls()).getRCode());
		}
		// At 19:00, V03, the vehicle the UI test shows as offline, gives 7.
		assertEquals(7, HttpUtils.SignWithVehicle(u, "V03", 116.404, 39.915, new SignStatusCls()).getRCode());
		server.setNow(LocalDateTime.of(2024, 5, 21, 8, 20));
		SignStatusCls st = new SignStatusCls();
		// At 8:20 sign-in succeeds and fills st with status 1 and the vehicle name. A second
		// sign-in while the first is open gives 8.
		assertEquals(0, HttpUtils.SignWithVehicle(u, "V01", 116.404, 39.915, st).getRCode());
		assertEquals(1, st.SignStatus);
		assertEquals("巡查车01", st.VehName);
		assertEquals(8, HttpUtils.SignWithVehicle(u, "V01", 116.404, 39.915, st).getRCode());
		// Sign-out at 17:20 gives 3 and at 19:20 gives 4, and both leave the record open, so the
		// 18:20 call still closes it with 0.
		int[][] out = {{17, 3}, {19, 4}, {18, 0}};
		for (int[] c : out) {
			server.setNow(LocalDateTime.of(2024, 5, 21, c[0], 20));
			assertEquals("out at " + c[0], c[1], HttpUtils.SignOutVehicle(u).getRCode());
		}
		server.setNow(LocalDateTime.of(2024, 5, 21, 18, 25));
		assertEquals(0, HttpUtils.SignWithVehicle(u, "V01", 116.404, 39.915, st).getRCode());
		// The 18:25 sign-in is closed the next morning: 7:20 gives 5, 9:20 gives 6 and 8:20 gives
		// 0.
		int[][] night = {{7, 5}, {9, 6}, {8, 0}};
		for (int[] c : night) {
			server.setNow(LocalDateTime.of(2024, 5, 22, c[0], 20));
			assertEquals("night out at " + c[0], c[1], HttpUtils.SignOutVehicle(u).getRCode());
		}
		MonthSignCls m = new MonthSignCls();
		assertEquals(0, HttpUtils.GetMonthSignData(u, 0, m).getRCode());
		// Index 20 of the day list is 21 May, the day signed both in the morning and in the
		// evening above.
		assertEquals(3, m.getListDaySign().get(20).SignType);
		assertEquals(0, m.getListDaySign().get(20).SignStatus);
	}

	/** June 2024 begins on a Saturday and takes six rows, May 2024 on a Wednesday with five, September 2024 on a Sunday. */
	@Test
	public void monthLayoutFollowsTheFirstWeekday() {
		server.setNow(LocalDateTime.of(2024, 6, 15, 10, 0));
		login(USER, PASS);
		start(AcMain.class);
		AcWorkSignIn sign = start(AcWorkSignIn.class);
		waitFor("June", () -> "2024年06月".equals(text(sign, R.id.tvMonth)));
		// June 1 is a Saturday, column 6, so day d sits at cell 5 + d. Day 30 is at 35, while cell
		// 36 of the sixth row is blank but keeps its space.
		assertEquals(View.INVISIBLE, cell(sign, "layDay", 5).getVisibility());
		assertEquals("1", ((TextView) cell(sign, "tvDay", 6)).getText().toString());
		assertEquals("30", ((TextView) cell(sign, "tvDay", 35)).getText().toString());
		assertEquals(View.INVISIBLE, cell(sign, "layDay", 36).getVisibility());

		// The same link toggles: from the current month it shows the previous one and reads 查看本月,
		// and the next click returns.
		sign.findViewById(R.id.tvToSeePrevMonth).performClick();
		waitFor("May", () -> "2024年05月".equals(text(sign, R.id.tvMonth)));
		assertEquals("查看本月", text(sign, R.id.tvToSeePrevMonth));
		// In May, day d sits at cell 2 + d. The month fits five rows, so cell 34 is INVISIBLE
		// while the sixth row (cell 35) is GONE.
		assertEquals(View.INVISIBLE, cell(sign, "layDay", 2).getVisibility());
		assertEquals("1", ((TextView) cell(sign, "tvDay", 3)).getText().toString());
		// Days 6 to 9 and 20 come from the server's May records: day shift, irregular night, both
		// shifts, none, none.
		assertEquals(R.drawable.img_sign_day, image(sign, 3 + 5));
		assertEquals(R.drawable.img_sign_night_exc, image(sign, 3 + 6));
		assertEquals(R.drawable.img_sign_day_night, image(sign, 3 + 7));
		assertEquals(R.drawable.img_sign_no, image(sign, 3 + 8));
		assertEquals(R.drawable.img_sign_no, image(sign, 3 + 19));
		assertEquals(View.INVISIBLE, cell(sign, "layDay", 34).getVisibility());
		assertEquals(View.GONE, cell(sign, "layDay", 35).getVisibility());

		sign.findViewById(R.id.tvToSeePrevMonth).performClick();
		waitFor("June again", () -> "2024年06月".equals(text(sign, R.id.tvMonth)));
		assertEquals(View.VISIBLE, cell(sign, "layDay", 35).getVisibility());
		assertEquals("查看上月", text(sign, R.id.tvToSeePrevMonth));

		// With the clock moved to September, the link first goes to August as the previous month,
		// then back to September. September 1 is a Sunday, so it fills cell 0.
		server.setNow(LocalDateTime.of(2024, 9, 5, 10, 0));
		sign.findViewById(R.id.tvToSeePrevMonth).performClick();
		waitFor("August", () -> "2024年08月".equals(text(sign, R.id.tvMonth)));
		sign.findViewById(R.id.tvToSeePrevMonth).performClick();
		waitFor("September", () -> "2024年09月".equals(text(sign, R.id.tvMonth)));
		assertEquals(View.VISIBLE, cell(sign, "layDay", 0).getVisibility());
		assertEquals("1", ((TextView) cell(sign, "tvDay", 0)).getText().toString());
	}
}
