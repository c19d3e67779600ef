/*
 * Acts on the confirm popup's finished password. It stores the password on the popup and refuses
 * to submit while the protocol box is unchecked. Otherwise it shows loading and calls submitInvest
 * or submitExperienceInvest by bidType.
 */
package com.evvato.tzg.financialproducts;

import com.evvato.tzg.R;
import com.evvato.tzg.gridpasswordview.GridPasswordView;

class InvestPasswordListener2 implements GridPasswordView.OnPasswordChangedListener {

	final InvestConfirmPopup2 popup;

	InvestPasswordListener2(InvestConfirmPopup2 investConfirmPopup) {
		popup = investConfirmPopup;
	}

	@Override
	public void onTextChanged(String paramString) {

	}

	@Override
	public void onInputFinish(String paramString) {
		
		popup.payPassword = paramString;
		// 认投时需要勾选协议
		if (!popup.protocolCheckBox.isChecked()) {
			popup.activity.showToast(popup.activity.getResources().getString(R.string.agree_invest_protocol));
			// The clear is posted to the popup's handler so it runs after this input callback
			// returns.
			popup.handler.post(new ResetKeyboardTask(this));
		} else {
			// With no network nothing is shown and the typed password stays in the keyboard.
			if (popup.activity.isNetworkAvailable(popup.activity)) {
				// 已经勾选协议
				popup.activity.showLoading(R.string.loading);
				if (popup.activity.bidType != 2) {
					popup.submitInvest();
				} else {
					popup.submitExperienceInvest();
				}
			}
		}
	}
}
