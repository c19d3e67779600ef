/*
 * Tests login, the phone check that chooses between login and registration, and registration, all
 * against the test backend. typeLogin fills the login form and presses the button. checkPhone and
 * register skip the screens' input patterns by calling their private request methods through
 * ReflectionHelpers, then wait for the backend's answer. fromId travels in the Intents and picks
 * the screen that opens after success: none leads to the account home and 3 leads to the product
 * list.
 */
package com.evvato.tzg.myaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evvato.tzg.R;
import com.evvato.tzg.financialproducts.FinancialPproductsActivity;
import com.evvato.tzg.utils.AppConstants;

import java.util.Map;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Login, the login-or-register phone check and registration. */
public class LoginTest extends AccountTestCase {

	private LoginActivity typeLogin(Intent intent, String password) {
		LoginActivity login = start(LoginActivity.class, intent);
		type(login, R.id.etUserName, PHONE);
		type(login, R.id.etPassword, password);
		// The click only starts the request; callers wait for the outcome themselves.
		click(login, R.id.btnLogin);
		return login;
	}

	@Test
	public void loginOpensTheAccountHomeWithTheGesturePrompt() throws Exception {
		LoginActivity login = typeLogin(new Intent(), PASSWORD);
		waitFor(() -> login.isFinishing());
		Intent home = next(login);
		assertEquals(InvestorActivity.class.getName(), home.getComponent().getClassName());
		// With no fromId given, success opens the account home and passes fromId 1 along.
		assertEquals(1, home.getIntExtra("fromId", 0));
		assertEquals(PHONE, AppConstants.sCurrentAccount.getPhone());
		assertTrue(preferences().getString("token", null) != null);
	}

	@Test
	public void loginGoesBackWhereItWasAsked() throws Exception {
		// fromId 3 sends the user back to the product list instead of the account home.
		LoginActivity login = typeLogin(new Intent().putExtra("fromId", 3), PASSWORD);
		waitFor(() -> login.isFinishing());
		assertEquals(FinancialPproductsActivity.class.getName(), next(login).getComponent().getClassName());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		LoginActivity login = typeLogin(new Intent(), "wrong-pass");
		waitFor(() -> toast() != null);
		// The text comes from the server's reply; no token is stored and no screen opens.
		assertEquals("用户名或密码错误", toast());
		assertNull(preferences().getString("token", null));
		assertNull(next(login));
	}

	@Test
	public void emptyPasswordIsNotSent() {
		LoginActivity login = typeLogin(new Intent(), "");
		// This is rejected before any request, so the toast is there at once with no wait.
		assertEquals("请输入登录密码", toast());
		assertNull(next(login));
	}

	/** The screen's own phone check is a hidden pattern; the test starts at the request it guards. */
	private Intent checkPhone(String phone) throws Exception {
		LoginOrRegistrationActivity check = start(LoginOrRegistrationActivity.class, new Intent().putExtra("fromId", 3));
		type(check, R.id.etUserPhone, phone);
		// The field is set by hand because the private request method runs here without the
		// screen's own check.
		check.phone = phone;
		ReflectionHelpers.callInstanceMethod(check, "requestPhoneAvailable");
		waitFor(() -> check.isFinishing());
		return next(check);
	}

	@Test
	public void knownPhoneGoesToLoginAndNewPhoneToRegistration() throws Exception {
		Intent known = checkPhone(PHONE);
		assertEquals(LoginActivity.class.getName(), known.getComponent().getClassName());
		assertEquals(PHONE, known.getStringExtra("userName"));
		// The known phone reaches the login screen as userName, and the fromId of 3 is carried
		// over.
		assertEquals(3, known.getIntExtra("fromId", 0));
		assertEquals(RegistrationActivity.class.getName(), checkPhone("13900000001").getComponent().getClassName());
	}

	@Test
	public void emptyPhoneIsNotChecked() {
		LoginOrRegistrationActivity check = start(LoginOrRegistrationActivity.class, new Intent());
		click(check, R.id.btnNext);
		assertEquals("请输入手机号", toast());
	}

	/** Fills the form; the code and password checks are hidden patterns, so the test sends the requests they guard. */
	private RegistrationActivity register(String phone, boolean rightCode) throws Exception {
		RegistrationActivity form = start(RegistrationActivity.class, new Intent().putExtra("userName", phone));
		ReflectionHelpers.callInstanceMethod(form, "sendVerifyCode");
		// Waits until the backend has issued a code for this phone under the "register" purpose;
		// the right code is then read back from the backend.
		waitFor(() -> server.smsCode(phone, "register") != null);
		type(form, R.id.etVerifyCode, rightCode ? server.smsCode(phone, "register") : "000000x");
		type(form, R.id.etPassword, "pass12345");
		type(form, R.id.etPasswordConfirm, "pass12345");
		ReflectionHelpers.callInstanceMethod(form, "verifyCode");
		return form;
	}

	@Test
	public void registrationLogsTheNewUserIn() throws Exception {
		RegistrationActivity form = register("13900000002", true);
		waitFor(() -> form.isFinishing());
		assertEquals(InvestorActivity.class.getName(), next(form).getComponent().getClassName());
		Map<String, Object> user = server.findUser("13900000002");
		// The backend's new user record holds the chosen password, and the app is logged in as the
		// new phone.
		assertEquals("pass12345", user.get("password"));
		assertEquals("13900000002", AppConstants.sCurrentAccount.getPhone());
	}

	@Test
	public void wrongSmsCodeIsRefused() throws Exception {
		register("13900000003", false);
		waitFor(() -> toast() != null);
		assertEquals("验证码错误", toast());
		// A refused code creates no user.
		assertNull(server.findUser("13900000003"));
	}

	@Test
	public void takenPhoneIsRefused() throws Exception {
		RegistrationActivity form = register(PHONE, true);
		// PHONE is already registered, so the backend refuses it and the form stays open.
		waitFor(() -> "该手机号已注册".equals(toast()));
		assertNull(next(form));
	}
}
