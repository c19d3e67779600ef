package com.evvato.tzg.financialproducts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evvato.tzg.R;
import com.evvato.tzg.accountsetting.PhoneTransactionActivity;
import com.evvato.tzg.recharge.RechargeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Current bao: the account page, roll in (changeinto) and roll out (transfer). */
public class CurrentBaoTest extends FinTestCase {

	/**
	 * fromId 1 is the extra these tests open the detail page with; it counts as loaded once
	 * totalAssetText has text.
	 */
	private CurrentBaoDetailActivity openDetail() throws Exception {
		CurrentBaoDetailActivity detail = Robolectric.buildActivity(CurrentBaoDetailActivity.class,
				new Intent().putExtra("fromId", 1)).setup().get();
		waitFor(() -> detail.totalAssetText.getText().length() > 0);
		return detail;
	}

	private Intent awaitNext(android.app.Activity activity) throws Exception {
		// A click may start the next screen only after a server reply, so the intent is awaited
		// before it is consumed.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void detailShowsBalanceAndRollInMovesMoneyFromTheBalance() throws Exception {
		signIn("123456");
		CurrentBaoDetailActivity detail = openDetail();
		assertEquals("1,000.00", detail.totalAssetText.getText().toString());
		assertEquals("4.50", detail.todayReturnText.getText().toString());

		detail.findViewById(R.id.llRollIn).performClick();
		Intent intent = awaitNext(detail);
		assertEquals(SwitchToActivity.class.getName(), intent.getComponent().getClassName());
		SwitchToActivity switchTo = Robolectric.buildActivity(SwitchToActivity.class, intent).setup().get();
		waitFor(() -> switchTo.limitText != null);
		type(switchTo.findViewById(R.id.etSwitchNumber), "500");
		switchTo.switchButton.performClick();
		waitFor(() -> switchTo.confirmPopup != null && switchTo.confirmPopup.isShowing());
		((CheckBox) switchTo.confirmPopup.getContentView().findViewById(R.id.cbProtocol)).setChecked(true);
		// After the protocol box is ticked the password is typed on the confirm popup's keyboard;
		// the outcome appears in failPopup, which also carries the success title.
		typePassword(switchTo.confirmPopup.passwordKeyboard, "123456");
		waitFor(() -> switchTo.failPopup != null && switchTo.failPopup.isShowing());
		assertEquals("转入成功", ((TextView) switchTo.failPopup.getContentView().findViewById(R.id.tvTitle)).getText().toString());
		// 500 moves from the available 4,318.36 to the 1,000.00 in current bao, giving 3,818.36
		// and 1,500.00.
		assertEquals("1,500.00", balance("numCurrentBaoBalance"));
		assertEquals("3,818.36", balance("numAvailable"));
	}

	@Test
	public void detailSwitchesItsSevenDayChartsAndOpensItsPages() throws Exception {
		signIn("123456");
		CurrentBaoDetailActivity detail = openDetail();
		String today = new java.text.SimpleDateFormat("MM-dd").format(new java.util.Date());
		// Both seven-day label arrays end at index 6 with today's date in MM-dd form.
		assertEquals(today, detail.returnTexts[6]);
		assertEquals(today, detail.earningsYesterdayTexts[6]);
		// Tapping yesterday's earnings swaps the return trend title for the earnings one.
		detail.findViewById(R.id.llEarningsYesterday).performClick();
		assertEquals(android.view.View.VISIBLE, detail.findViewById(R.id.tvEarningsTrend).getVisibility());
		assertEquals(android.view.View.GONE, detail.findViewById(R.id.tvReturnTrend).getVisibility());

		detail.findViewById(R.id.llCurrentFundDetails).performClick();
		Intent intent = awaitNext(detail);
		// fromId 3 sends the fund details to CurrentBaoHtmlActivity, whose web view loads the list
		// address with the stored token as a query parameter.
		assertEquals(3, intent.getIntExtra("fromId", 0));
		CurrentBaoHtmlActivity page = Robolectric.buildActivity(CurrentBaoHtmlActivity.class, intent).setup().get();
		assertEquals("https://m.finance.example/app/subject/currentBaoLists?token=" + preferences().getString("token", null),
				shadowOf((android.webkit.WebView) page.findViewById(R.id.wvCurrent)).getLastLoadedUrl());
	}

	@Test
	public void rollInRefusesAnEmptyAmountTooMuchAndAWrongPassword() throws Exception {
		signIn("123456");
		SwitchToActivity switchTo = Robolectric.buildActivity(SwitchToActivity.class, new Intent().putExtra("fromId", 1)).setup().get();
		waitFor(() -> switchTo.limitText != null);
		switchTo.switchButton.performClick();
		// An empty amount and 99999, above the roll-in limit, are refused at once with toasts.
		assertEquals("请输入转入金额", ShadowToast.getTextOfLatestToast());
		type(switchTo.findViewById(R.id.etSwitchNumber), "99999");
		switchTo.switchButton.performClick();
		assertEquals("转入金额超过可转入额度", ShadowToast.getTextOfLatestToast());

		type(switchTo.findViewById(R.id.etSwitchNumber), "100");
		switchTo.switchButton.performClick();
		waitFor(() -> switchTo.confirmPopup != null && switchTo.confirmPopup.isShowing());
		((CheckBox) switchTo.confirmPopup.getContentView().findViewById(R.id.cbProtocol)).setChecked(true);
		typePassword(switchTo.confirmPopup.passwordKeyboard, "654321");
		waitFor(() -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong password keeps the confirm popup open and the current bao balance unchanged.
		assertTrue(switchTo.confirmPopup.isShowing());
		assertEquals("1,000.00", balance("numCurrentBaoBalance"));
	}

	@Test
	public void rollInForgottenPayPasswordIsResetBySms() throws Exception {
		signIn("123456");
		SwitchToActivity switchTo = Robolectric.buildActivity(SwitchToActivity.class, new Intent().putExtra("fromId", 1)).setup().get();
		waitFor(() -> switchTo.limitText != null);
		type(switchTo.findViewById(R.id.etSwitchNumber), "100");
		switchTo.switchButton.performClick();
		waitFor(() -> switchTo.confirmPopup != null && switchTo.confirmPopup.isShowing());
		switchTo.confirmPopup.getContentView().findViewById(R.id.tvForgetPassword).performClick();
		android.view.View sms = switchTo.inputPopup.getContentView();
		sms.findViewById(R.id.btObtain).performClick();
		waitFor(() -> server.smsCode(PHONE, "upFastPayPassword") != null);
		type(sms.findViewById(R.id.etVerifyCode), server.smsCode(PHONE, "upFastPayPassword"));
		sms.findViewById(R.id.btConfirm).performClick();
		// The new password is typed first in passwordPopup and then again in amountPopup before
		// successPopup shows.
		typePassword(switchTo.passwordPopup.getContentView().findViewById(R.id.etTransactionPassword), "135790");
		typePassword(switchTo.amountPopup.getContentView().findViewById(R.id.etTransactionPassword), "135790");
		waitFor(() -> switchTo.successPopup != null && switchTo.successPopup.isShowing());
		assertEquals("135790", server.findUser(PHONE).get("fastPayPassword"));
	}

	@Test
	public void rollInWithoutBalanceOrFastPayPasswordLeadsToRechargeOrPasswordSetting() throws Exception {
		// Without a fast-pay password, roll-in first shows a dialog whose btnOk leads to
		// PhoneTransactionActivity.
		signIn(null);
		CurrentBaoDetailActivity detail = openDetail();
		detail.findViewById(R.id.llRollIn).performClick();
		waitFor(() -> detail.dialog != null && detail.dialog.isShowing());
		detail.dialog.getWindow().findViewById(R.id.btnOk).performClick();
		assertEquals(PhoneTransactionActivity.class.getName(), awaitNext(detail).getComponent().getClassName());

		signIn("123456");
		server.findUser(PHONE).put("balances", com.evvato.tzg.server.Json.obj("numAvailable", "0.00", "numCurrentBaoBalance", "0.00"));
		CurrentBaoDetailActivity poor = openDetail();
		poor.findViewById(R.id.llRollIn).performClick();
		waitFor(() -> poor.dialog != null && poor.dialog.isShowing());
		assertEquals("可用余额0.00元，请先充值", ((TextView) poor.dialog.getWindow().findViewById(R.id.tvPrompt)).getText().toString());
		poor.dialog.getWindow().findViewById(R.id.btnOk).performClick();
		Intent recharge = awaitNext(poor);
		assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());
		assertEquals(11, recharge.getIntExtra("fromId", 0));
	}

	@Test
	public void rollOutMovesMoneyBackUpToTheBalance() throws Exception {
		signIn("123456");
		CurrentBaoDetailActivity detail = openDetail();
		detail.findViewById(R.id.llRollOut).performClick();
		Intent intent = awaitNext(detail);
		assertEquals(RolloutActivity.class.getName(), intent.getComponent().getClassName());
		RolloutActivity rollout = Robolectric.buildActivity(RolloutActivity.class, intent).setup().get();
		type(rollout.findViewById(R.id.etRolloutNumber), "2000");
		rollout.findViewById(R.id.btnSwitch).performClick();
		// 2000 exceeds the 1,000.00 in current bao, so a toast is shown and no confirm popup is
		// created.
		assertEquals("转出金额超过铜钱宝余额", ShadowToast.getTextOfLatestToast());
		assertFalse(rollout.rolloutConfirmPopup != null);

		type(rollout.findViewById(R.id.etRolloutNumber), "400");
		rollout.findViewById(R.id.btnSwitch).performClick();
		// 111111 is refused and the same popup's keyboard then takes 123456.
		typePassword(rollout.rolloutConfirmPopup.keyboard, "111111");
		waitFor(() -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast()));
		typePassword(rollout.rolloutConfirmPopup.keyboard, "123456");
		waitFor(() -> rollout.resultPopup != null && rollout.resultPopup.isShowing());
		// 400 leaves 600.00 in current bao and raises the available 4,318.36 to 4,718.36.
		assertEquals("600.00", balance("numCurrentBaoBalance"));
		assertEquals("4,718.36", balance("numAvailable"));
	}

	@Test
	public void rollOutForgottenPayPasswordIsResetBySms() throws Exception {
		signIn("123456");
		openDetail();
		RolloutActivity rollout = Robolectric.buildActivity(RolloutActivity.class, new Intent().putExtra("fromId", 1)).setup().get();
		type(rollout.findViewById(R.id.etRolloutNumber), "100");
		rollout.findViewById(R.id.btnSwitch).performClick();
		// The same SMS reset as in roll-in, here through passwordErrorPopup, then
		// transactionPasswordPopup and passwordPopup for the new password twice.
		rollout.rolloutConfirmPopup.getContentView().findViewById(R.id.tvForgetPassword).performClick();
		android.view.View sms = rollout.passwordErrorPopup.getContentView();
		sms.findViewById(R.id.btObtain).performClick();
		waitFor(() -> server.smsCode(PHONE, "upFastPayPassword") != null);
		type(sms.findViewById(R.id.etVerifyCode), server.smsCode(PHONE, "upFastPayPassword"));
		sms.findViewById(R.id.btConfirm).performClick();
		typePassword(rollout.transactionPasswordPopup.getContentView().findViewById(R.id.etTransactionPassword), "135790");
		typePassword(rollout.passwordPopup.getContentView().findViewById(R.id.etTransactionPassword), "135790");
		waitFor(() -> rollout.successPopup != null && rollout.successPopup.isShowing());
		assertEquals("135790", server.findUser(PHONE).get("fastPayPassword"));
	}
}
