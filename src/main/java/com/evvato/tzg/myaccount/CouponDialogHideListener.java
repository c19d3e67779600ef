/*
 * Hides the coupon activity's dialog on a click by calling dismiss on activity.dialog.
 */
package com.evvato.tzg.myaccount;

import android.view.View;

class CouponDialogHideListener implements View.OnClickListener {

	final InterestRateCouponActivity activity;

	CouponDialogHideListener(InterestRateCouponActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
	}

}
