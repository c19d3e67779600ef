/*
 * Takes the finished password from FixedBaoSetPayPasswordPopup, saves it on the activity and
 * submits it at once.
 */
package com.evvato.tzg.financialproducts;

import com.evvato.tzg.gridpasswordview.GridPasswordView;

/**
 * 密码输入监听
 */
class FixedBaoSetPasswordListener implements GridPasswordView.OnPasswordChangedListener {
    final FixedBaoSetPayPasswordPopup popup;

    FixedBaoSetPasswordListener(FixedBaoSetPayPasswordPopup homeExtentCurrentDepositorySetPayPasswordPopup) {
        this.popup = homeExtentCurrentDepositorySetPayPasswordPopup;
    }

    @Override
    public void onInputFinish(String str) {
        // Must be saved first, because submitPasswordSetting reads the password from the activity.
        popup.activity.fastPayPassword= str;
        popup.submitPasswordSetting();
    }

    @Override
    public void onTextChanged(String psw) {

    }
}
