/*
 * Closes the coupon screen's shared dialog on a click by dismissing activity.dialog, whichever
 * view was tapped.
 */
package com.evvato.tzg.myaccount;

import android.view.View;

class CouponDialogCloseListener implements View.OnClickListener {

	final InterestRateCouponActivity activity;

	CouponDialogCloseListener(InterestRateCouponActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
	}

}
