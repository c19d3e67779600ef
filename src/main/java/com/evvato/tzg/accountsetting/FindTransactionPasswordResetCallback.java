/*
 * Handles the reply to setting a new transaction password during recovery. On code 0 it updates
 * the cached current account: the transaction-password state is set to 0 and the trade password to
 * CommonUtils.sha256Hex of newPasswordEdit's text. It then leaves either by just finishing or by
 * opening PasswordListActivity, depending on sourceId.
 */
package com.evvato.tzg.accountsetting;

import android.content.Intent;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

class FindTransactionPasswordResetCallback extends RequestCallBack<String> {
    final FindTransactionPasswordActivity activity;

    FindTransactionPasswordResetCallback(FindTransactionPasswordActivity activity) {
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
                    // sCurrentAccount must be non-null here. A NullPointerException would not be
                    // caught by the JSONException handler.
                    AppConstants.sCurrentAccount.setTransactionPasswordState(0);
                    AppConstants.sCurrentAccount.setTradePassword(CommonUtils.sha256Hex(activity.newPasswordEdit.getText().toString()));
                    // A sourceId of 1 or 2 only finishes, returning to the screen below. Any other
                    // value, for example 0, opens PasswordListActivity first.
                    if ((activity.sourceId == 1) || (activity.sourceId == 2)) {
                        activity.finish();
                    } else {
                        activity.startActivity(new Intent(activity, PasswordListActivity.class));
                        activity.finish();
                    }
                } else {
                    activity.showToast(json.getString("msg"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
