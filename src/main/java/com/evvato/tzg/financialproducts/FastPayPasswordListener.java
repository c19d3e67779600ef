/*
 * Compares the password finished in PhoneTransactionPopup's keyboard with activity.payCode. A
 * match submits it through submitFastPayPassword; a mismatch clears payCode and goes back to
 * SubjectSetPasswordPopup.
 */
package com.evvato.tzg.financialproducts;

import android.view.Gravity;

import com.evvato.tzg.R;
import com.evvato.tzg.gridpasswordview.GridPasswordView;

class FastPayPasswordListener implements GridPasswordView.OnPasswordChangedListener {

	final PhoneTransactionPopup popup;

	FastPayPasswordListener(PhoneTransactionPopup phoneTransactionPopup) {
		popup = phoneTransactionPopup;
	}

	@Override
	public void onTextChanged(String paramString) {

	}

	@Override
	public void onInputFinish(String paramString) {
		if (!paramString.equals(popup.activity.payCode)) {
			// Clearing payCode makes the set-password popup start from an empty value; this popup
			// is then dismissed.
			popup.activity.payCode = "";
			popup.activity.showToast(popup.activity.getResources().getString(R.string.password_not_match2));
			popup.activity.giftPopup = new SubjectSetPasswordPopup(popup.activity);
			popup.activity.giftPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
			popup.activity.giftPopup.showAtLocation(popup.activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			popup.dismiss();
		} else {
			popup.activity.payCode = paramString;
			popup.submitFastPayPassword();
		}
	}
}
