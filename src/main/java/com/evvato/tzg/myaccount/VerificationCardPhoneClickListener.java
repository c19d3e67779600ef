/*
 * Closes the bank dialog, opens PhoneTransactionActivity with a fromId extra of 8, and finishes
 * the card verification screen so back does not return to it.
 */
package com.evvato.tzg.myaccount;

import android.content.Intent;
import android.view.View;

import com.evvato.tzg.accountsetting.PhoneTransactionActivity;

class VerificationCardPhoneClickListener implements View.OnClickListener {

	final WithDrawVerificationCardActivity activity;

	VerificationCardPhoneClickListener(WithDrawVerificationCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.bankDialog.dismiss();
		
		Intent intent = new Intent(activity, PhoneTransactionActivity.class);
		intent.putExtra("fromId", 8);
		activity.startActivity(intent); 
		activity.finish();
		
	}

}
