/*
 * Checks the confirming entry from SubjectResetPayPasswordPopup against the first entry held in
 * the activity's payCode. On a match it submits the change; on a mismatch it clears the entry and
 * reopens the modify popup.
 */
package com.evvato.tzg.financialproducts;

import android.view.Gravity;

import com.evvato.tzg.R;
import com.evvato.tzg.gridpasswordview.GridPasswordView;

/**
 * 密码输入监听
 */
class SubjectResetPasswordListener implements GridPasswordView.OnPasswordChangedListener {
    final SubjectResetPayPasswordPopup popup;

    SubjectResetPasswordListener(SubjectResetPayPasswordPopup homeStandardCurrentDepositoryResetPayPasswordPopup) {
        this.popup = homeStandardCurrentDepositoryResetPayPasswordPopup;
    }

    @Override
    public void onInputFinish(String str) {
        // payCode holds the first entry. String.equals needs the same length and characters, so
        // for example 123456 and 123465 fail.
        if (str.equals(popup.activity.payCode)) {
            popup.submitPasswordChange();
        } else {
            // Cleared so the reopened modify popup collects a new first entry.
            popup.activity.payCode = "";
            popup.activity.showToast(popup.activity.getResources().getString(R.string.password_not_match2));
            popup.activity.paymentPopup = new SubjectModifyPhonePasswordPopup(popup.activity);
            popup.activity.paymentPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
            popup.activity.paymentPopup.showAtLocation(popup.activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            popup.dismiss();
        }
    }

    @Override
    public void onTextChanged(String psw) {

    }
}
