/*
 * Walks through the account's record screens: investments and their plans, trial-fund investments,
 * the repayment calendar, fund records, red envelopes and interest coupons. Each test reaches a
 * screen by following a link from the account home, or by starting it after openHome(), and then
 * waits on its list's row count. list() finds the ListView inside a pull-to-refresh wrapper, and
 * rows() counts the adapter's own items without header views. tap() clicks an adapter row and
 * returns the Intent it starts.
 */
package com.evvato.tzg.myaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvato.tzg.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Investments, repayments, fund records, red envelopes and interest coupons. */
public class RecordsTest extends AccountTestCase {

	private static ListView list(Activity activity, int id) {
		View view = activity.findViewById(id);
		// PullToRefreshListView wraps the real ListView; getRefreshableView returns that inner
		// list, which holds the adapter and takes the clicks.
		return view instanceof PullToRefreshListView ? ((PullToRefreshListView) view).getRefreshableView() : (ListView) view;
	}

	/** The rows the screen's adapter holds (records and their date headers). */
	private static int rows(Activity activity, int id) {
		ListAdapter adapter = list(activity, id).getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			// A list with header views wraps its adapter in HeaderViewListAdapter, whose count
			// includes the headers; unwrapping counts only the screen's rows.
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		// Before data arrives there may be no adapter; that counts as zero rows, so a wait on a
		// row count stays unmet.
		return adapter == null ? 0 : adapter.getCount();
	}

	/** Taps the row of the list's adapter and returns the Intent it starts. */
	private static Intent tap(Activity activity, int id, int row) {
		ListView view = list(activity, id);
		// Positions include header views: with one header, adapter row 1 is position 2.
		view.performItemClick(null, view.getHeaderViewsCount() + row, 0);
		return next(activity);
	}

	@Test
	public void investmentsListAndOpenTheRepaymentPlan() throws Exception {
		MyInvestmentActivity invest = follow(openHome(), R.id.llInvestRecord, MyInvestmentActivity.class);
		waitFor(() -> rows(invest, R.id.lvReceivingPayments) == 2);
		assertTrue(text(invest, R.id.tvPrincipal).startsWith("20,000.00"));
		ListView view = list(invest, R.id.lvReceivingPayments);
		// getView on the ListView's own adapter also takes positions that include headers, so the
		// header count is added here too.
		View row = view.getAdapter().getView(view.getHeaderViewsCount() + 1, null, view);
		assertEquals("10.00%+1.00%", ((TextView) row.findViewById(R.id.tvInterest)).getText().toString());
		Intent open = tap(invest, R.id.lvReceivingPayments, 1);
		assertEquals(7001, open.getIntExtra("investId", 0));
		InvestDetailActivity detail = start(InvestDetailActivity.class, open);
		// The second investment, id 7001, has a plan of three repayments.
		waitFor(() -> rows(detail, R.id.lvPaymentPlan) == 3);

		click(invest, R.id.rlReceivedPayments);
		waitFor(() -> rows(invest, R.id.lvReceivedPayments) == 2);
		// The repaid tab loads its own list and replaces the principal total with its own figure.
		assertTrue(text(invest, R.id.tvPrincipal).startsWith("5,000.00"));
	}

	@Test
	public void trialFundInvestmentsOpenTheirPlan() throws Exception {
		MyInvestmentActivity invest = follow(openHome(), R.id.llInvestRecord, MyInvestmentActivity.class);
		ExperienceInvestRecordsActivity trial = follow(invest, R.id.tvExperience, ExperienceInvestRecordsActivity.class);
		waitFor(() -> rows(trial, R.id.lvReceivedPayments) == 2);
		InvestDetailActivity detail = start(InvestDetailActivity.class, tap(trial, R.id.lvReceivedPayments, 1));
		waitFor(() -> rows(detail, R.id.lvPaymentPlan) == 1);
	}

	@Test
	public void repaymentCalendarOpensThePlanOfARepayment() throws Exception {
		openHome();
		InvestorRepayDetailActivity calendar = start(InvestorRepayDetailActivity.class, new Intent());
		// These are read without waiting, so both totals must be on screen as soon as the activity
		// is set up.
		assertEquals("20,328.77元", text(calendar, R.id.tvWaitRepayAmount));
		assertEquals("5,197.26元", text(calendar, R.id.tvReceivedAmount));
		waitFor(() -> rows(calendar, R.id.lvWaitRepay) == 4);
		Intent open = tap(calendar, R.id.lvWaitRepay, 1);
		assertEquals("1", open.getStringExtra("type"));
		InvestDetailActivity detail = start(InvestDetailActivity.class, open);
		waitFor(() -> rows(detail, R.id.lvPaymentPlan) == 3);
		click(detail, R.id.rlInvestmentContract);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.wvProtocol).getVisibility());

		click(calendar, R.id.btnRepaidDetail);
		waitFor(() -> rows(calendar, R.id.lvRepaid) == 4);
		// The repaid list shows four rows under two month keys, the later month first.
		assertEquals(Arrays.asList("2026-12", "2026-10"), calendar.repaidKeys);

		ExperienceRepayPlanActivity trial = follow(calendar, R.id.llWaitRepayExperienceInterest, ExperienceRepayPlanActivity.class);
		waitFor(() -> rows(trial, R.id.lvWaitRepay) == 2);
	}

	@Test
	public void fundRecordsOpenOneRecord() throws Exception {
		TradingRecordsActivity records = follow(openHome(), R.id.llFundRecord, TradingRecordsActivity.class);
		waitFor(() -> rows(records, R.id.lvAll) == 2);
		Intent open = tap(records, R.id.lvAll, 0);
		// Row 0 opens trade 6002.
		assertEquals(6002, open.getIntExtra("tradeId", 0));
		TradeDetailActivity detail = start(TradeDetailActivity.class, open);
		waitFor(() -> "投资".equals(text(detail, R.id.tvAction)));
		assertTrue(text(detail, R.id.tvTradeCode).contains("TZ20261202001"));
	}

	@Test
	public void redEnvelopesListAndRedeem() throws Exception {
		RewardRecordActivity rewards = follow(openHome(), R.id.llRewardRecord, RewardRecordActivity.class);
		waitFor(() -> text(rewards, R.id.tvRedAmount).contains("30"));
		assertTrue(text(rewards, R.id.tvRaisedRatesAmount).contains("1"));
		RedRecordActivity red = follow(rewards, R.id.rlRed, RedRecordActivity.class);
		waitFor(() -> rows(red, R.id.lvIncome) == 2);
		click(red, R.id.tvUseRule);
		assertEquals("每支标最多使用100元", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvRule2)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSuccess).performClick();
		click(red, R.id.tvExpense);
		waitFor(() -> rows(red, R.id.lvExpense) == 2);
		// Switches back to the income tab so the final row count is read from lvIncome.
		click(red, R.id.tvIncome);

		click(red, R.id.tvExchange);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btnSureExchange).performClick();
		// An empty code is refused at once with a toast, so no wait is needed.
		assertEquals("请输入兑换码", toast());
		((TextView) dialog.findViewById(R.id.etExchangeCode)).setText("WRONG");
		dialog.findViewById(R.id.btnSureExchange).performClick();
		waitFor(() -> "兑换码无效或已使用".equals(toast()));
		((TextView) dialog.findViewById(R.id.etExchangeCode)).setText("RED2026");
		dialog.findViewById(R.id.btnSureExchange).performClick();
		waitFor(() -> dialog.findViewById(R.id.llExchangeSuccess).getVisibility() == View.VISIBLE);
		dialog.findViewById(R.id.btnSuccess).performClick();
		// After the success panel is closed, the income list reloads with the redeemed envelope as
		// a third row.
		waitFor(() -> rows(red, R.id.lvIncome) == 3);
	}

	@Test
	public void couponsListRedeemAndShowAnEmptyTab() throws Exception {
		RewardRecordActivity rewards = follow(openHome(), R.id.llRewardRecord, RewardRecordActivity.class);
		InterestRateCouponActivity coupons = follow(rewards, R.id.rlRaisedRates, InterestRateCouponActivity.class);
		waitFor(() -> rows(coupons, R.id.lvNotUsed) == 2);

		click(coupons, R.id.tvExchange);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.etExchangeCode)).setText("JX2026");
		dialog.findViewById(R.id.btnSureExchange).performClick();
		waitFor(() -> dialog.findViewById(R.id.llExchangeSuccess).getVisibility() == View.VISIBLE);

		click(coupons, R.id.tvInvalid);
		// The invalid tab has no coupons, so the no-data layout is shown.
		waitFor(() -> coupons.findViewById(R.id.llAllNoData).getVisibility() == View.VISIBLE);
	}
}
