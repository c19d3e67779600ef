/*
 * Watches the phone-transaction input and toggles grayView: empty text shows it, while any text
 * hides it and enables submitButton. Only afterTextChanged acts; the other callbacks are empty.
 */
package com.evvato.tzg.accountsetting;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class PhoneTransactionTextWatcher implements TextWatcher {
	
	private final PhoneTransactionActivity activity;
    
	public PhoneTransactionTextWatcher(PhoneTransactionActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {		

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Empty text only shows grayView; submitButton's enabled state is left as it is.
		if (TextUtils.isEmpty(s.toString())) {			
			activity.grayView.setVisibility(View.VISIBLE);			
		} else {			
			activity.grayView.setVisibility(View.GONE);	
			activity.submitButton.setEnabled(true);		
		}		
	}

}
