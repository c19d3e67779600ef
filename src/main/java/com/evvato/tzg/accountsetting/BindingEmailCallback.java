/*
 * Receives the email-binding reply and either opens the success dialog or shows the server's
 * message. A 401 failure routes to login, and a connect timeout shows a network toast.
 */
package com.evvato.tzg.accountsetting;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Email-binding reply. dismissLoading runs on success and failure alike.
 */
class BindingEmailCallback extends RequestCallBack<String> {
    final BindingEmailActivity activity;

    BindingEmailCallback(BindingEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        activity.dismissLoading();
        // Every other failure, including non-timeout network errors, shows nothing once loading is
        // dismissed.
        if (error.getExceptionCode() == 401) {
            activity.goToLogin();
        } else if ((msg != null) && (msg.contains("ConnectTimeoutException"))) {
            activity.showCustomToast(activity.getResources().getString(R.string.net_ungelivable_tip));
        }
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        activity.dismissLoading();
        try {
            JSONObject json = new JSONObject(responseInfo.result);
            // A reply without "code" is ignored and leaves the screen as it is.
            if (json.has("code")) {
                int code = json.getInt("code");
                if (code == 0) {
                    // showBindEmailSuccessDialog runs only on code 0. Any other code shows the
                    // server's "msg".
                    activity.showBindEmailSuccessDialog();
                } else {
                    activity.showToast(json.getString("msg"));
                }
            }
        } catch (JSONException e) {
            // Only JSONException is caught. Malformed JSON, a non-integer "code" or a missing
            // "msg" on a non-zero code is printed, and the user sees nothing.
            e.printStackTrace();
        }
    }
}
