package com.evvato.tzg.financialproducts;

import android.view.Gravity;

import com.evvato.tzg.R;
import com.evvato.tzg.gridpasswordview.GridPasswordView;

class TransactionPasswordListener3 implements GridPasswordView.OnPasswordChangedListener{
	final TransactionPasswordPopup2 popup;
	
	TransactionPasswordListener3(TransactionPasswordPopup2 paramPopupWindow)
	{
		popup = paramPopupWindow;
	}

	/**
	 * Left empty: nothing happens on each keystroke, only when the entry is complete.
	 */
	@Override
	public void onTextChanged(String psw) {
	}

	@Override
	public void onInputFinish(String psw) {
		// The finished entry is kept in host.tipText. The next sheet is
		// SwitchAmountPopup, and this sheet closes last.
		popup.host.tipText = psw;
		popup.host.amountPopup = new SwitchAmountPopup(popup.host);
		popup.host.amountPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
		popup.host.amountPopup.showAtLocation(popup.host.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		popup.dismiss();
	}
}
