/*
 * Handles the confirm-password keyboard of TransactionPasswordPopup3: when input completes, it
 * compares the entry with the password stored on the activity and then either submits it or
 * restarts entry.
 */
package com.evvato.tzg.financialproducts;

import android.view.Gravity;

import com.evvato.tzg.R;
import com.evvato.tzg.gridpasswordview.GridPasswordView.OnPasswordChangedListener;

class TransactionPasswordListener5 implements OnPasswordChangedListener {
	final TransactionPasswordPopup3 popup;

	TransactionPasswordListener5(TransactionPasswordPopup3 popup) {
		this.popup = popup;
	}

	@Override
	public void onTextChanged(String psw) {
	}

	@Override
	public void onInputFinish(String psw) {
		// On a mismatch, the stored password is cleared, a toast is shown, a new
		// TransactionPasswordPopup is opened over the decor view and this popup is dismissed, so
		// the user enters the password again from there.
		if (!psw.equals(popup.activity.password)) {
			popup.activity.password = "";
			popup.activity.showToast(popup.activity.getResources().getString(R.string.password_not_match2));
			popup.activity.transactionPasswordPopup = new TransactionPasswordPopup(
					popup.activity);
			popup.activity.transactionPasswordPopup
					.setAnimationStyle(R.style.mypopwindow_anim_style);
			popup.activity.transactionPasswordPopup.showAtLocation(popup.activity.getWindow().getDecorView(),
					Gravity.BOTTOM, 0, 0);
			popup.dismiss();
		} else {
			popup.submitFastPayPassword();
		}
	}

}
