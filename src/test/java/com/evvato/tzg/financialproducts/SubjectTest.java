/*
 * Walks the subject, trial-fund and fixed-bao detail screens through investing against the test
 * backend, signing in first with signIn, which stores a fast-pay password on the server user or
 * clears it with null. Detail screens report progress through static fields
 * (SubjectDetailActivity.buttonState, FixedBaoDetailActivity.investStatus) and static views. The
 * helpers therefore reset those fields to -1 before building an activity and then wait for the
 * expected value. Popups are driven in the order the screens show them, and pay passwords are
 * typed key by key on their keypads. Outcomes are checked through the next started Intent, toasts,
 * the bid-success repayment plan and the server's records.
 */
package com.evvato.tzg.financialproducts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvato.tzg.R;
import com.evvato.tzg.investment.BidSuccessActivity;
import com.evvato.tzg.models.ExperienceProduct;
import com.evvato.tzg.myaccount.LoginOrRegistrationActivity;
import com.evvato.tzg.utils.AppConstants;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Subject, trial-fund and fixed-bao detail, investing, the fast-pay password and reminders. */
public class SubjectTest extends FinTestCase {

	private SubjectDetailActivity openSubject(int subjectId) throws Exception {
		// buttonState is static and outlives earlier activities; without the reset, the wait below
		// could pass on a value left by a previous screen or test.
		SubjectDetailActivity.buttonState = -1;
		SubjectDetailActivity detail = Robolectric.buildActivity(SubjectDetailActivity.class, new Intent()
				.putExtra("fromId", 1).putExtra("bidType", 1).putExtra("subjectId", subjectId)).setup().get();
		// Returns only once the screen has set a new button state and its helper field is null.
		waitFor(() -> SubjectDetailActivity.buttonState != -1 && detail.helper == null);
		return detail;
	}

	/** Opens the fixed bao from its category page, as a tap on its row does. */
	private FixedBaoDetailActivity openFixedBao(int status) throws Exception {
		// Opens category 6 and clicks position 1, its single row after the list header, to get the
		// same Intent a tap produces.
		FinancialCategoryActivity category = Robolectric.buildActivity(FinancialCategoryActivity.class,
				new Intent().putExtra("financialCategoryId", 6)).setup().get();
		waitFor(() -> category.adapter != null && category.items.size() == 1);
		category.productListView.getRefreshableView().performItemClick(null, 1, 0);
		Intent intent = awaitNext(category);
		// investStatus is static like buttonState, so it is cleared before the detail starts. In
		// these tests callers expect 2 when a fast-pay password exists and 4 when it does not.
		FixedBaoDetailActivity.investStatus = -1;
		FixedBaoDetailActivity detail = Robolectric.buildActivity(FixedBaoDetailActivity.class, intent).setup().get();
		waitFor(() -> FixedBaoDetailActivity.investStatus == status);
		return detail;
	}

	/** A text of the last row of the repayment plan that bid success shows. */
	private String lastPlanRow(Intent success, int id) throws Exception {
		// Starts bid success from the Intent the invest flow produced and waits for the plan
		// adapter. It then builds the view at count - 1, the final instalment, and reads one
		// TextView from it by id.
		BidSuccessActivity bid = Robolectric.buildActivity(BidSuccessActivity.class, success).setup().get();
		ListView plan = (ListView) bid.findViewById(R.id.lvRepayPlan);
		waitFor(() -> plan.getAdapter() != null);
		View row = plan.getAdapter().getView(plan.getAdapter().getCount() - 1, null, plan);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private Intent awaitNext(Activity activity) throws Exception {
		// peek leaves the Intent queued while polling; get then removes it, so a later awaitNext
		// waits for a newer start.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void detailShowsTheSubjectAndAsksForLoginFirst() throws Exception {
		// Not signed in, subject 2001 opens with buttonState 2, and its invest button is a login
		// prompt that leads to the login-or-register screen.
		SubjectDetailActivity detail = openSubject(2001);
		assertEquals(2, SubjectDetailActivity.buttonState);
		// The rate is written in white, on its own coloured area.
		assertNotEquals(Color.WHITE, ((ColorDrawable) detail.findViewById(R.id.tvAnnualisedRates).getBackground()).getColor());
		assertTrue(((android.widget.TextView) detail.findViewById(R.id.tvProjectName)).getText().toString().contains("稳盈宝"));
		assertEquals("请先登录", SubjectDetailActivity.investButton.getText().toString());
		SubjectDetailActivity.investButton.performClick();
		assertEquals(LoginOrRegistrationActivity.class.getName(), awaitNext(detail).getComponent().getClassName());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void investChecksTheAmountAndThePayPasswordThenShowsBidSuccess() throws Exception {
		// Signed in with a fast-pay password, the state is 1. Amounts are checked before any
		// popup: 50 is under the minimum and 9000 is over the single-bid maximum, and each gives
		// its toast.
		signIn("123456");
		SubjectDetailActivity detail = openSubject(2001);
		assertEquals(1, SubjectDetailActivity.buttonState);
		EditText amount = SubjectDetailActivity.investNumInput;
		amount.setText("50");
		SubjectDetailActivity.investButton.performClick();
		assertEquals("投资金额不能低于起投金额", ShadowToast.getTextOfLatestToast());
		amount.setText("9000");
		SubjectDetailActivity.investButton.performClick();
		assertEquals("超过单笔最大投资金额", ShadowToast.getTextOfLatestToast());

		// 1000 passes both checks and opens the invest popup, where the protocol box is ticked
		// before the password is typed.
		amount.setText("1000");
		SubjectDetailActivity.investButton.performClick();
		waitFor(() -> detail.investPopup != null && detail.investPopup.isShowing());
		((CheckBox) detail.investPopup.getContentView().findViewById(R.id.cbProtocol)).setChecked(true);
		typePassword(detail.investPopup.passwordKeyboard, "111111");
		// A wrong six-digit password gives the wrong-password toast and leaves the popup open for
		// the right one, 123456, the value signIn stored.
		waitFor(() -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast()));
		typePassword(detail.investPopup.passwordKeyboard, "123456");
		Intent success = awaitNext(detail);
		assertEquals(BidSuccessActivity.class.getName(), success.getComponent().getClassName());
		assertEquals("1000", success.getStringExtra("investAmount"));
		// The plan for 1000 has three instalments, and the last row carries the full principal.
		assertEquals("本金：1,000.00元", lastPlanRow(success, R.id.tvInvest));
		assertEquals("期次：3/3", lastPlanRow(success, R.id.tvPeriod));
		// 1% of the amount came from the red balance (redRule), the rest from the account.
		assertEquals("3,328.36", balance("numAvailable"));
		// The server's first subject record shows the raised total after this bid.
		Map<String, Object> subject = server.list("subjects").get(0);
		assertEquals("226000.00", subject.get("numActualFinancing"));
	}

	@Test
	public void investWithAChosenInterestCouponUsesItUp() throws Exception {
		signIn("123456");
		SubjectDetailActivity detail = openSubject(2001);
		SubjectDetailActivity.investNumInput.setText("1000");
		SubjectDetailActivity.investButton.performClick();
		waitFor(() -> detail.investPopup != null && detail.investPopup.isShowing());
		detail.investPopup.getContentView().findViewById(R.id.rlUseReward).performClick();
		detail.servicePopup.getContentView().findViewById(R.id.rlInterestRateCoupon).performClick();
		android.widget.ListView coupons = ((com.handmark.pulltorefresh.library.PullToRefreshListView) detail.helpPopup
				.getContentView().findViewById(R.id.lvCoupons)).getRefreshableView();
		coupons.performItemClick(null, 1, 0);
		assertTrue(detail.investPopup.isShowing());
		((CheckBox) detail.investPopup.getContentView().findViewById(R.id.cbProtocol)).setChecked(true);
		typePassword(detail.investPopup.passwordKeyboard, "123456");
		assertEquals(BidSuccessActivity.class.getName(), awaitNext(detail).getComponent().getClassName());
		// 10.00 below the plain bid's 3,328.36: that is 1% of 1000, the share the plain bid
		// covered from the red balance.
		assertEquals("3,318.36", balance("numAvailable"));
		// The used coupon, the server's first ticket, ends with istatus 2.
		assertEquals(2L, ((Number) server.list("tickets").get(0).get("istatus")).longValue());
	}

	@Test
	public void trialFundOpensFromTheTabAndInvestsItsFixedAmount() throws Exception {
		signIn("123456");
		FinancialPproductsActivity tab = Robolectric.buildActivity(FinancialPproductsActivity.class).setup().get();
		waitFor(() -> tab.productList.getRefreshableView().getAdapter() != null && tab.items.size() > 3);
		// The trial-fund row is found by type and clicked at row + 1 for the header. The detail is
		// built from that Intent rather than openSubject, so its own extras select the experience
		// product.
		int row = 0;
		while (!(tab.items.get(row) instanceof ExperienceProduct)) {
			row++;
		}
		tab.productList.getRefreshableView().performItemClick(null, row + 1, 0);
		Intent intent = awaitNext(tab);
		SubjectDetailActivity.buttonState = -1;
		SubjectDetailActivity detail = Robolectric.buildActivity(SubjectDetailActivity.class, intent).setup().get();
		waitFor(() -> SubjectDetailActivity.buttonState == 1 && detail.helper == null);
		// The experience-introduction row starts a description screen whose WebView loads the
		// product's experience page.
		detail.findViewById(R.id.rlExperienceIntroduction).performClick();
		ExperienceDescriptionActivity description = Robolectric.buildActivity(ExperienceDescriptionActivity.class, awaitNext(detail)).setup().get();
		assertEquals("https://m.finance.example/app/experience/2101",
				shadowOf((android.webkit.WebView) description.findViewById(R.id.wvEvent)).getLastLoadedUrl());
		// No amount is typed: the trial fund invests a fixed amount, and bid success gets bidType
		// 2, where openSubject passes 1 for subjects.
		SubjectDetailActivity.investButton.performClick();
		waitFor(() -> detail.investPopup != null && detail.investPopup.isShowing());
		((CheckBox) detail.investPopup.getContentView().findViewById(R.id.cbProtocol)).setChecked(true);
		typePassword(detail.investPopup.passwordKeyboard, "123456");
		Intent success = awaitNext(detail);
		assertEquals(BidSuccessActivity.class.getName(), success.getComponent().getClassName());
		assertEquals(2, success.getIntExtra("bidType", 0));
	}

	@Test
	public void fixedBaoShowsItsTermsAndInvests() throws Exception {
		signIn("123456");
		FixedBaoDetailActivity detail = openFixedBao(2);
		// The description and join-record rows each start their own screen; the join-record
		// WebView loads today's record list for project 4001.
		assertEquals("定存宝-30天", ((android.widget.TextView) detail.findViewById(R.id.tvProjectName)).getText().toString());

		detail.findViewById(R.id.rlProjectDescription).performClick();
		assertEquals(FixedBaoInfoActivity.class.getName(), awaitNext(detail).getComponent().getClassName());
		detail.findViewById(R.id.rlJoinRecord).performClick();
		JoinRecordActivity records = Robolectric.buildActivity(JoinRecordActivity.class, awaitNext(detail)).setup().get();
		assertTrue(shadowOf((android.webkit.WebView) records.findViewById(R.id.webView)).getLastLoadedUrl()
				.endsWith("/fixedBaoTodayinvestRecordShow?projectId=4001"));

		// A fresh detail, reached again through the category page, is used to invest. Typing 1000
		// updates the static profit view to 6.16 yuan before any request, and the same interest
		// shows on the last plan row after the bid.
		FixedBaoDetailActivity again = openFixedBao(2);
		FixedBaoDetailActivity.investAmountInput.setText("1000");
		assertEquals("6.16元", FixedBaoDetailActivity.calculatorProfitView.getText().toString());
		FixedBaoDetailActivity.investButton.performClick();
		waitFor(() -> again.investConfirmPopup != null && again.investConfirmPopup.isShowing());
		((CheckBox) again.investConfirmPopup.getContentView().findViewById(R.id.cbProtocol)).setChecked(true);
		typePassword(again.investConfirmPopup.passwordKeyboard, "123456");
		Intent success = awaitNext(again);
		assertEquals(BidSuccessActivity.class.getName(), success.getComponent().getClassName());
		assertEquals("定存宝-30天", success.getStringExtra("bidName"));
		// The server's fixed-bao record shows the sold total after the bid.
		assertEquals("801000.00", server.list("fixedBao").get(0).get("numSales"));
		assertEquals("利息：6.16元", lastPlanRow(success, R.id.tvProfit));
	}

	@Test
	public void fastPayPasswordIsSetInsideTheInvestPopupsWithTheTradePassword() throws Exception {
		// signIn(null) leaves no fast-pay password, so the state is 4 and the invest button starts
		// the set-password flow. The flow runs: tip popup, trade password in cipherPopup, then the
		// new password twice on two keypads, loginPopup and then confirmPopup.
		signIn(null);
		SubjectDetailActivity detail = openSubject(2001);
		assertEquals(4, SubjectDetailActivity.buttonState);
		SubjectDetailActivity.investButton.performClick();
		detail.passwordPopup.getContentView().findViewById(R.id.btConfirm).performClick();
		EditText trade = (EditText) detail.cipherPopup.getContentView().findViewById(R.id.etTransactionPassword);
		trade.setText("123456");
		detail.cipherPopup.getContentView().findViewById(R.id.btConfirm).performClick();
		typePassword(detail.loginPopup.getContentView().findViewById(R.id.etTransactionPassword), "246810");
		waitFor(() -> detail.confirmPopup != null && detail.confirmPopup.isShowing());
		typePassword(detail.confirmPopup.getContentView().findViewById(R.id.etTransactionPassword), "246810");
		// The test waits first for the server record and then for the in-memory account in
		// AppConstants.sCurrentAccount to hold a fast-pay password.
		waitFor(() -> "246810".equals(server.findUser(PHONE).get("fastPayPassword")));
		waitFor(() -> AppConstants.sCurrentAccount.getFastPayPassword() != null);
	}

	@Test
	public void fastPayPasswordIsSetBySmsWithoutATradePassword() throws Exception {
		// With the trade password cleared on the server, the tip popup leads to an SMS form in
		// bankPopup instead of the trade-password form.
		server.findUser(PHONE).put("tradePassword", null);
		signIn(null);
		SubjectDetailActivity detail = openSubject(2001);
		assertEquals(4, SubjectDetailActivity.buttonState);
		SubjectDetailActivity.investButton.performClick();
		detail.passwordPopup.getContentView().findViewById(R.id.btConfirm).performClick();
		android.view.View sms = detail.bankPopup.getContentView();
		sms.findViewById(R.id.btObtain).performClick();
		// server.smsCode gives the code issued for PHONE and the fastPayPassword purpose, and it
		// is null until the request arrives, hence the wait before typing it.
		waitFor(() -> server.smsCode(PHONE, "fastPayPassword") != null);
		((EditText) sms.findViewById(R.id.etVerifyCode)).setText(server.smsCode(PHONE, "fastPayPassword"));
		sms.findViewById(R.id.btConfirm).performClick();
		typePassword(detail.loginPopup.getContentView().findViewById(R.id.etTransactionPassword), "246810");
		waitFor(() -> detail.confirmPopup != null && detail.confirmPopup.isShowing());
		typePassword(detail.confirmPopup.getContentView().findViewById(R.id.etTransactionPassword), "246810");
		// After the second entry the server holds the new password and an agreement popup follows;
		// confirming it returns the screen to state 1, ready to invest.
		waitFor(() -> detail.agreementPopup != null && detail.agreementPopup.isShowing());
		assertEquals("246810", server.findUser(PHONE).get("fastPayPassword"));
		detail.agreementPopup.getContentView().findViewById(R.id.btConfirm).performClick();
		waitFor(() -> SubjectDetailActivity.buttonState == 1);
	}

	@Test
	public void fixedBaoSetsTheFastPayPasswordBySms() throws Exception {
		server.findUser(PHONE).put("tradePassword", null);
		signIn(null);
		// The same SMS route on the fixed-bao screen starts at status 4: tip popup, SMS form in
		// fastPayPopup, then entry and repeat on two keypads. A success popup follows, and
		// confirming it returns investStatus to 2.
		FixedBaoDetailActivity detail = openFixedBao(4);
		FixedBaoDetailActivity.investButton.performClick();
		detail.transactionTipPopup.getContentView().findViewById(R.id.btConfirm).performClick();
		android.view.View sms = detail.fastPayPopup.getContentView();
		sms.findViewById(R.id.btObtain).performClick();
		waitFor(() -> server.smsCode(PHONE, "fastPayPassword") != null);
		((EditText) sms.findViewById(R.id.etVerifyCode)).setText(server.smsCode(PHONE, "fastPayPassword"));
		sms.findViewById(R.id.btConfirm).performClick();
		typePassword(detail.paymentCipherPopup.getContentView().findViewById(R.id.etTransactionPassword), "246810");
		typePassword(detail.passwordInputPopup.getContentView().findViewById(R.id.etTransactionPassword), "246810");
		waitFor(() -> detail.setPasswordSuccessPopup2 != null && detail.setPasswordSuccessPopup2.isShowing());
		assertEquals("246810", server.findUser(PHONE).get("fastPayPassword"));
		detail.setPasswordSuccessPopup2.getContentView().findViewById(R.id.btConfirm).performClick();
		waitFor(() -> FixedBaoDetailActivity.investStatus == 2);
	}

	@Test
	public void upcomingSubjectCountsDownAndRemindMeSubscribes() throws Exception {
		signIn("123456");
		// Subject 2002 has not started, giving state 10; the static countdown text reaches an
		// hours reading. Remind me then disables its button, and the user's notifications are no
		// longer empty.
		SubjectDetailActivity detail = openSubject(2002);
		assertEquals(10, SubjectDetailActivity.buttonState);
		waitFor(() -> SubjectDetailActivity.waitStartText.getText().toString().contains("小时"));
		detail.warnButton.performClick();
		waitFor(() -> !detail.warnButton.isEnabled());
		assertFalse(((java.util.List<?>) server.findUser(PHONE).get("notifications")).isEmpty());
	}

	@Test
	public void investmentRecordOpensTheProjectPageOnItsTab() throws Exception {
		// Not signed in, the investment-record row starts the project page with index 1, and that
		// index selects the tab in the URL fragment the page loads.
		SubjectDetailActivity detail = openSubject(2001);
		detail.findViewById(R.id.rlInvestmentRecord).performClick();
		Intent intent = awaitNext(detail);
		assertEquals(1, intent.getIntExtra("index", -1));
		SubjectDescriptionActivity page = Robolectric.buildActivity(SubjectDescriptionActivity.class, intent).setup().get();
		assertEquals("https://m.finance.example/app/subject/projectInfo?subjectId=2001#tab-1",
				shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
	}
}
