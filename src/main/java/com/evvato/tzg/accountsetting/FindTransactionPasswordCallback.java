/*
 * Handles the reply to the first step of transaction-password recovery. Code 0 hides
 * firstStepLayout and shows secondStepLayout, and any other code shows the server's "msg". A 401
 * failure goes to login.
 */
package com.evvato.tzg.accountsetting;

import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;

import org.json.JSONException;
import org.json.JSONObject;

class FindTransactionPasswordCallback extends RequestCallBack<String> {
    final FindTransactionPasswordActivity activity;

    FindTransactionPasswordCallback(FindTransactionPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        activity.dismissLoading();
        // Failures other than a 401 or a connect timeout only dismiss loading, leaving the first
        // step on screen.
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
            // Without "code", or on a JSON error, the screen stays on the first step.
            if (json.has("code")) {
                int code = json.getInt("code");
                if (code == 0) {
                    activity.firstStepLayout.setVisibility(View.GONE);
                    activity.secondStepLayout.setVisibility(View.VISIBLE);
                } else {
                    activity.showToast(json.getString("msg"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
