/*
 * Exercises AcMain through its tabs, dialogs and back key. Its static helpers, tab among them, are
 * reused by MapTest. The helpers poll with waitFor until a dialog or a started activity appears,
 * because the screen does its work through the looper and other threads. The back-key test swaps
 * in a JVM security manager so that System.exit becomes a catchable SecurityException, and it
 * restores the manager in finally. The polling test compares the live worker threads of the two
 * tab classes before and after the screen is destroyed.
 */
package com.norralin.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import com.bianco.streetinspector.R;
import com.norralin.JobTest;
import com.norralin.Pub.Common;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/** J6: AcMain's three tabs, the wait for the map's snapshot, the update check at start, the no-network prompt, back twice. */
public class MainScreenTest extends JobTest {

	/** The latest alert dialog, once its title starts with the text. */
	static AlertDialog dialog(String title) {
		// Only the newest alert dialog is checked. Its title is matched by prefix, so a title with
		// more text after it still matches.
		waitFor("dialog " + title, () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().startsWith(title));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void press(AlertDialog d, int button) {
		d.getButton(button).performClick();
		idle();
	}

	/** The next activity the screen started with this action. */
	static Intent started(Activity a, String action) {
		// A one-element array lets the lambda record the match, since captured locals must be
		// effectively final.
		Intent[] found = new Intent[1];
		waitFor(action + " started", () -> {
			// Started intents are drained in order and those with another action are dropped.
			// Dropped intents are gone for any later call on the same activity.
			for (Intent i; found[0] == null && (i = shadowOf(a).getNextStartedActivity()) != null; )
				if (action.equals(i.getAction()))
					found[0] = i;
			return found[0] != null;
		});
		return found[0];
	}

	static void tab(AcMain main, int id) {
		main.findViewById(id).performClick();
		idle();
	}

	private static void back(AcMain main) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void tabsSwitchLeavingTheMapAfterItsSnapshotAndBackTwiceExits() {
		login(USER, PASS);
		AcMain main = start(AcMain.class);
		// The update dialog shown at start is dismissed with its negative button before the tabs
		// are used.
		press(dialog("发现新版本 1.1.0"), AlertDialog.BUTTON_NEGATIVE);
		// each tab's start-up disables the tabs and its own delayed post enables them again
		waitFor("task tab ready", () -> main.frTask.isResumed() && main.findViewById(R.id.menutv_task).isEnabled());

		tab(main, R.id.menutv_earth);
		waitFor("map tab ready", () -> main.frEarth.isResumed() && main.findViewById(R.id.menutv_task).isEnabled());
		// Leaving the map does not switch at once: fragIndex stays 1 and the tabs stay disabled
		// until the map's snapshot is done.
		main.findViewById(R.id.menutv_userinfo).performClick();
		// waiting for the snapshot: still the map, the tabs disabled, a second tap ignored
		assertEquals(1, Common.fragIndex);
		assertFalse(main.findViewById(R.id.menutv_task).isEnabled());
		// This second tap hits a disabled tab. After idling, fragIndex 2 and the resumed user tab
		// come from the first tap alone.
		main.findViewById(R.id.menutv_task).performClick();
		idle();
		assertEquals(2, Common.fragIndex);
		assertTrue(main.frUserInfo.isResumed());
		assertEquals(View.VISIBLE, main.frEarth.imgMapView.getVisibility());
		tab(main, R.id.menutv_task);
		assertTrue(main.frTask.isResumed());

		// The first back key shows the exit toast. Idling 1100 ms lets that window lapse, so the
		// second back key only shows the toast again and the screen keeps running.
		back(main);
		assertEquals("再按一次退出程序", toast());
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
		int n = ShadowToast.shownToastCount();
		back(main);
		assertEquals(n + 1, ShadowToast.shownToastCount());
		assertFalse(main.isFinishing());
		// The replaced manager allows every permission but turns System.exit into an exception.
		// This way the third back key, pressed inside the new window, can be seen finishing the
		// screen without ending the test JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
		try {
			back(main);
			fail("no exit");
		} catch (SecurityException e) {
			assertTrue(main.isFinishing());
		} finally {
			// Restoring the manager and idling past the window keep this test's state out of later
			// tests.
			System.setSecurityManager(null);
			ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
		}
	}

	/** Closing the main screen ends the vehicle-status polling of its task and user tabs. */
	@Test
	public void closingEndsTheTabsStatusPolling() {
		login(USER, PASS);
		// Worker threads of the two tab classes that are already alive are recorded, so the wait
		// below covers only threads this screen starts.
		Set<Thread> earlier = workers(Collections.emptySet(), FragTask.class, FragUserinfo.class);
		ActivityController<AcMain> c = Robolectric.buildActivity(AcMain.class).setup();
		AcMain main = c.get();
		waitFor("task tab ready", () -> main.frTask.isResumed() && main.findViewById(R.id.menutv_task).isEnabled());
		tab(main, R.id.menutv_userinfo);
		assertTrue(main.frUserInfo.isResumed());
		// Destroying the activity must end those threads. The wait passes once no new one remains.
		c.pause().stop().destroy();
		waitFor("polling ended", () -> workers(earlier, FragTask.class, FragUserinfo.class).isEmpty());
	}

	@Test
	public void offlineStartOffersNetworkSettings() {
		login(USER, PASS);
		online(false);
		// Common.network is refreshed after going offline, so AcMain sees no network at start and
		// offers the settings dialog.
		Common.network = Common.GetNetStatus(app);
		AcMain main = start(AcMain.class);
		press(dialog("网络不可用，是否打开网络设置？"), AlertDialog.BUTTON_POSITIVE);
		assertNotNull(started(main, Settings.ACTION_WIRELESS_SETTINGS));
	}
}
