/*
 * Shows the activity's grayOverlay while the watched field holds no text and hides it otherwise,
 * writing the activity's field directly. Only afterTextChanged acts; the other two callbacks do
 * nothing.
 */
package com.evvato.tzg.myaccount;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * Covers the next button with the gray layer while the phone field is empty.
 */
class PhoneTextWatcher implements TextWatcher {
	/**
	 * Touches the package-private grayOverlay, so the watcher must stay in the activity's package.
	 */
	final LoginOrRegistrationActivity activity;

	PhoneTextWatcher(LoginOrRegistrationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Text of spaces only is not empty here, so it hides the overlay.
		if (TextUtils.isEmpty(s.toString())) {
			activity.grayOverlay.setVisibility(View.VISIBLE);
		} else {
			activity.grayOverlay.setVisibility(View.GONE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
