/*
 * Dismisses the coupon activity's shared dialog on any click; the clicked view is ignored.
 */
package com.evvato.tzg.myaccount;

import android.view.View;

class CouponDialogDismissAltListener implements View.OnClickListener {

	final InterestRateCouponActivity activity;

	CouponDialogDismissAltListener(InterestRateCouponActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
	}

}
