/*
 * Reacts to a checkable button on the registration screen by showing or hiding the invite-code
 * layout and recording the choice in inviteCodeEnabled. Both branches call addInputWatcher on the
 * activity only after the flag is updated, so that call sees the new value of inviteCodeEnabled.
 */
package com.evvato.tzg.myaccount;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;

class InputToggleListener implements
		android.widget.CompoundButton.OnCheckedChangeListener {
	final RegistrationActivity activity;

	InputToggleListener(RegistrationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			activity.showInviteCodeLayout.setVisibility(View.VISIBLE);
			activity.inviteCodeEnabled = true;
			// When checked, the invite-code field is made focusable and given focus, and the soft
			// keyboard is toggled so typing can start at once.
			activity.inviteCodeEdit.setFocusable(true);
			activity.inviteCodeEdit.setFocusableInTouchMode(true);
			activity.inviteCodeEdit.requestFocus();
			activity.inviteCodeEdit.findFocus();
			InputMethodManager inputManager = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			activity.addInputWatcher();
		} else {
			activity.showInviteCodeLayout.setVisibility(View.GONE);
			activity.inviteCodeEnabled = false;
			activity.addInputWatcher();
		}
	}

}
