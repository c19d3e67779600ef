/*
 * Handles the reply to setting a transaction password. On code 0 the cached current account's
 * trade password becomes CommonUtils.sha256Hex of newPasswordInput's text, and the screen returns
 * through goBack. Other codes show the server's "msg", and a 401 failure goes to login.
 */
package com.evvato.tzg.accountsetting;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

class SetupTransactionPasswordCallback extends RequestCallBack<String> {
    final SetupTransactionPasswordActivity activity;

    SetupTransactionPasswordCallback(SetupTransactionPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        activity.dismissLoading();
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
            if (json.has("code")) {
                int code = json.getInt("code");
                if (code == 0) {
                    // newPasswordInput is read when the reply arrives. sCurrentAccount must be
                    // non-null, because only JSONException is caught.
                    AppConstants.sCurrentAccount.setTradePassword(CommonUtils.sha256Hex(activity.newPasswordInput.getText().toString()));
                    activity.goBack();
                } else {
                    activity.showToast(json.getString("msg"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
