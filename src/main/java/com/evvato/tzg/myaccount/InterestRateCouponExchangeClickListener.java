/*
 * Submits the typed exchange code: an empty field only shows a prompt toast, otherwise the loading
 * indicator is shown and submitExchangeCode is called with the field's text.
 */
package com.evvato.tzg.myaccount;

import android.text.TextUtils;
import android.view.View;

import com.evvato.tzg.R;

class InterestRateCouponExchangeClickListener implements View.OnClickListener {

	final InterestRateCouponActivity activity;

	InterestRateCouponExchangeClickListener(InterestRateCouponActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (TextUtils.isEmpty(activity.exchangeCodeInput.getText().toString())) {
			activity.showToast(activity.getString(R.string.input_exchange_code2));
		}else{
			activity.showLoading(R.string.loading);	
			activity.submitExchangeCode(activity.exchangeCodeInput.getText().toString());
		}
	}

}
