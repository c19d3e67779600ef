package com.evvato.tzg.accountsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.evvato.tzg.R;
import com.evvato.tzg.utils.AppConstants;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class PasswordTest extends SettingsTestCase {

	/** From the hub to the password menu, then to the fast-pay screen through the "not set" dialog. */
	private PhoneTransactionActivity openFastPay() throws Exception {
		AccountSettingActivity hub = openSettings();
		click(hub, R.id.rlPassword);
		PasswordListActivity menu = start(PasswordListActivity.class, next(hub));
		click(menu, R.id.rlTransactionPassword);
		// The dialog appears because no fast-pay password is set yet; its btnOk records the start
		// of the fast-pay screen on the menu.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getWindow().findViewById(R.id.btnOk).performClick();
		Intent intent = next(menu);
		assertEquals(PhoneTransactionActivity.class.getName(), intent.getComponent().getClassName());
		return start(PhoneTransactionActivity.class, intent);
	}

	/**
	 * Callers type the old password or SMS code first; this fills both new-password fields and
	 * submits.
	 */
	private void fill(PhoneTransactionActivity screen, String password, String confirm) {
		type(screen, R.id.etNewPassword, password);
		type(screen, R.id.etConfirmPassword, confirm);
		click(screen, R.id.btnSubmit);
	}

	@Test
	public void fastPayPasswordSetWithThePayPassword() throws Exception {
		PhoneTransactionActivity screen = openFastPay();
		// The pay-password route is shown first, with the old-password row visible.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rlOldPassword).getVisibility());
		type(screen, R.id.etOldPassword, "654321");
		fill(screen, "112233", "112233");
		// 654321 is refused with 交易密码错误; the retry with 123456 then succeeds.
		waitFor(() -> "交易密码错误".equals(toast()));

		type(screen, R.id.etOldPassword, "123456");
		fill(screen, "112233", "112233");
		waitFor(() -> "手机交易密码设置成功".equals(toast()));
		assertNotNull(AppConstants.sCurrentAccount.getFastPayPassword());
		assertEquals(PasswordListActivity.class.getName(), next(screen).getComponent().getClassName());
		assertEquals("112233", server.findUser(PHONE).get("fastPayPassword"));
	}

	@Test
	public void fastPayPasswordSetWithAnSmsCode() throws Exception {
		PhoneTransactionActivity screen = openFastPay();
		// This link switches to the SMS route, with the phone row filled from the account.
		click(screen, R.id.tvforgetOldPassword);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rlPhone).getVisibility());
		assertEquals(PHONE, text(screen, R.id.etAccount));
		click(screen, R.id.tvGetVerifyCode);
		waitFor(() -> server.smsCode(PHONE, "fastPayPassword") != null);

		// A code other than the one sent makes the first submit fail.
		type(screen, R.id.etVerifyCode, "000000".equals(server.smsCode(PHONE, "fastPayPassword")) ? "111111" : "000000");
		fill(screen, "112233", "112233");
		waitFor(() -> "验证码错误".equals(toast()));

		fill(screen, "112233", "332211");
		// The mismatch toast is read without waiting, as the screen reports it before any reply.
		assertEquals(screen.getString(R.string.password_not_match), toast());

		// The real code replaces the wrong one only for the final submit.
		type(screen, R.id.etVerifyCode, server.smsCode(PHONE, "fastPayPassword"));
		fill(screen, "112233", "112233");
		waitFor(() -> "设置完成".equals(toast()));
		assertEquals(PasswordListActivity.class.getName(), next(screen).getComponent().getClassName());
		assertEquals("112233", server.findUser(PHONE).get("fastPayPassword"));
	}

	@Test
	public void changeLoginPasswordChecksTheConfirmation() throws Exception {
		AccountSettingActivity hub = openSettings();
		click(hub, R.id.rlPassword);
		PasswordListActivity menu = start(PasswordListActivity.class, next(hub));
		click(menu, R.id.rlLoginPassword);
		ChangeLoginPasswordActivity change = start(ChangeLoginPasswordActivity.class, next(menu));
		// The button starts disabled and is enabled once the three fields are filled, even with a
		// mismatched confirmation, which the submit then refuses.
		assertFalse(change.submitButton.isEnabled());
		type(change, R.id.etOldPassword, PASSWORD);
		type(change, R.id.etNewPassword, "newpass123");
		type(change, R.id.etConfirmPassword, "newpass124");
		assertTrue(change.submitButton.isEnabled());
		click(change, R.id.btnSubmit);
		assertEquals(change.getString(R.string.password_not_match), toast());

		click(change, R.id.tvForgotPassword);
		Intent intent = next(change);
		assertEquals(ResetPasswordActivity.class.getName(), intent.getComponent().getClassName());
		// fromId -2 is the same extra resetLoginPasswordSendsAnSmsCode starts the reset screen
		// with.
		assertEquals(-2, intent.getIntExtra("fromId", 0));
	}

	@Test
	public void resetLoginPasswordSendsAnSmsCode() throws Exception {
		Intent intent = new Intent().putExtra("fromId", -2);
		ResetPasswordActivity reset = start(ResetPasswordActivity.class, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), ResetPasswordActivity.class));
		type(reset, R.id.etAccount, PHONE);
		click(reset, R.id.tvGetVerifyCode);
		waitFor(() -> server.smsCode(PHONE, "forgetPassword") != null);
		type(reset, R.id.etVerifyCode, server.smsCode(PHONE, "forgetPassword"));
		click(reset, R.id.btnSubmit);
		// A valid code with no new password typed is answered with please_input_new_password.
		assertEquals(reset.getString(R.string.please_input_new_password), toast());
	}

	@Test
	public void setTransactionPasswordAsksToConfirm() throws Exception {
		SetupTransactionPasswordActivity setup = start(SetupTransactionPasswordActivity.class,
				new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SetupTransactionPasswordActivity.class));
		type(setup, R.id.etNewPassword, "abc123");
		click(setup, R.id.btnConfirm);
		// Only the new password is typed, so the missing confirmation is reported.
		assertEquals("请确认新交易密码", toast());
	}
}
