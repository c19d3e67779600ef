/*
 * Handles the HTTP reply for the TransactionPasswordPopup3 it is given and moves the rollout flow
 * to the next popup based on the JSON code field. It reaches RolloutActivity through the popup's
 * activity field and stores each new popup there, so goBack can find it later. The loading dialog
 * is dismissed first on every reply, success or failure.
 */
package com.evvato.tzg.financialproducts;

import android.view.Gravity;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;

import org.json.JSONObject;

class RolloutRequestCallback extends RequestCallBack<String> {
    final TransactionPasswordPopup3 popup;

    RolloutRequestCallback(TransactionPasswordPopup3 ref) {
        popup = ref;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        // A network failure only closes the loading dialog. The password popup stays open and no
        // message is shown.
        popup.activity.dismissLoading();
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        popup.activity.dismissLoading();
        try {
            JSONObject jsonObject = new JSONObject(responseInfo.result);
            // A reply without code does nothing beyond closing the dialog. Malformed JSON is
            // caught below.
            if (jsonObject.has("code")) {
                int code = jsonObject.optInt("code");
                if (code == 0) {
                    // Code 0 shows the success popup and then dismisses the password popup.
                    popup.activity.successPopup = new RolloutSuccessPopup(popup.activity);
                    popup.activity.successPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
                    popup.activity.successPopup.showAtLocation(popup.activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                    popup.dismiss();
                } else if (code == 11012 || code == 11018) {
                    popup.activity.passwordText = "";
                    popup.activity.showToast(jsonObject.getString("msg"));
                    popup.activity.passwordErrorPopup = new PasswordErrorPopup(popup.activity);
                    popup.activity.passwordErrorPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
                    popup.activity.passwordErrorPopup.showAtLocation(popup.activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                    popup.dismiss();
                } else if (code == 11019 || code == 11020) {
                    popup.activity.password = "";
                    popup.activity.showToast(jsonObject.getString("msg"));
                    popup.activity.transactionPasswordPopup = new TransactionPasswordPopup(popup.activity);
                    popup.activity.transactionPasswordPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
                    popup.activity.transactionPasswordPopup.showAtLocation(popup.activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                    popup.dismiss();
                } else {
                    // Any other code shows msg and leaves the current popup open.
                    popup.activity.showToast(jsonObject.getString("msg"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
