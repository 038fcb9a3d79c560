/*
 * Tests the user-info tab of AcMain against the stub server: user, vehicle, mileage and task
 * totals, dialling the centre, the vehicle row without a vehicle, the version check and logout.
 * Each test starts through userTab, which sets the server's version code, logs in, opens the tab
 * and waits for the totals. The tests then change server state or the network and reopen the tab
 * or tap its rows to see the screen follow.
 */
package com.norralin.security;

import static com.norralin.security.MainScreenTest.dialog;
import static com.norralin.security.MainScreenTest.press;
import static com.norralin.security.MainScreenTest.started;
import static com.norralin.security.MainScreenTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.bianco.streetinspector.R;
import com.norralin.JobTest;
import com.norralin.Pub.Common;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.State;

/** J17 the user tab, J18 the update check, J5 log out. */
public class UserTabTest extends JobTest {

	private AcMain userTab(String name) throws Exception {
		// With VerCode 1 the version row reports up to date; the version test raises it to 2 to
		// get the download offer.
		server.state().version.put("VerCode", "1");
		login(name, PASS);
		AcMain main = start(AcMain.class);
		tab(main, R.id.menutv_userinfo);
		// Totals arrive after the tab opens, so the helper waits until the completion rate leaves
		// "0" before any test reads the fields.
		waitFor("task totals", () -> !text(main, R.id.tvCompletionRate).equals("0"));
		return main;
	}

	/**
	 * Reads from the user-info fragment's view, so the tab must already be open, as userTab
	 * ensures.
	 */
	private static String text(AcMain main, int id) {
		return ((TextView) main.frUserInfo.getView().findViewById(id)).getText().toString();
	}

	/**
	 * Clicks inside the fragment and then calls idle(), so the next assertion runs after the click
	 * has been handled.
	 */
	private static void tap(AcMain main, int id) {
		main.frUserInfo.getView().findViewById(id).performClick();
		idle();
	}

	/**
	 * Marks the network down and sends the connectivity broadcast, so the app's receivers see the
	 * change.
	 */
	private void offline() {
		online(false);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
	}

	@Test
	public void showsUserVehicleMileageAndTotalsAndDialsTheCentre() throws Exception {
		AcMain main = userTab("13800000002");
		waitFor("mileage and status", () -> text(main, R.id.tvDayMile).equals("8.1") && text(main, R.id.tvVehStatus).equals("在线"));
		assertEquals("李娜", text(main, R.id.tv_username));
		assertEquals("和平街道", text(main, R.id.tvStreetName));
		assertEquals("巡查车02", text(main, R.id.tvVehName));
		assertEquals("51.0 210.4", text(main, R.id.tvWeekMile) + " " + text(main, R.id.tvMonthMile));
		assertEquals("5 4 55%", text(main, R.id.tvFinishTaskNum) + " " + text(main, R.id.tvFindProblemNum) + " " + text(main, R.id.tvCompletionRate));

		tap(main, R.id.layTellCenter);
		press(dialog("是否呼叫中心电话01062000001？"), AlertDialog.BUTTON_POSITIVE);
		assertEquals("tel:01062000001", started(main, Intent.ACTION_DIAL).getDataString());

		// Removing V02 on the server and switching to the task tab and back reloads the tab, and
		// the mileage request now fails with the server's vehicle-missing message.
		server.state().vehicles.removeIf(v -> v.optString("VehCode").equals("V02"));
		tab(main, R.id.menutv_task);
		tab(main, R.id.menutv_userinfo);
		waitForToast("里程信息获取失败，车辆不存在");
	}

	@Test
	public void withoutVehicleTheRowOpensSignInAndTotalsFollowTheRecords() throws Exception {
		AcMain main = userTab(USER);
		// USER has no vehicle, so the row shows the go-to-sign-in text, day mileage is "0", and
		// tapping the row opens AcWorkSignIn.
		assertEquals(app.getString(R.string.txtGoToSignIn), text(main, R.id.tvVehName));
		assertEquals("0", text(main, R.id.tvDayMile));
		tap(main, R.id.layVehName);
		next(main, AcWorkSignIn.class);

		// Marking every open record (Status "0") as done and reloading the tab raises the rate to
		// 100% with 9 finished.
		for (org.json.JSONObject r : server.state().records)
			if (r.optString("Status").equals("0"))
				r.put("Status", "1");
		tab(main, R.id.menutv_task);
		tab(main, R.id.menutv_userinfo);
		waitFor("all finished", () -> text(main, R.id.tvCompletionRate).equals("100%"));
		assertEquals("9", text(main, R.id.tvFinishTaskNum));
	}

	@Test
	public void versionRowReportsUpToDateThenOffersAndInstallsTheNewer() throws Exception {
		AcMain main = userTab(USER);
		tap(main, R.id.layVersionUpdating);
		waitForToast("已是最新版本");
		// When up to date only the toast appears, with no dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		server.state().version.put("VerCode", "2");
		tap(main, R.id.layVersionUpdating);
		press(dialog("发现新版本 1.1.0，是否下载安装？"), AlertDialog.BUTTON_POSITIVE);
		Intent install = started(main, Intent.ACTION_VIEW);
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);

		offline();
		// Offline, the tap must add exactly one toast, and it must be the network error.
		int n = ShadowToast.shownToastCount();
		tap(main, R.id.layVersionUpdating);
		assertEquals(n + 1, ShadowToast.shownToastCount());
		assertEquals(app.getString(R.string.error_mess_net), toast());
	}

	@Test
	public void versionCheckRefusedByTheServerTellsWhy() throws Exception {
		AcMain main = userTab(USER);
		// Changing USER's password on the server makes the version request's login fail, and the
		// server's message reaches the toast.
		State.find(server.state().users, "username", USER).put("password", "654321");
		tap(main, R.id.layVersionUpdating);
		waitForToast("用户名或密码错误");
	}

	@Test
	public void logoutAfterTheConfirmOpensLoginAndTheNextStartToo() throws Exception {
		AcMain main = userTab(USER);
		tap(main, R.id.tvLogout);
		// Cancelling keeps AcMain open and leaves login status 1; confirming opens AcLogin and
		// finishes AcMain, and a fresh AcWelcome then also goes to AcLogin.
		press(dialog(app.getString(R.string.txtLogoutMess)), AlertDialog.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());
		assertEquals(1, Common.GetLoginStatus(app));

		tap(main, R.id.tvLogout);
		press(dialog(app.getString(R.string.txtLogoutMess)), AlertDialog.BUTTON_POSITIVE);
		next(main, AcLogin.class);
		assertTrue(main.isFinishing());
		next(start(AcWelcome.class), AcLogin.class);
	}
}
