/*
 * Handles the server reply to the reset request sent by SubjectResetPayPasswordPopup. The loading
 * indicator is hidden on both failure and success. On success, the JSON code picks which popup the
 * activity stores and shows next; most codes also dismiss the reset popup.
 */
package com.evvato.tzg.financialproducts;

import android.view.Gravity;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;

import org.json.JSONObject;

/**
 * 重置密码请求回调
 */
class SubjectResetPasswordCallback extends RequestCallBack<String> {
    final SubjectResetPayPasswordPopup popup;

    SubjectResetPasswordCallback(SubjectResetPayPasswordPopup homeStandardCurrentDepositoryResetPayPasswordPopup) {
        this.popup = homeStandardCurrentDepositoryResetPayPasswordPopup;
    }

    @Override
    public void onFailure(HttpException error, String msg) {

        // A network failure only hides the loading indicator. The reset popup stays open and no
        // message is shown.
        popup.activity.dismissLoading();
    }

    @Override
    public void onSuccess(ResponseInfo<String> arg0) {
        popup.activity.dismissLoading();
        try {
            JSONObject jsonObject = new JSONObject(arg0.result);
            // Replies without a code key are ignored. Non-JSON bodies throw and are caught below.
            if (jsonObject.has("code")) {
                int code = jsonObject.optInt("code");
                if (code == 0) {
                    // On code 0 the success popup is kept in the activity's termPopup field.
                    popup.activity.termPopup = new SubjectSetPasswordSuccessPopup(popup.activity);
                    popup.activity.termPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
                    popup.activity.termPopup.showAtLocation(
                            popup.activity.getWindow().getDecorView(), Gravity.BOTTOM,
                            0, 0);
                    popup.dismiss();
                } else if (code == 11012 || code == 11018) {
                    // Codes 11012 and 11018 clear payAmount, the value the reset request sends as
                    // the verification code, then show the update-pay popup in redPacketPopup.
                    popup.activity.payAmount = "";
                    popup.activity.showToast(jsonObject.getString("msg"));
                    popup.activity.redPacketPopup = new SubjectUpdatePayPopup(popup.activity);
                    popup.activity.redPacketPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
                    popup.activity.redPacketPopup.showAtLocation(
                            popup.activity.getWindow().getDecorView(), Gravity.BOTTOM,
                            0, 0);
                    popup.dismiss();
                } else if (code == 11019 || code == 11020) {
                    // Codes 11019 and 11020 clear the entered password instead and reopen the
                    // modify popup in paymentPopup.
                    popup.activity.payCode = "";
                    popup.activity.showToast(jsonObject.getString("msg"));
                    popup.activity.paymentPopup = new SubjectModifyPhonePasswordPopup(popup.activity);
                    popup.activity.paymentPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
                    popup.activity.paymentPopup.showAtLocation(
                            popup.activity.getWindow().getDecorView(), Gravity.BOTTOM,
                            0, 0);
                    popup.dismiss();
                }else {
                    // Any other code only shows the message, and the reset popup stays open. If
                    // msg is missing, getString throws into the catch.
                    popup.activity.showToast(jsonObject.getString("msg"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
