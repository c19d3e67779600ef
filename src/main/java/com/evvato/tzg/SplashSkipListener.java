/*
 * Click handler for the splash screen's skip control. It goes to gesture verification or to the
 * main screen using the same test as SplashNavigateRunnable, recording the splash activity before
 * verification.
 */
package com.evvato.tzg;

import android.content.Intent;
import android.view.View;

import com.evvato.tzg.accountsetting.VerifyGesturePasswordActivity;
import com.evvato.tzg.home.MainActivity;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;

class SplashSkipListener implements View.OnClickListener {
	
	final SplashActivity activity;
	
	SplashSkipListener(SplashActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		
		if(!CommonUtils.getString2("gesturePassword","").equals("") && !CommonUtils.getBoolean("isClosedGesture", false)){
			Intent verifyIntent = new Intent(activity, VerifyGesturePasswordActivity.class);
			AppConstants.sCurrentActivity = activity;
			activity.startActivity(verifyIntent);
		}else{
			Intent mainIntent = new Intent(activity, MainActivity.class);
        	activity.startActivity(mainIntent);
		}	
		
		// The splash screen is finished on both paths.
		activity.finish();
	}
}
