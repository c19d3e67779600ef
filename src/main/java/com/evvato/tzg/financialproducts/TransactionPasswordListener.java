/*
 * Moves the rollout flow on when the grid password input is complete. It stores the entered text
 * in RolloutActivity.password, opens TransactionPasswordPopup3, and then dismisses the
 * TransactionPasswordPopup it serves.
 */
package com.evvato.tzg.financialproducts;

import android.view.Gravity;

import com.evvato.tzg.R;
import com.evvato.tzg.gridpasswordview.GridPasswordView;

class TransactionPasswordListener implements GridPasswordView.OnPasswordChangedListener {
    final TransactionPasswordPopup popup;

    TransactionPasswordListener(TransactionPasswordPopup ref) {
        popup = ref;
    }

    @Override
    public void onTextChanged(String s) {

    }

    @Override
    public void onInputFinish(String inputText) {
        popup.activity.password = inputText;
        popup.activity.passwordPopup = new TransactionPasswordPopup3(popup.activity);
        popup.activity.passwordPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
        popup.activity.passwordPopup.showAtLocation(popup.activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popup.dismiss();
    }
}
