/*
 * Task that leaves the splash screen: it opens gesture verification if a gesture lock is active,
 * otherwise the main screen, and then finishes the splash activity.
 */
package com.evvato.tzg;

import android.content.Intent;

import com.evvato.tzg.accountsetting.VerifyGesturePasswordActivity;
import com.evvato.tzg.home.MainActivity;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;

class SplashNavigateRunnable implements Runnable {
	final SplashActivity activity;
	
	SplashNavigateRunnable(SplashActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {		
		// Same gesture-lock test as BaseActivity.onRestart: a non-empty gesturePassword and
		// isClosedGesture not true.
		if (!CommonUtils.getString2("gesturePassword", "").equals("") && !CommonUtils.getBoolean("isClosedGesture", false)) {
			Intent verifyGestureIntent = new Intent(activity, VerifyGesturePasswordActivity.class);
			AppConstants.sCurrentActivity = activity;
			activity.startActivity(verifyGestureIntent);
		} else {
			Intent intent = new Intent(activity, MainActivity.class);
			activity.startActivity(intent);
		}
		
		// Finishing the splash screen keeps Back from returning to it.
		activity.finish();		
	}
}
