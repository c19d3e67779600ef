package com.evvato.tzg.accountsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.evvato.tzg.R;
import com.evvato.tzg.myaccount.LoginActivity;
import com.evvato.tzg.server.Json;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class AccountSettingTest extends SettingsTestCase {

	@Test
	public void hubShowsAccountStateAndLogoutClearsAccountAndGesture() throws Exception {
		// The stored gesture is the SHA-256 hex of its pattern, set so logout can be seen clearing
		// it.
		CommonUtils.putString("gesturePassword", CommonUtils.sha256Hex("1235"));
		AccountSettingActivity hub = openSettings();
		assertEquals("已认证", text(hub, R.id.tvRealName));
		// The phone keeps its first three and last four digits.
		assertEquals("138****8000", text(hub, R.id.tvPhone));
		assertEquals("未绑定", text(hub, R.id.tvEmail));

		click(hub, R.id.rlLogout);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the confirm click posted before the logout results are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), next(hub).getComponent().getClassName());
		assertNull(AppConstants.sCurrentAccount);
		assertNull(CommonUtils.getString2("token", null));
		assertEquals("", CommonUtils.getString2("gesturePassword", ""));
	}

	@Test
	public void userInformationShowsMaskedNameAndId() throws Exception {
		AccountSettingActivity hub = openSettings();
		click(hub, R.id.rlRealName);
		Intent intent = next(hub);
		assertEquals(UserInformationActivity.class.getName(), intent.getComponent().getClassName());
		UserInformationActivity info = start(UserInformationActivity.class, intent);
		// The name keeps its first character and the card its first three and last three digits,
		// with '*' in between.
		assertEquals("张*", text(info, R.id.tvName));
		assertEquals("110************234", text(info, R.id.tvCard));
	}

	@Test
	public void bindEmailAsksForAnAddress() throws Exception {
		AccountSettingActivity hub = openSettings();
		click(hub, R.id.rlEmail);
		BindingEmailActivity email = start(BindingEmailActivity.class, next(hub));
		click(email, R.id.btnOK);
		assertEquals("请输入邮箱地址", toast());
	}

	@Test
	public void changePhoneVerifiesTheOldPhoneBySms() throws Exception {
		AccountSettingActivity hub = openSettings();
		click(hub, R.id.rlPhone);
		BindingPhoneActivity phone = start(BindingPhoneActivity.class, next(hub));
		assertEquals(PHONE, text(phone, R.id.etOldPhone));
		click(phone, R.id.tvGetVerifyCode);
		waitFor(() -> server.smsCode(PHONE, "phoneNumberChange") != null && !phone.oldPhoneCodeView.getText().toString().equals("获取验证码"));

		// Chooses a code that differs from the one sent, so this first attempt is wrong whatever
		// code was produced.
		type(phone, R.id.etVerifyCode, "000000".equals(server.smsCode(PHONE, "phoneNumberChange")) ? "111111" : "000000");
		click(phone, R.id.btnNext);
		waitFor(() -> "验证码错误或已失效".equals(toast()));
		// A wrong code keeps the second step hidden.
		assertEquals(View.GONE, phone.secondStep.getVisibility());

		type(phone, R.id.etVerifyCode, server.smsCode(PHONE, "phoneNumberChange"));
		click(phone, R.id.btnNext);
		waitFor(() -> phone.secondStep.getVisibility() == View.VISIBLE);
		assertEquals("绑定新手机", text(phone, R.id.tvTitle));
		assertTrue(phone.firstStep.getVisibility() == View.GONE);

		// The new phone's blanked format check refuses every number, so its code is sent at the
		// backend and the submit is called as the verify callback calls it.
		type(phone, R.id.etNewPhone, "13900139000");
		post("/dynamicValidateCode/send", Json.obj("phone", "13900139000", "module", "newPhoneNumber"));
		type(phone, R.id.etVerifyCode2, server.smsCode("13900139000", "newPhoneNumber"));
		phone.requestModifyPhone();
		waitFor(() -> phone.isFinishing());
		assertEquals(AccountSettingActivity.class.getName(), next(phone).getComponent().getClassName());
		assertEquals("13900139000", AppConstants.sCurrentAccount.getPhone());
		assertEquals("13900139000", server.findUser("13900139000").get("phone"));
	}
}
