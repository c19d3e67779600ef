/*
 * Handles the reply to a request to send a transaction-password recovery code. Code 0 shows
 * sendVerifyCodeText and starts verifyTimer, and verifyCodeButton is not re-enabled here. Every
 * other outcome re-enables verifyCodeButton so the user can ask again.
 */
package com.evvato.tzg.accountsetting;

import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;

import org.json.JSONException;
import org.json.JSONObject;

class FindTransactionPasswordSendCodeCallback extends RequestCallBack<String> {
    final FindTransactionPasswordActivity activity;

    FindTransactionPasswordSendCodeCallback(FindTransactionPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        // No dismissLoading and no 401 handling here. Only timeouts are reported.
        activity.verifyCodeButton.setEnabled(true);
        if ((msg != null) && (msg.contains("ConnectTimeoutException"))) {
            activity.showCustomToast(activity.getResources().getString(R.string.net_ungelivable_tip));
        }
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        // onSuccess never calls dismissLoading either.
        try {
            JSONObject json = new JSONObject(responseInfo.result);
            if (json.has("code")) {
                int code = json.getInt("code");
                if (code == 0) {
                    activity.sendVerifyCodeText.setVisibility(View.VISIBLE);
                    activity.verifyTimer.start();
                } else {
                    activity.verifyCodeButton.setEnabled(true);
                    activity.showToast(json.getString("msg"));
                }
            } else {
                // A reply without "code" re-enables the button but shows no message.
                activity.verifyCodeButton.setEnabled(true);
            }
        } catch (JSONException e) {
            // On a JSON error the button is enabled again before the trace is printed. This covers
            // a missing "msg" after a non-zero code, where the button was already enabled just
            // above.
            activity.verifyCodeButton.setEnabled(true);
            e.printStackTrace();
        }
    }
}
