/*
 * Click listener that dismisses the dialog held by the interest-rate coupon activity, ignoring the
 * clicked view.
 */
package com.evvato.tzg.myaccount;

import android.view.View;

class CouponDialogDismissListener implements View.OnClickListener {

	final InterestRateCouponActivity activity;

	CouponDialogDismissListener(InterestRateCouponActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
	}

}
