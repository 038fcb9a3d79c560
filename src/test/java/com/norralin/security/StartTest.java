package com.norralin.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.norralin.JobTest;
import com.norralin.Pub.Common;
import com.norralin.Pub.HttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.Set;

import stubserver.State;

/** J1: the launcher AcWelcome opens login or, with a stored and still valid login, the main screen. */
public class StartTest extends JobTest {

	@Test
	public void freshStartOpensLogin() {
		AcWelcome welcome = start(AcWelcome.class);
		next(welcome, AcLogin.class);
		assertNotEquals(1, Common.GetLoginStatus(app));
	}

	@Test
	public void storedLoginIsVerifiedAndOpensMain() {
		login(USER, PASS);
		Common.SetLoginStatus(app);
		Common.SetUser(null);
		AcWelcome welcome = start(AcWelcome.class);
		next(welcome, AcMain.class);
		assertEquals("张伟", Common.getUser().getUsname());
	}

	@Test
	public void passwordChangedOnServerSendsToLogin() throws Exception {
		login(USER, PASS);
		Common.SetLoginStatus(app);
		State.find(server.state().users, "username", USER).put("password", "654321");
		AcWelcome welcome = start(AcWelcome.class);
		next(welcome, AcLogin.class);
		assertEquals("您的密码已改变", toast());
	}

	/** A server that gives no answer, as on a timeout, is no changed password: the stored login opens the main screen. */
	@Test
	public void noAnswerKeepsTheStoredLogin() throws Exception {
		login(USER, PASS);
		Common.SetLoginStatus(app);
		String site = HttpUtils.WebSite;
		try (ServerSocket closed = new ServerSocket(0)) {
			HttpUtils.WebSite = "http://127.0.0.1:" + closed.getLocalPort() + "/app/Service.svc/";
		}
		try {
			AcWelcome welcome = start(AcWelcome.class);
			next(welcome, AcMain.class);
			assertNotEquals("您的密码已改变", toast());
		} finally {
			HttpUtils.WebSite = site;
		}
	}

	/** Back during the start delay closes the start screen, and nothing opens after it. */
	@Test
	public void backDuringTheDelayOpensNothing() {
		Set<Thread> earlier = workers(Collections.emptySet(), AcWelcome.class);
		ActivityController<AcWelcome> c = Robolectric.buildActivity(AcWelcome.class).setup();
		c.pause().stop().destroy();
		waitFor("delay ended", () -> workers(earlier, AcWelcome.class).isEmpty());
		idle();
		assertNull(shadowOf(c.get()).getNextStartedActivity());
	}
}
