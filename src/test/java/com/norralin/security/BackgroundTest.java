/*
 * Drives the app's reaction to connectivity broadcasts and AcMain's service binding, using
 * JobTest's helpers against the stub server's state. The first test turns the network off and on.
 * Between the two, it changes the stored user on the server, so a re-verification on reconnect
 * shows in both the config copy and Common's current user. The second test polls AcMain's private
 * serviceBinder field until it is set, then checks its type.
 */
package com.norralin.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.bianco.streetinspector.R;
import com.norralin.JobTest;
import com.norralin.Pub.Common;
import com.norralin.Ser.MyService;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.State;

/** J19 (the network receiver of the manifest) and J20 (the service AcMain binds). */
public class BackgroundTest extends JobTest {

	/**
	 * The shadow connectivity is set before CONNECTIVITY_ACTION goes out. The idle lets the
	 * receiver run before the caller asserts.
	 */
	private void networkChanges(boolean connected) {
		online(connected);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
	}

	@Test
	public void offlineAndBackOnlineReverifiesTheStoredUser() throws Exception {
		login(USER, PASS);
		start(AcMain.class);
		networkChanges(false);
		assertFalse(Common.network);
		assertEquals(app.getString(R.string.error_mess_net), toast());

		// Only the server copy of the user changes. The new name can reach the stored config only
		// through a fresh fetch after reconnecting.
		State.find(server.state().users, "username", USER).put("USName", "张伟伟");
		networkChanges(true);
		assertEquals(app.getString(R.string.right_mess_net), toast());
		waitFor("stored user re-verified", () -> "张伟伟".equals(Common.ReadUserInfoFromConfig(app).getUsname()));
		assertEquals("张伟伟", Common.getUser().getUsname());

		// A second online broadcast while already online must not show a toast, so the toast count
		// stays equal.
		int shown = ShadowToast.shownToastCount();
		networkChanges(true);
		assertEquals(shown, ShadowToast.shownToastCount());
	}

	@Test
	public void mainBindsTheServiceAndGetsItsInstance() {
		login(USER, PASS);
		AcMain main = start(AcMain.class);
		waitFor("service bound", () -> ReflectionHelpers.getField(main, "serviceBinder") != null);
		assertTrue(ReflectionHelpers.getField(main, "serviceBinder") instanceof MyService);
	}
}
