/*
 * Receives the completed phone transaction password from SubjectModifyPhonePasswordPopup and
 * stores it in SubjectDetailActivity.payCode. It then opens SubjectResetPayPasswordPopup through
 * the activity's warnPopup field and dismisses the entry popup. Partial input is ignored.
 */
package com.evvato.tzg.financialproducts;

import android.view.Gravity;

import com.evvato.tzg.R;
import com.evvato.tzg.gridpasswordview.GridPasswordView;

class SubjectModifyPhonePasswordListener implements GridPasswordView.OnPasswordChangedListener {
	private SubjectModifyPhonePasswordPopup controller;
	SubjectModifyPhonePasswordListener(SubjectModifyPhonePasswordPopup c) {
	    controller = c;
	}  

	@Override
	public void onTextChanged(String psw) {

	}

	@Override
	public void onInputFinish(String psw) {
		controller.activity.payCode = psw;
		controller.activity.warnPopup = new SubjectResetPayPasswordPopup(controller.activity);
		controller.activity.warnPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
		controller.activity.warnPopup.showAtLocation(controller.activity.getWindow().getDecorView(), 
				Gravity.BOTTOM, 0, 0);
		controller.dismiss();
	}
}
