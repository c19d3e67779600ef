package com.evvato.tzg.myaccount;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.evvato.tzg.BackendTestCase;
import com.evvato.tzg.utils.AppConstants;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the account tests: the account home after a login, typing, clicking, the next screen. */
abstract class AccountTestCase extends BackendTestCase {

	@Before
	public void forgetAccount() {
		AppConstants.sCurrentAccount = null;
		AppConstants.sStatusHolder = null;
	}

	/** Logs in and opens the account home as the tab bar does; returns it once the account has loaded. */
	protected InvestorActivity openHome() throws Exception {
		login();
		InvestorActivity home = start(InvestorActivity.class, new Intent());
		waitFor(() -> AppConstants.sStatusHolder != null);
		return home;
	}

	/** Clicks a link of the account home and starts the screen it opens. */
	protected <T extends Activity> T follow(Activity from, int id, Class<T> type) {
		click(from, id);
		return start(type, next(from));
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void type(Activity activity, int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
