/*
 * Handles the server reply to the reset request sent by FixedBaoResetPayPasswordPopup. Both
 * outcomes first hide the activity's loading indicator. On success, the numeric code in the JSON
 * body picks the next popup, which is stored on the activity before the reset popup closes.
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
class FixedBaoResetPasswordCallback extends RequestCallBack<String> {
    final FixedBaoResetPayPasswordPopup popup;

    FixedBaoResetPasswordCallback(FixedBaoResetPayPasswordPopup homeExtentCurrentDepositoryResetPayPasswordPopup) {
        this.popup = homeExtentCurrentDepositoryResetPayPasswordPopup;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        // A network failure only hides the loading indicator. No message is shown and the reset
        // popup stays open.
        popup.activity.dismissLoading();
    }

    @Override
    public void onSuccess(ResponseInfo<String> arg0) {
        popup.activity.dismissLoading();
        try {
            JSONObject jsonObject = new JSONObject(arg0.result);
            // A body without a code key is ignored silently. A body that is not JSON throws and is
            // caught below.
            if (jsonObject.has("code")) {
                int code = jsonObject.optInt("code");
                if (code == 0) {
                    popup.activity.setPasswordSuccessPopup = new FixedBaoSetPasswordSuccessPopup(popup.activity);
                    popup.activity.setPasswordSuccessPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
                    popup.activity.setPasswordSuccessPopup.showAtLocation(
                            popup.activity.getWindow().getDecorView(), Gravity.BOTTOM,
                            0, 0);
                    popup.dismiss();
                } else if (code == 11012 || code == 11018) {
                    // For codes 11012 and 11018 the saved verification code is cleared, so the
                    // update-pay popup opened next starts without one.
                    popup.activity.verifyCode = "";
                    popup.activity.showToast(jsonObject.getString("msg"));
                    popup.activity.updatePayPopup = new FixedBaoUpdatePayPopup(popup.activity);
                    popup.activity.updatePayPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
                    popup.activity.updatePayPopup.showAtLocation(
                            popup.activity.getWindow().getDecorView(), Gravity.BOTTOM,
                            0, 0);
                    popup.dismiss();
                } else if (code == 11019 || code == 11020) {
                    // For codes 11019 and 11020 the entered password is cleared instead, and the
                    // modify-password popup is reopened for a fresh entry.
                    popup.activity.fastPayPassword = "";
                    popup.activity.showToast(jsonObject.getString("msg"));
                    popup.activity.modifyPhonePopup = new FixedBaoModifyPhonePasswordPopup(popup.activity);
                    popup.activity.modifyPhonePopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
                    popup.activity.modifyPhonePopup.showAtLocation(
                            popup.activity.getWindow().getDecorView(), Gravity.BOTTOM,
                            0, 0);
                    popup.dismiss();
                }else {
                    // Other codes show the message and leave the reset popup open. getString
                    // throws if msg is absent, and the catch swallows that.
                    popup.activity.showToast(jsonObject.getString("msg"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
