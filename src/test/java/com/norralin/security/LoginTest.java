/*
 * Checks AcLogin against the stub server. The first test enters a wrong password and then the
 * right one, after which the login is persisted and AcMain starts. The second tries a login
 * without Common.network being set online.
 */
package com.norralin.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import com.bianco.streetinspector.R;
import com.norralin.JobTest;
import com.norralin.Pub.Common;

import org.junit.Test;

/** J2: a user logs in on AcLogin; the login is stored and AcMain opens. */
public class LoginTest extends JobTest {

	/**
	 * Fills the name and password fields without tapping the button.
	 */
	private static void type(AcLogin login, String name, String pwd) {
		((EditText) login.findViewById(R.id.et_tel)).setText(name);
		((EditText) login.findViewById(R.id.et_vercode)).setText(pwd);
	}

	@Test
	public void logsInAndStoresTheLogin() {
		AcLogin login = start(AcLogin.class);
		// The login path reads Common.network, so it is refreshed from the shadow connectivity
		// here. The offline test does not set it and expects the network-error toast instead.
		Common.network = Common.GetNetStatus(app);
		Button btn = login.findViewById(R.id.bt_login);
		type(login, USER, "000000");
		btn.performClick();
		waitForToast("用户名或密码错误");

		type(login, USER, PASS);
		assertTrue(btn.isEnabled());
		btn.performClick();
		next(login, AcMain.class);
		assertEquals(USER, Common.ReadUserInfoFromConfig(app).getUsername());
		assertEquals(PASS, Common.ReadUserInfoFromConfig(app).getUserpass());
		// After a successful login, the stored login status reads 1.
		assertEquals(1, Common.GetLoginStatus(app));
	}

	@Test
	public void offlineLoginShowsNetworkMessage() {
		AcLogin login = start(AcLogin.class);
		type(login, USER, PASS);
		((Button) login.findViewById(R.id.bt_login)).performClick();
		assertEquals(app.getString(R.string.error_mess_net), toast());
	}
}
