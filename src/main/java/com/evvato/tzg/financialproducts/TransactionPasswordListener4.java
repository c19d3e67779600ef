/*
 * Receives the completed password from InvestConfirmPopup3's keyboard, records it on the popup,
 * and decides whether submitInvest runs.
 */
package com.evvato.tzg.financialproducts;

import com.evvato.tzg.R;
import com.evvato.tzg.gridpasswordview.GridPasswordView;

class TransactionPasswordListener4 implements GridPasswordView.OnPasswordChangedListener {
	final InvestConfirmPopup3 popup;
	TransactionPasswordListener4(InvestConfirmPopup3 controller) {
	    popup = controller;
	}  

	@Override
	public void onTextChanged(String psw) {

	}

	@Override
	public void onInputFinish(String psw) {
		popup.payPassword = psw;
		// If the protocol box is unchecked, a toast is shown and the entry is cleared by a posted
		// task. If offline, nothing happens and the entry stays. Otherwise loading is shown before
		// submitting.
		if(!popup.protocolCheckBox.isChecked()) {
			popup.activity.showToast(popup.activity.getResources().getString(R.string.agree_invest_protocol));
			popup.handler.post(new ClearPasswordTask2(this));
		} else if (popup.activity.isNetworkAvailable(popup.activity)) {
			popup.activity.showLoading(R.string.loading);
			popup.submitInvest();
		}
	}
}
