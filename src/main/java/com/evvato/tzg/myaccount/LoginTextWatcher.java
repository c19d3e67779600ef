/*
 * Keeps the login form's inputs in sync and shows a gray overlay while the user name or password
 * is empty. Once both have text it hides the overlay and enables the login button. Both values are
 * copied into the activity's fields on every edit.
 */
package com.evvato.tzg.myaccount;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class LoginTextWatcher implements TextWatcher {
	final LoginActivity activity;

	LoginTextWatcher(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s) {

		// The edited text s is stored as the password, while the user name is re-read from
		// userNameEdit each time.
		activity.password = s.toString();
		activity.userName = activity.userNameEdit.getText().toString();

		if (TextUtils.isEmpty(activity.userName)
				|| TextUtils.isEmpty(activity.password)) {
			// Only the overlay changes here. setEnabled(false) is never called, so a button
			// enabled earlier stays enabled.
			activity.grayOverlay.setVisibility(View.VISIBLE);
		} else {
			activity.grayOverlay.setVisibility(View.GONE);
			activity.loginButton.setEnabled(true);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

}
