/*
 * Drives the two-step withdrawal through Robolectric against the test backend that BackendTestCase
 * supplies as server. open logs in, builds the account screen, waits for the account to load, taps
 * its withdraw entry and builds WithDrawActivity from the intent that tap started. secondStep
 * enters an amount and builds the second screen from the intent the first one starts. submit then
 * requests and enters the SMS code and trade password. Tests change the backend's card list before
 * open when they need another card, and afterwards read balances and SMS codes back from it.
 */
package com.evvato.tzg.myaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvato.tzg.BackendTestCase;
import com.evvato.tzg.R;
import com.evvato.tzg.server.Json;
import com.evvato.tzg.utils.AppConstants;

import java.lang.reflect.Method;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Withdraw from the account screen: the card and amount, the fee, then SMS code and trade password. */
public class WithDrawTest extends BackendTestCase {
	/**
	 * Entered as the trade password in every flow that reaches a confirm; the successful tests
	 * rely on the backend accepting it for the logged-in user.
	 */
	private static final String PASSWORD_TRADE = "123456";

	/**
	 * Returns the withdraw screen once its default 1234 card has loaded; a test that clears the
	 * card list can't use it, since the bank name would never fill.
	 */
	private WithDrawActivity open() throws Exception {
		login();
		final InvestorActivity account = Robolectric.buildActivity(InvestorActivity.class).setup().get();
		// The account loads in the background; waiting for AppConstants.sCurrentAccount keeps the
		// tap from racing that load.
		waitFor(() -> AppConstants.sCurrentAccount != null);
		account.findViewById(R.id.llWithDraw).performClick();
		// getNextStartedActivity removes the intent from the shadow's queue, so each started
		// screen is taken once.
		final WithDrawActivity withDraw = Robolectric
				.buildActivity(WithDrawActivity.class, shadowOf(account).getNextStartedActivity()).setup().get();
		// The bank name is filled only after the card list arrives, so its first non-empty text
		// marks the screen as ready.
		waitFor(() -> withDraw.bankNameText.getText().length() > 0);
		assertEquals("建设银行（尾号1234）", withDraw.bankNameText.getText().toString());
		return withDraw;
	}

	/**
	 * Types the amount and presses confirm; the outcome is either a toast or a started intent,
	 * which the callers check.
	 */
	private void amount(WithDrawActivity withDraw, String amount) {
		withDraw.amountInput.setText(amount);
		withDraw.findViewById(R.id.btnConfirmWithDraw).performClick();
	}

	/** Step 2 as the fee check opens it; its fee is read under a hidden extra key, put here too. */
	private WithDrawImproveInformationActivity secondStep(final WithDrawActivity withDraw, String amount) throws Exception {
		// The available balance the later arithmetic starts from: withdrawing 500 leaves 3,818.36.
		assertEquals("4,318.36元", withDraw.availableText.getText().toString());
		amount(withDraw, amount);
		// The start is asynchronous, so the test polls with peek, which leaves the intent queued
		// for the take on the next line.
		waitFor(() -> shadowOf(withDraw).peekNextStartedActivity() != null);
		Intent intent = shadowOf(withDraw).getNextStartedActivity();
		// The fee the backend returned for this amount, carried as a string extra.
		assertEquals("2.0", intent.getStringExtra("fee"));
		intent.putExtra("", intent.getStringExtra("fee"));
		WithDrawImproveInformationActivity second = Robolectric
				.buildActivity(WithDrawImproveInformationActivity.class, intent).setup().get();
		return second;
	}

	/**
	 * Returns the class name of the screen the confirm started, or null when the confirm
	 * re-enabled its button without starting one, which is how a refused submission shows.
	 */
	private String submit(final WithDrawImproveInformationActivity second, boolean rightCode) throws Exception {
		second.sendCodeButton.performClick();
		// The toast confirms the backend has sent the code, so the code read next already exists.
		waitFor(() -> second.getString(R.string.alreday_send_verify_code).equals(ShadowToast.getTextOfLatestToast()));
		// The code the backend sent for the cash purpose; a wrong code is built to differ from it:
		// 000000, or 111111 when the real code is 000000.
		String code = server.smsCode(PHONE, "cash");
		((EditText) second.findViewById(R.id.etVerifyCode)).setText(rightCode ? code : "000000".equals(code) ? "111111" : "000000");
		second.passwordKeyboard.setText(PASSWORD_TRADE);
		second.confirmButton.performClick();
		// Either outcome ends the wait: a started screen on success, or the confirm button enabled
		// again on refusal.
		waitFor(() -> second.confirmButton.isEnabled() || shadowOf(second).peekNextStartedActivity() != null);
		Intent next = shadowOf(second).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void withdrawWithSmsCodeAndTradePassword() throws Exception {
		// Adds a second card, bound on channel 2, after the default 1234 card, so it sits at
		// position 1 of the card list.
		server.list("bankCards").add(Json.obj("id", 5002, "iloginAccountId", 1001, "ibankInfoId", 1, "vcName", "工商银行",
				"vcBankCode", "01020000", "bindChannelType", "2", "vcBankCardNo", "6222020000005678", "iChannelType", "2"));
		WithDrawActivity withDraw = open();
		withDraw.findViewById(R.id.rlChooseBankCard).performClick();
		// Choosing a card swaps the amount form for the card list; llBack swaps them back without
		// a choice.
		assertTrue(withDraw.bankListView.isShown() && !withDraw.amountInput.isShown());
		withDraw.findViewById(R.id.llBack).performClick();
		assertTrue(withDraw.amountInput.isShown() && !withDraw.bankListView.isShown());
		withDraw.findViewById(R.id.rlChooseBankCard).performClick();
		// Position 1 is the card added above; the second screen shows it as 工商银行(尾号5678), with
		// ASCII brackets where the first screen uses full-width ones.
		shadowOf(withDraw.bankListView).performItemClick(1);
		assertTrue(withDraw.amountInput.isShown());
		WithDrawImproveInformationActivity second = secondStep(withDraw, "500");
		assertEquals("工商银行(尾号5678)", ((TextView) second.findViewById(R.id.tvBankNo)).getText().toString());
		assertEquals(WithDrawSuccessActivity.class.getName(), submit(second, true));
		// The backend deducts 500 from the available 4,318.36, giving 3,818.36; the 2.0 fee is not
		// taken from this figure.
		Map<String, Object> balances = (Map<String, Object>) server.findUser(PHONE).get("balances");
		assertEquals("3,818.36", balances.get("numAvailable"));
	}

	@Test
	public void backAfterPickingACardLeavesTheScreen() throws Exception {
		WithDrawActivity withDraw = open();
		withDraw.findViewById(R.id.rlChooseBankCard).performClick();
		shadowOf(withDraw.bankListView).performItemClick(0);
		// With a card picked the list has already closed, so back finishes the screen rather than
		// returning to the list.
		withDraw.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(withDraw.isFinishing());
	}

	@Test
	public void backFromAddingACardLeavesTheScreen() throws Exception {
		WithDrawActivity withDraw = open();
		withDraw.findViewById(R.id.btnAddBankCard).performClick();
		WithDrawVerificationCardActivity verify = Robolectric
				.buildActivity(WithDrawVerificationCardActivity.class, shadowOf(withDraw).getNextStartedActivity()).setup().get();
		verify.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(verify.isFinishing());
	}

	@Test
	public void wrongSmsCodeIsRefused() throws Exception {
		// submit gives null because the refused code starts no screen; the backend's refusal shows
		// as the toast.
		assertEquals(null, submit(secondStep(open(), "500"), false));
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
	}

	/** A card not yet bound at the bank: its phone check is a hidden pattern, so the test sends behind it. */
	@Test
	@SuppressWarnings("unchecked")
	public void cardIsBoundWithItsSmsCodeBeforeTheWithdrawal() throws Exception {
		((Map<String, Object>) server.list("bankCards").get(0)).put("bindChannelType", "1");
		// With the card's bindChannelType set to 1, the withdrawal first binds the card: a bind
		// request, its SMS code, then confirm.
		final WithDrawImproveInformationActivity second = secondStep(open(), "500");
		((EditText) second.findViewById(R.id.etPhoneNumber)).setText(PHONE);
		// requestYeepayBind is private and takes no arguments; call reaches it past the phone
		// check, and its reply sets requestId, which the wait below watches.
		call(second, "requestYeepayBind");
		waitFor(() -> second.requestId != null);
		((EditText) second.findViewById(R.id.etVerifyCode)).setText(server.smsCode(PHONE, "bindCard"));
		second.passwordKeyboard.setText(PASSWORD_TRADE);
		// The bind code was read under the bindCard purpose; confirming the bind also completes
		// the withdrawal, so the success screen follows.
		call(second, "confirmYeepayBind");
		waitFor(() -> shadowOf(second).peekNextStartedActivity() != null);
		assertEquals(WithDrawSuccessActivity.class.getName(),
				shadowOf(second).getNextStartedActivity().getComponent().getClassName());
		assertEquals(true, second.bankBound);
	}

	/** The first card, added from the withdraw screen; its number and phone checks are hidden patterns, so the test sends behind them. */
	@Test
	@SuppressWarnings("unchecked")
	public void firstCardIsAddedWithItsSmsCode() throws Exception {
		// With no cards, open can't be used, because the bank name never fills; the test repeats
		// its steps and waits for withDrawData instead.
		server.list("bankCards").clear();
		login();
		InvestorActivity account = Robolectric.buildActivity(InvestorActivity.class).setup().get();
		waitFor(() -> AppConstants.sCurrentAccount != null);
		account.findViewById(R.id.llWithDraw).performClick();
		final WithDrawActivity withDraw = Robolectric
				.buildActivity(WithDrawActivity.class, shadowOf(account).getNextStartedActivity()).setup().get();
		waitFor(() -> withDraw.withDrawData != null);
		// Without a card the screen offers the add button.
		assertTrue(withDraw.addBankCardButton.isShown());
		withDraw.addBankCardButton.performClick();
		final WithDrawVerificationCardActivity bind = Robolectric
				.buildActivity(WithDrawVerificationCardActivity.class, shadowOf(withDraw).getNextStartedActivity()).setup().get();
		bind.findViewById(R.id.rlChooseBank).performClick();
		shadowOf((ListView) bind.findViewById(R.id.lvBank)).performItemClick(0);
		((EditText) bind.findViewById(R.id.etBankCard)).setText("6222020000005678");
		((EditText) bind.findViewById(R.id.etPhoneNumber)).setText(PHONE);
		// Through the button, the card number is refused by the format check, shown as the toast;
		// the reflective calls below go past that check.
		bind.getVerifyCodeButton.performClick();
		assertEquals(bind.getString(R.string.invalid_bankcard_format), ShadowToast.getTextOfLatestToast());

		call(bind, "requestVerifyCode");
		waitFor(() -> bind.requestId != null);
		((EditText) bind.findViewById(R.id.etVerifyCode)).setText(server.smsCode(PHONE, "bindCard"));
		call(bind, "confirmYeepayBind");
		// A successful bind ends in a dialog whose OK button returns to the withdraw screen.
		waitFor(() -> bind.bankDialog != null && bind.bankDialog.isShowing());
		bind.bankDialog.getWindow().findViewById(R.id.btnOk2).performClick();
		assertEquals(WithDrawActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
		// The backend has stored the new card as the first entry of the list cleared above.
		assertEquals("6222020000005678", ((Map<String, Object>) server.list("bankCards").get(0)).get("vcBankCardNo"));
	}

	/**
	 * Runs a private no-argument method by name. getDeclaredMethod looks only at the object's own
	 * class, so an inherited method is not found and NoSuchMethodException fails the test; an
	 * exception from the method arrives wrapped in InvocationTargetException.
	 */
	private static void call(Object target, String method) throws Exception {
		Method m = target.getClass().getDeclaredMethod(method);
		m.setAccessible(true);
		m.invoke(target);
	}

	@Test
	public void emptyOrTooLargeAmountIsRefused() throws Exception {
		WithDrawActivity withDraw = open();
		amount(withDraw, "");
		assertEquals(withDraw.getString(R.string.input_withdraw_amount), ShadowToast.getTextOfLatestToast());
		// 5000 exceeds the 4,318.36 available.
		amount(withDraw, "5000");
		assertEquals(withDraw.getString(R.string.withdraw_too_more), ShadowToast.getTextOfLatestToast());
		// 50.123 has three decimals and is also under the minimum, so the decimals check runs
		// before the minimum check.
		amount(withDraw, "50.123");
		assertEquals("提现金额最多保留两位小数", ShadowToast.getTextOfLatestToast());
		// 50 passes the decimals check and is refused by the 100.00 minimum.
		amount(withDraw, "50");
		assertEquals("提现金额不能少于100.00元", ShadowToast.getTextOfLatestToast());
	}
}
