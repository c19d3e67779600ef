/*
 * Takes the finished password from SubjectPaymentCipherPopup, saves it in the activity's payCode
 * and opens the password input popup in the confirmPopup slot.
 */
package com.evvato.tzg.financialproducts;

import android.view.Gravity;

import com.evvato.tzg.R;
import com.evvato.tzg.gridpasswordview.GridPasswordView;

/**
 * 密码输入监听
 */
class SubjectPaymentPasswordListener implements GridPasswordView.OnPasswordChangedListener {
    final SubjectPaymentCipherPopup popup;

    SubjectPaymentPasswordListener(SubjectPaymentCipherPopup homeStandardCurrentDepositoryPaymentCipherPopup) {
        this.popup = homeStandardCurrentDepositoryPaymentCipherPopup;
    }

    @Override
    public void onInputFinish(String str) {
        // Kept on the activity so the next popup can read it after this one closes.
        popup.activity.payCode = str;
        popup.activity.confirmPopup = new SubjectPasswordInputPopup(popup.activity);
        popup.activity.confirmPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
        popup.activity.confirmPopup.showAtLocation(popup.activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // The entry popup closes only after its successor is shown.
        popup.dismiss();
    }

    @Override
    public void onTextChanged(String psw) {

    }
}
