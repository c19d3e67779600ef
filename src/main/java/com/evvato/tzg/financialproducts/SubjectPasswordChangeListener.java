/*
 * Checks the second password entry against the first one held on SubjectDetailActivity, then
 * starts a request through the owning SubjectPasswordInputPopup. The first entry lives in the
 * activity's payCode. On a mismatch, SubjectPaymentCipherPopup reopens, stored in the activity's
 * loginPopup field. On a match, the "Paymentcipher" value picks which request is sent.
 */
package com.evvato.tzg.financialproducts;

import android.view.Gravity;

import com.evvato.tzg.R;
import com.evvato.tzg.gridpasswordview.GridPasswordView;
import com.evvato.tzg.utils.CommonUtils;

class SubjectPasswordChangeListener implements GridPasswordView.OnPasswordChangedListener {
    final SubjectPasswordInputPopup popup;

    SubjectPasswordChangeListener(SubjectPasswordInputPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onTextChanged(String gridPassword) {
    }

    @Override
    public void onInputFinish(String gridPassword) {
        // gridPassword is the finished keyboard entry; payCode holds the earlier one, so a
        // mismatch clears it and both entries start over.
        if (!gridPassword.equals(popup.activity.payCode)) {
            popup.activity.payCode = "";
            popup.activity.showToast(popup.activity.getResources().getString(R.string.password_not_match2));
            popup.activity.loginPopup = new SubjectPaymentCipherPopup(popup.activity);
            popup.activity.loginPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
            popup.activity.loginPopup
                    .showAtLocation(popup.activity.getWindow().getDecorView(),
                            Gravity.BOTTOM, 0, 0);
            popup.dismiss();
        } else {
            popup.activity.payCode = gridPassword;
            String paymentCipher = CommonUtils.getString2("Paymentcipher", null);
            // null, empty and the literal text "null" send the verify-code request; any other
            // value sends the pay-password request.
            if (paymentCipher == null || paymentCipher.equals("") || paymentCipher.equals("null")) {
                popup.requestSetFastPayPassword();
            } else {
                popup.requestSetPayPassword();
            }
        }
    }

}
