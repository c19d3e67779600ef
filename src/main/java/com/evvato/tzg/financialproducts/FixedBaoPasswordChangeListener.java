/*
 * Checks the second fast-pay password entry against the first one held on FixedBaoDetailActivity,
 * then starts a request through the owning FixedBaoPasswordInputPopup. A mismatch clears the
 * stored entry and reopens FixedBaoPaymentCipherPopup so both entries start over. A match stores
 * the entry, and the "Paymentcipher" value picks which request is sent.
 */
package com.evvato.tzg.financialproducts;

import android.view.Gravity;

import com.evvato.tzg.R;
import com.evvato.tzg.gridpasswordview.GridPasswordView;
import com.evvato.tzg.utils.CommonUtils;

class FixedBaoPasswordChangeListener implements GridPasswordView.OnPasswordChangedListener {
    final FixedBaoPasswordInputPopup popup;

    FixedBaoPasswordChangeListener(FixedBaoPasswordInputPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onTextChanged(String gridPassword) {
    }

    @Override
    public void onInputFinish(String gridPassword) {
        // gridPassword is the finished keyboard entry; fastPayPassword holds the earlier entry.
        if (!gridPassword.equals(popup.activity.fastPayPassword)) {
            popup.activity.fastPayPassword = "";
            popup.activity.showToast(popup.activity.getResources().getString(R.string.password_not_match2));
            popup.activity.paymentCipherPopup = new FixedBaoPaymentCipherPopup(popup.activity);
            popup.activity.paymentCipherPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
            popup.activity.paymentCipherPopup
                    .showAtLocation(popup.activity.getWindow().getDecorView(),
                            Gravity.BOTTOM, 0, 0);
            popup.dismiss();
        } else {
            popup.activity.fastPayPassword = gridPassword;
            String paymentCipher = CommonUtils.getString2("Paymentcipher", null);
            // null, empty and the literal text "null" all count as unset and send the verify-code
            // request; any other value sends the pay-password request.
            if (paymentCipher == null || paymentCipher.equals("") || paymentCipher.equals("null")) {
                popup.requestSetFastPayPassword();
            } else {
                popup.requestSetPayPassword();
            }
        }
    }

}
