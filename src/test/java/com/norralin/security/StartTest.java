package com.norralin.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.norralin.JobTest;
import com.norralin.Pub.Common;

import org.junit.Test;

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
}
