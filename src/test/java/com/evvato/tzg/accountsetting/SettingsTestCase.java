package com.evvato.tzg.accountsetting;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evvato.tzg.BackendTestCase;
import com.evvato.tzg.utils.AppConstants;

import org.robolectric.Robolectric;

/** Logs in and opens the settings hub, as the account home does, so that the account is loaded. */
abstract class SettingsTestCase extends BackendTestCase {

	protected AccountSettingActivity openSettings() throws Exception {
		AppConstants.sCurrentAccount = null;
		login();
		AccountSettingActivity hub = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
		waitFor(() -> AppConstants.sCurrentAccount != null && AppConstants.sCurrentAccount.getPhone() != null);
		return hub;
	}

	/** Draws the pattern ("1".."9", row by row) on the gesture area of the screen. */
	protected static void draw(Activity activity, String pattern) {
		View view = ((ViewGroup) ((ViewGroup) activity.findViewById(com.evvato.tzg.R.id.flGestureContainer)).getChildAt(0)).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < pattern.length(); i++) {
			int node = pattern.charAt(i) - '1';
			float x = view.getWidth() * (2 * (node % 3) + 1) / 6f;
			float y = view.getHeight() * (2 * (node / 3) + 1) / 6f;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
	}
}
