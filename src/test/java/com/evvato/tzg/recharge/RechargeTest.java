/*
 * Drives recharging through Robolectric against the test backend of BackendTestCase. open logs in,
 * waits for the account, and builds RechargeActivity from the intent its recharge entry starts;
 * smsAndConfirm then enters an amount, reads the SMS code the backend sent and confirms in a
 * dialog. The backend's rechargeResult state, set before open, chooses where a bound-card recharge
 * ends: paid gives the receipt, processing the wait page, and unset the error page. New cards go
 * through RechargeNoBindActivity and the pay SDK's paid flag, or through YibaoRechargeActivity for
 * channel 2.
 */
package com.evvato.tzg.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvato.tzg.BackendTestCase;
import com.evvato.tzg.R;
import com.evvato.tzg.myaccount.InvestorActivity;
import com.evvato.tzg.utils.AppConstants;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import securepay.MobileSecurePayer;

/** Recharge from the account screen: a bound card with an SMS code, a new card through the pay SDK. */
public class RechargeTest extends BackendTestCase {

	@After
	public void unpaid() {
		// newCardGoesThroughThePaySdk turns the paid flag on through a static call; resetting it
		// after every test keeps later tests unpaid.
		MobileSecurePayer.setPaid(false);
	}

	/** Logs in, lets the account screen load the account, and taps its recharge entry. */
	private RechargeActivity open() throws Exception {
		login();
		final InvestorActivity account = Robolectric.buildActivity(InvestorActivity.class).setup().get();
		// Tapping before the account has loaded would race its background load.
		waitFor(() -> AppConstants.sCurrentAccount != null);
		account.findViewById(R.id.llRecharge).performClick();
		Intent intent = shadowOf(account).getNextStartedActivity();
		final RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class, intent).setup().get();
		// The bank name fills once the bound cards arrive, so non-empty text marks the screen as
		// ready.
		waitFor(() -> recharge.bankNameText.getText().length() > 0);
		return recharge;
	}

	/**
	 * Returns the class name of the page the confirm leads to; unlike the withdraw flow, a refused
	 * code also starts a page, the error page, so the wait ends on a started screen either way.
	 */
	private String smsAndConfirm(RechargeActivity recharge, String amount, boolean rightCode) throws Exception {
		((EditText) recharge.findViewById(R.id.etRechargeNumber)).setText(amount);
		recharge.confirmButton.performClick();
		waitFor(() -> recharge.alertDialog != null && recharge.alertDialog.isShowing());
		TextView phone = (TextView) recharge.alertDialog.getWindow().findViewById(R.id.tvVerifyPhone);
		// The phone number appears with its middle four digits masked.
		assertEquals("验证码已发送至138****8000", phone.getText().toString());
		// A wrong code is built to differ from the real one: 000000, or 111111 when the real code
		// is 000000.
		String code = server.smsCode(PHONE, "recharge");
		recharge.codeInput.setText(rightCode ? code : "000000".equals(code) ? "111111" : "000000");
		recharge.alertDialog.getWindow().findViewById(R.id.btConfirm).performClick();
		waitFor(() -> shadowOf(recharge).peekNextStartedActivity() != null);
		return shadowOf(recharge).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void boundCardRechargeIsUnpaidUntilTheBankPays() throws Exception {
		RechargeActivity recharge = open();
		assertEquals("建设银行（尾号1234）", recharge.bankNameText.getText().toString());
		// With no rechargeResult set the backend reports the recharge as unpaid, so even the right
		// code ends on the error page.
		assertEquals(RechargeErrorActivity.class.getName(), smsAndConfirm(recharge, "100", true));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void paidRechargeShowsTheReceiptAndRaisesTheBalance() throws Exception {
		server.state().put("rechargeResult", "paid");
		RechargeActivity recharge = open();
		assertEquals(RechargeSucceedActivity.class.getName(), smsAndConfirm(recharge, "100", true));
		Map<String, Object> balances = (Map<String, Object>) server.findUser(PHONE).get("balances");
		// 100 added to the available 4,318.36 gives 4,418.36.
		assertEquals("4,418.36", balances.get("numAvailable"));
	}

	@Test
	public void processingRechargeShowsTheWaitPage() throws Exception {
		server.state().put("rechargeResult", "processing");
		assertEquals(RechargeSuccessActivity.class.getName(), smsAndConfirm(open(), "100", true));
	}

	@Test
	public void wrongSmsCodeShowsTheErrorPage() throws Exception {
		server.state().put("rechargeResult", "paid");
		RechargeActivity recharge = open();
		// The paid state doesn't rescue a wrong code: the backend refuses it and the error page
		// opens.
		assertEquals(RechargeErrorActivity.class.getName(), smsAndConfirm(recharge, "100", false));
	}

	@Test
	public void emptyAmountIsRefused() throws Exception {
		RechargeActivity recharge = open();
		recharge.confirmButton.performClick();
		assertEquals(recharge.getString(R.string.please_input_recharge_amount), ShadowToast.getTextOfLatestToast());
		// Clearing the toast record makes the next assertion prove that "." raised its own toast,
		// not that the first one is still the latest.
		ShadowToast.reset();
		((EditText) recharge.findViewById(R.id.etRechargeNumber)).setText(".");
		recharge.confirmButton.performClick();
		assertEquals(recharge.getString(R.string.please_input_recharge_amount), ShadowToast.getTextOfLatestToast());
	}

	/** Tapping the card row before the bound cards have loaded offers the bank list. */
	@Test
	public void cardRowBeforeTheCardsLoadShowsTheBanks() throws Exception {
		RechargeActivity recharge = open();
		// Cleared after open, so the card row behaves as if the bound cards had never loaded.
		AppConstants.sBoundCards = null;
		recharge.findViewById(R.id.rlBank).performClick();
		assertEquals(View.VISIBLE, recharge.bankListView.getVisibility());
	}

	/** A new card: its number check is a hidden pattern, so the test goes on behind that check. */
	@Test
	public void newCardGoesThroughThePaySdk() throws Exception {
		RechargeActivity recharge = open();
		recharge.findViewById(R.id.llChooseOtherBank).performClick();
		final RechargeNoBindActivity noBind = Robolectric
				.buildActivity(RechargeNoBindActivity.class, shadowOf(recharge).getNextStartedActivity()).setup().get();
		// The bank options load in the background; item 0 exists only once they have.
		waitFor(() -> !AppConstants.sBankOptions.isEmpty());
		noBind.findViewById(R.id.rlChooseBank).performClick();
		shadowOf(noBind.bankListView).performItemClick(0);
		((EditText) noBind.findViewById(R.id.etBankCard)).setText("6222020000001234");
		((EditText) noBind.findViewById(R.id.etRechargeNumber)).setText("200");
		noBind.confirmButton.performClick();
		// The button's format check refuses the card number; the fields are then set reflectively
		// and the request is sent directly.
		assertEquals(noBind.getString(R.string.invalid_bankcard_format), ShadowToast.getTextOfLatestToast());

		set(noBind, "inputCardNo", "6222020000001234");
		set(noBind, "rechargeAmount", "200");
		// With the paid flag off, the payment is reported unfinished and shown as the toast 支付未完成.
		invoke(noBind, "sendChargeRequest");
		waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));

		MobileSecurePayer.setPaid(true);
		// The same request with the flag on completes and opens the receipt.
		invoke(noBind, "sendChargeRequest");
		waitFor(() -> shadowOf(noBind).peekNextStartedActivity() != null);
		Intent receipt = shadowOf(noBind).getNextStartedActivity();
		assertEquals(RechargeSucceedActivity.class.getName(), receipt.getComponent().getClassName());
		assertEquals("200", receipt.getStringExtra("amount"));
		assertTrue(receipt.getStringExtra("orderNum").startsWith("R"));
	}

	/** Channel 2 with a new card, as RechargeNoBindActivity opens it; its phone check is a hidden pattern. */
	@Test
	public void newCardOfChannelTwoConfirmsWithAnSmsCode() throws Exception {
		server.state().put("rechargeResult", "paid");
		// open is used only for its login and loaded account; its screen is not needed.
		open();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), YibaoRechargeActivity.class)
				.putExtra("amount", "300").putExtra("vcName", "张三").putExtra("vcCardCode", "110101199001011234")
				.putExtra("bankName", "建设银行").putExtra("bankCode", "01050000").putExtra("cardNo", "6217000020005678")
				.putExtra("", -1).putExtra("fromId", 5);
		final YibaoRechargeActivity yibao = Robolectric.buildActivity(YibaoRechargeActivity.class, intent).setup().get();
		((EditText) yibao.findViewById(R.id.etPhone)).setText(PHONE);
		yibao.findViewById(R.id.btnObtain).performClick();
		// The button's check refuses the phone; setting the phone field reflectively gets past it.
		assertEquals(yibao.getString(R.string.invalid_phone_format), ShadowToast.getTextOfLatestToast());

		set(yibao, "phone", PHONE);
		invoke(yibao, "sendChargeRequest");
		// The reply sets requestId, and from then on the backend holds the code for the recharge
		// purpose.
		waitFor(() -> yibao.requestId != null);
		set(yibao, "verifyCode", server.smsCode(PHONE, "recharge"));
		invoke(yibao, "confirmCharge");
		waitFor(() -> shadowOf(yibao).peekNextStartedActivity() != null);
		Intent receipt = shadowOf(yibao).getNextStartedActivity();
		assertEquals(RechargeSucceedActivity.class.getName(), receipt.getComponent().getClassName());
		assertEquals("300", receipt.getStringExtra("amount"));
	}

	/**
	 * Runs a private no-argument method declared on the activity's own class; inherited methods
	 * are not found, and an exception from the method arrives wrapped in
	 * InvocationTargetException.
	 */
	private static void invoke(Activity activity, String name) throws Exception {
		Method method = activity.getClass().getDeclaredMethod(name);
		method.setAccessible(true);
		method.invoke(activity);
	}

	/**
	 * Sets a field declared on the activity's own class, past its private access; a value of the
	 * wrong type makes set throw IllegalArgumentException.
	 */
	private static void set(Activity activity, String name, Object value) throws Exception {
		Field field = activity.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(activity, value);
	}
}
