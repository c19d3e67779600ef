/*
 * Handles the reply to sending a phone verification code. On code 0 it starts the countdown timer
 * for the phone chosen by isNewPhone. On every other outcome it re-enables both code buttons so
 * the user can ask again.
 */
package com.evvato.tzg.accountsetting;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;

import org.json.JSONException;
import org.json.JSONObject;

class BindingPhoneSendCodeCallback extends RequestCallBack<String> {
    final BindingPhoneActivity activity;
    /**
     * True means the new-phone step and false the old-phone step. The flag only selects which
     * timer starts.
     */
    final Boolean isNewPhone;

    BindingPhoneSendCodeCallback(BindingPhoneActivity activity, Boolean isNewPhone) {
        this.activity = activity;
        this.isNewPhone = isNewPhone;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        activity.dismissLoading();
        // Both buttons are re-enabled whichever phone the request was for. A 401 gets no special
        // handling here.
        activity.oldPhoneCodeView.setEnabled(true);
        activity.newPhoneCodeView.setEnabled(true);
        if ((msg != null) && (msg.contains("ConnectTimeoutException"))) {
            activity.showCustomToast(activity.getResources().getString(R.string.net_ungelivable_tip));
        }
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        activity.dismissLoading();
        try {
            JSONObject json = new JSONObject(responseInfo.result);
            if (json.has("code")) {
                int code = json.getInt("code");
                if (code == 0) {
                    // isNewPhone must be non-null, because unboxing null throws. True starts
                    // newPhoneTimer, false starts oldPhoneTimer. The buttons are left as they are.
                    if (isNewPhone) {
                        activity.newPhoneTimer.start();
                    } else {
                        activity.oldPhoneTimer.start();
                    }
                } else {
                    activity.oldPhoneCodeView.setEnabled(true);
                    activity.newPhoneCodeView.setEnabled(true);
                    activity.showToast(json.getString("msg"));
                }
            } else {
                // A reply without "code" still re-enables both buttons, though no message is
                // shown.
                activity.newPhoneCodeView.setEnabled(true);
                activity.oldPhoneCodeView.setEnabled(true);
            }
        } catch (JSONException e) {
            // A JSON error also re-enables both buttons before printing. A missing "msg" on a
            // non-zero code has already re-enabled them just above.
            activity.oldPhoneCodeView.setEnabled(true);
            activity.newPhoneCodeView.setEnabled(true);
            e.printStackTrace();
        }
    }
}
