/*
 * Timer task that asks the input method manager to open the soft keyboard for the coupon exchange
 * code field, passing no flags.
 */
package com.evvato.tzg.myaccount;

import android.app.Service;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class InterestRateCouponInputShowTask extends TimerTask {

	final InterestRateCouponActivity activity;
	
	InterestRateCouponInputShowTask(InterestRateCouponActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		InputMethodManager imm = (InputMethodManager) activity.exchangeCodeInput.getContext().
				getSystemService(Service.INPUT_METHOD_SERVICE);
		imm.showSoftInput(activity.exchangeCodeInput, 0);
	}
}
