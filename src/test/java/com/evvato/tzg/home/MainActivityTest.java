/*
 * Drives the home screen under Robolectric against the backend of BackendTestCase. It checks the
 * featured subject, the banner flow, the maintenance notice and where each link leads. home()
 * builds a fresh MainActivity and returns it only once the featured subject's name is filled in.
 * Banner state sits in static fields (AppConstants.sBanners, MainActivity.viewFlow,
 * MainActivity.defaultBanner), so the banner cache is cleared before each test.
 */
package com.evvato.tzg.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvato.tzg.BackendTestCase;
import com.evvato.tzg.R;
import com.evvato.tzg.event.EventActivity;
import com.evvato.tzg.financialproducts.SubjectDetailActivity;
import com.evvato.tzg.myaccount.LoginActivity;
import com.evvato.tzg.myaccount.RegistrationActivity;
import com.evvato.tzg.utils.AppConstants;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The home screen: featured subject, banners, announcement, and the links out. */
public class MainActivityTest extends BackendTestCase {

	@Before
	public void resetStatics() {
		// Static fields outlive one test in the same JVM; without this, a home screen could reuse
		// the banners a previous test loaded instead of fetching them.
		AppConstants.sBanners = null;
	}

	private MainActivity home() throws Exception {
		final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The name comes from the backend's response, so a non-empty name marks the point where
		// the featured subject has arrived.
		waitFor(() -> home.projectName.getText().length() > 0);
		return home;
	}

	private static String text(MainActivity home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	@Test
	public void homeShowsFeaturedSubjectBannersAndNotice() throws Exception {
		MainActivity home = home();
		assertEquals("稳盈宝-2001期", text(home, R.id.tvProjectName));
		assertEquals("10.00", text(home, R.id.tvNumInterestRate));
		assertEquals("项目期限90天", text(home, R.id.tvNumPeriod));
		assertEquals("万元收益98.63元", text(home, R.id.tvIncoming));
		assertEquals("活期宝 随存随取 年化4.50%", text(home, R.id.tvCurrentBao));
		assertEquals(home.getString(R.string.immediate_investment), text(home, R.id.btnImmediateInvestment));
		assertEquals(View.VISIBLE, home.findViewById(R.id.ivNewFlag).getVisibility());
		// Advances simulated time by one second so the circular progress bar reaches its final
		// value of 45 before it is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(45, ((ProgressBar) home.findViewById(R.id.holoCircularProgressBar)).getProgress());
		assertEquals(2, MainActivity.viewFlow.getAdapter().getCount());
		waitFor(() -> MainActivity.viewFlow.getVisibility() == View.VISIBLE);
		// With two banners loaded the flow is shown and the placeholder banner is hidden.
		assertEquals(View.GONE, MainActivity.defaultBanner.getVisibility());

		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());
		assertEquals("平台系统将于本周日凌晨2:00-4:00升级维护。",
				((TextView) notice.getWindow().findViewById(R.id.tvNotice)).getText().toString().trim());
		notice.getWindow().findViewById(R.id.close).performClick();
		assertTrue(!notice.isShowing());
		// The -1 default shows the key was written: closing the notice stores its id, here 1,
		// under "noticeid".
		assertEquals(1, preferences().getInt("noticeid", -1));
	}

	@Test
	public void investButtonOpensTheFeaturedSubject() throws Exception {
		MainActivity home = home();
		home.findViewById(R.id.btnImmediateInvestment).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(SubjectDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2001, intent.getIntExtra("subjectId", 0));
		assertEquals(3001, intent.getIntExtra("projectId", 0));
		assertEquals(1, intent.getIntExtra("fromId", 0));
		// getIntExtra falls back to 0 here, so -1 proves the extra was put explicitly.
		assertEquals(-1, intent.getIntExtra("bidType", 0));
		assertTrue(home.isFinishing());
	}

	@Test
	public void bannerWithALinkOpensItsPage() throws Exception {
		MainActivity home = home();
		// Runs pending main-thread work so the flow has its banner views before the selected one
		// is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		MainActivity.viewFlow.getSelectedView().performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(EventActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("https://m.finance.example/app/event/newcomer", intent.getStringExtra("url"));
	}

	@Test
	public void withoutLoginTheLinksLeadToRegistrationOrLogin() throws Exception {
		MainActivity home = home();
		home.findViewById(R.id.tvRegister).performClick();
		Intent register = shadowOf(home).getNextStartedActivity();
		assertEquals(RegistrationActivity.class.getName(), register.getComponent().getClassName());
		// fromId tells the next screen where it was opened from: 2 for the register link and 14
		// for the current-deposit row, which needs a login first.
		assertEquals(2, register.getIntExtra("fromId", 0));
		home.findViewById(R.id.rlCurrentBao).performClick();
		Intent login = shadowOf(home).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(14, login.getIntExtra("fromId", 0));
	}

	@Test
	public void loggedInHomeHidesRegisterAndLoadsTheAccount() throws Exception {
		// Logging in before the activity starts lets the home screen find a session and load
		// AppConstants.sCurrentAccount.
		login();
		MainActivity home = home();
		assertEquals(View.GONE, home.findViewById(R.id.tvRegister).getVisibility());
		assertEquals(PHONE, AppConstants.sCurrentAccount.getPhone());
	}
}
