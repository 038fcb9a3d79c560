/*
 * Drives the two password screens through Robolectric. The first test resets a forgotten password
 * from the login screen, using the code the stub server records as sent by SMS. The second changes
 * the password from the main screen's user tab. Each test first triggers a validation toast, then
 * submits valid input and expects the screen to finish. It ends by checking that the server
 * accepts only the new password.
 */
package com.norralin.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import com.bianco.streetinspector.R;
import com.norralin.Entity.User;
import com.norralin.JobTest;
import com.norralin.Pub.Common;
import com.norralin.Pub.HttpUtils;

import org.junit.Test;

/** J3 (forgotten password, by SMS code) and J4 (change password on the user tab). */
public class PasswordTest extends JobTest {

	/**
	 * Fills the EditText with that id on the given screen.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Verifies directly against the server: the new password logs in with code 0, and the old one
	 * is refused with code 1.
	 */
	private void assertLogsInOnlyWith(String pwd, String old) {
		assertEquals(0, HttpUtils.VerifyUser(new User(USER, pwd)).getRCode());
		assertEquals(1, HttpUtils.VerifyUser(new User(USER, old)).getRCode());
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCode() {
		Common.network = Common.GetNetStatus(app);
		AcLogin login = start(AcLogin.class);
		type(login, R.id.et_tel, USER);
		login.findViewById(R.id.tvForgetPwd).performClick();
		AcForgetPassword forget = next(login, AcForgetPassword.class);
		// The phone number typed on the login screen is carried over to the reset screen.
		assertEquals(USER, ((EditText) forget.findViewById(R.id.etTel)).getText().toString());

		forget.findViewById(R.id.bt_vercode).performClick();
		waitForToast("已向手机号 138****0001 发送验证");
		Button ver = forget.findViewById(R.id.bt_vercode);
		// After sending, the code button is disabled and its text counts down, starting with 已发送(.
		assertFalse(ver.isEnabled());
		assertTrue(ver.getText().toString().startsWith("已发送("));
		// The code is read from the stub server's state, and the last SMS text must contain it.
		String code = server.state().smsCodes.get(USER)[0];
		assertTrue(server.state().lastSms.contains(code));

		type(forget, R.id.edtVerCode, code);
		type(forget, R.id.edtRegisterPwd, "654321");
		// The confirm field differs from the new password, so submitting stops at the mismatch
		// toast and sends nothing.
		type(forget, R.id.edtConfirmPwd, "654320");
		forget.findViewById(R.id.btSubmitRegister).performClick();
		assertEquals("两次密码不一致", toast());

		type(forget, R.id.edtConfirmPwd, "654321");
		forget.findViewById(R.id.btSubmitRegister).performClick();
		waitForToast("密码重置成功");
		assertTrue(forget.isFinishing());
		assertLogsInOnlyWith("654321", PASS);
	}

	@Test
	public void passwordIsChangedFromTheUserTab() {
		login(USER, PASS);
		AcMain main = start(AcMain.class);
		main.findViewById(R.id.menutv_userinfo).performClick();
		idle();
		main.findViewById(R.id.layModifPwd).performClick();
		AcModifyPassword modify = next(main, AcModifyPassword.class);

		// A wrong original password is refused first, with the new fields already filled in
		// correctly.
		type(modify, R.id.edtOriginalpwd, "000000");
		type(modify, R.id.edtNewPwd, "654321");
		type(modify, R.id.edtConfirmPwd, "654321");
		modify.findViewById(R.id.btSubmitModify).performClick();
		assertEquals("原密码不正确", toast());

		type(modify, R.id.edtOriginalpwd, PASS);
		modify.findViewById(R.id.btSubmitModify).performClick();
		waitForToast(app.getString(R.string.txtSuccessModifyPwd));
		assertTrue(modify.isFinishing());
		// After success, the login stored in the app's config holds the new password.
		assertEquals("654321", Common.ReadUserInfoFromConfig(app).getUserpass());
		assertLogsInOnlyWith("654321", PASS);
	}
}
