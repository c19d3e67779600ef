/*
 * Opens the post-bid screen with the extras the bid flow passes. It checks the bid summary, the
 * repay plan fetched from the backend, the link to the account home, and the move to login when
 * the stored token is refused. open() runs the full activity lifecycle, so each test sets up its
 * login state before calling it.
 */
package com.evvato.tzg.investment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvato.tzg.BackendTestCase;
import com.evvato.tzg.R;
import com.evvato.tzg.myaccount.InvestorActivity;
import com.evvato.tzg.myaccount.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The screen after a successful bid: amount, earnings and the repay plan of that investment. */
public class BidSuccessActivityTest extends BackendTestCase {

	private BidSuccessActivity open() {
		// The extras as InvestCallback2 passes them.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BidSuccessActivity.class)
				.putExtra("investAmount", "20,000.00").putExtra("bidName", "稳盈宝稳盈宝-1988期")
				.putExtra("subjectId", 2003).putExtra("investId", "7001").putExtra("earning", "493.15");
		// The amounts arrive as already formatted strings; the screen adds only its labels around
		// them.
		return Robolectric.buildActivity(BidSuccessActivity.class, intent).setup().get();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheBidAndItsRepayPlanByYear() throws Exception {
		// The repay plan is fetched with the stored token, so the user logs in before the screen
		// opens.
		login();
		final BidSuccessActivity activity = open();
		assertEquals("稳盈宝稳盈宝-1988期", text(activity.getWindow().getDecorView(), R.id.tvBidName));
		assertEquals("投资金额：20,000.00元", text(activity.getWindow().getDecorView(), R.id.tvBidAmount));
		assertEquals("预期收益：493.15元", text(activity.getWindow().getDecorView(), R.id.tvEarnings));
		final ListView plan = (ListView) activity.findViewById(R.id.lvRepayPlan);
		waitFor(() -> plan.getAdapter() != null);
		// Five rows make three repayment periods under two year headers. 2026 is row 0, period 1
		// is row 1, 2027 is row 2, and row 4 is the last period, which carries the 20,000.00
		// principal. Three interest payments of about 164.38 add up to the 493.15 of expected
		// earnings.
		assertEquals(5, plan.getAdapter().getCount());
		assertEquals("2026", text(plan.getAdapter().getView(0, null, plan), R.id.tvDate));
		View first = plan.getAdapter().getView(1, null, plan);
		assertEquals("12/15", text(first, R.id.tvMonth));
		assertEquals("本金：0.00元", text(first, R.id.tvInvest));
		assertEquals("利息：164.38元", text(first, R.id.tvProfit));
		assertEquals("期次：1/3", text(first, R.id.tvPeriod));
		assertEquals("2027", text(plan.getAdapter().getView(2, null, plan), R.id.tvDate));
		assertEquals("本金：20,000.00元", text(plan.getAdapter().getView(4, null, plan), R.id.tvInvest));

		activity.findViewById(R.id.tvCheckAccount).performClick();
		assertEquals(InvestorActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void anExpiredLoginLeadsToLogin() throws Exception {
		// The backend refuses this token, so the screen is expected to finish and open
		// LoginActivity.
		preferences().edit().putString("token", "expired").commit();
		final BidSuccessActivity activity = open();
		waitFor(() -> activity.isFinishing());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
