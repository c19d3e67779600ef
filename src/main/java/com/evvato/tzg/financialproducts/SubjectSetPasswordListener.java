/*
 * Takes the finished password from SubjectSetPasswordPopup, saves it in the activity's payCode and
 * opens PhoneTransactionPopup in the repaymentPopup slot. No request is sent here, unlike the
 * set-password listener of the FixedBao flow.
 */
package com.evvato.tzg.financialproducts;

import android.view.Gravity;

import com.evvato.tzg.R;
import com.evvato.tzg.gridpasswordview.GridPasswordView;

/**
 * 密码输入监听
 */
class SubjectSetPasswordListener implements GridPasswordView.OnPasswordChangedListener {
    final SubjectSetPasswordPopup popup;

    SubjectSetPasswordListener(SubjectSetPasswordPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onInputFinish(String str) {
        // Saved before the next popup is created so that popup can read it from the activity.
        popup.activity.payCode = str;
        popup.activity.repaymentPopup = new PhoneTransactionPopup(popup.activity);
        popup.activity.repaymentPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
        popup.activity.repaymentPopup.showAtLocation(popup.activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // The set popup closes only after its successor is showing.
        popup.dismiss();
    }

    @Override
    public void onTextChanged(String psw) {

    }
}
