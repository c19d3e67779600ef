package com.evvato.tzg.myaccount;

import android.app.Activity;
import android.content.Intent;

import com.evvato.tzg.BackendTestCase;
import com.evvato.tzg.utils.AppConstants;

import org.junit.Before;

/** The account tests start from the account home after a login. */
abstract class AccountTestCase extends BackendTestCase {

	@Before
	public void forgetAccount() {
		AppConstants.sCurrentAccount = null;
		AppConstants.sAssetInfo = null;
	}

	/** Logs in and opens the account home as the tab bar does; returns it once the account has loaded. */
	protected InvestorActivity openHome() throws Exception {
		login();
		InvestorActivity home = start(InvestorActivity.class, new Intent());
		waitFor(() -> AppConstants.sAssetInfo != null);
		return home;
	}

	/** Clicks a link of the account home and starts the screen it opens. */
	protected <T extends Activity> T follow(Activity from, int id, Class<T> type) {
		click(from, id);
		return start(type, next(from));
	}

}
