package com.evvato.tzg.financialproducts;

import android.view.Gravity;

import com.evvato.tzg.R;
import com.evvato.tzg.gridpasswordview.GridPasswordView;

class FixedBaoModifyPhonePasswordListener implements GridPasswordView.OnPasswordChangedListener {
	private FixedBaoModifyPhonePasswordPopup controller;
	FixedBaoModifyPhonePasswordListener(FixedBaoModifyPhonePasswordPopup c) {
	    controller = c;
	}  

	@Override
	public void onTextChanged(String psw) {

	}

	@Override
	public void onInputFinish(String psw) {
		// The entry is kept on the activity as fastPayPassword for FixedBaoResetPayPasswordPopup,
		// which opens next. The next popup is shown first, then this one is dismissed.
		controller.activity.fastPayPassword = psw;
		controller.activity.resetPayPasswordPopup = new FixedBaoResetPayPasswordPopup(
				controller.activity);
		controller.activity.resetPayPasswordPopup
				.setAnimationStyle(R.style.mypopwindow_anim_style);
		controller.activity.resetPayPasswordPopup.showAtLocation(controller.activity.getWindow()
						.getDecorView(), Gravity.BOTTOM, 0, 0);
		controller.dismiss();
	}
}
