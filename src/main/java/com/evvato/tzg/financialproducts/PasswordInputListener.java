/*
 * Stores the completed password on the rollout popup and submits the transfer with a loading
 * dialog, but only when the network is available; offline, the password is kept and nothing is
 * sent. Text changes are ignored.
 */
package com.evvato.tzg.financialproducts;

import com.evvato.tzg.R;
import com.evvato.tzg.gridpasswordview.GridPasswordView;

class PasswordInputListener implements GridPasswordView.OnPasswordChangedListener {
	
	final RolloutConfirmPopup owner;
	
	PasswordInputListener(RolloutConfirmPopup parent) {
		this.owner = parent;
	}

	@Override
	public void onInputFinish(String input) {
		owner.password = input;
		if (owner.activity.isNetworkAvailable(owner.activity)) {
			owner.activity.showLoadingDialog(R.string.loading);
			owner.submitTransfer();
		}
	}

	@Override
	public void onTextChanged(String input) {

	}

}
