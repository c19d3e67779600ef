/*
 * Watches a registration text field and keeps the confirm controls matched to whether the field
 * holds any text. Empty text shows grayView and disables confirmButton, and non-empty text hides
 * grayView and enables it.
 */
package com.evvato.tzg.myaccount;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class FieldEmptyHintWatcher implements TextWatcher {
	final RegistrationActivity activity;

	FieldEmptyHintWatcher(final RegistrationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	/**
	 * Runs after every edit, so the state follows the field's current content, including a field
	 * that was cleared.
	 */
	@Override
	public void afterTextChanged(Editable editable) {
		String password = editable.toString();
		if (TextUtils.isEmpty(password)) {
			activity.grayView.setVisibility(View.VISIBLE);
			activity.confirmButton.setEnabled(false);
		} else {
			activity.grayView.setVisibility(View.GONE);
			activity.confirmButton.setEnabled(true);
		}
	}
}
