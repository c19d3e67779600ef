/*
 * Closes the bank dialog, opens WithDrawActivity and finishes the card verification screen, so the
 * withdrawal screen replaces it.
 */
package com.evvato.tzg.myaccount;

import android.content.Intent;
import android.view.View;

class VerificationCardWithDrawClickListener implements android.view.View.OnClickListener {

	final WithDrawVerificationCardActivity activity;

	VerificationCardWithDrawClickListener(WithDrawVerificationCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.bankDialog.dismiss();
		
		activity.startActivity(new Intent(activity, WithDrawActivity.class));
		activity.finish();
	}

}
