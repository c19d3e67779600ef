package com.evvato.tzg.accountsetting;

import android.content.Intent;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;
import com.evvato.tzg.myaccount.LoginActivity;

import org.json.JSONObject;

/**
 * Handles the reset-password reply. Only code 0 leaves this screen; a reply without "code" is
 * ignored, and any parse error is printed and shown to the user as a toast.
 */
class ResetPasswordCallback extends RequestCallBack<String> {
    final ResetPasswordActivity activity;

    ResetPasswordCallback(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        activity.dismissLoading();
        // Only a connect timeout gets a toast. Every other failure shows nothing beyond
        // dismissLoading. msg is null-checked before contains().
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
                    activity.showToast(activity.getResources().getString(R.string.reset_password_success));
                    Intent intent;
                    // fromId -2 goes to PasswordListActivity. Every other value goes to
                    // LoginActivity, carrying userName only when it is set.
                    if (activity.fromId == -2) {
                        intent = new Intent(activity, PasswordListActivity.class);
                    } else {
                        intent = new Intent(activity, LoginActivity.class);
                        if (activity.userName != null) {
                            intent.putExtra("userName", activity.userName);
                        }
                    }
                    // -1 is never forwarded, so the next screen sees no "fromId" extra at all.
                    // bidType is always forwarded.
                    if (activity.fromId != -1) {
                        intent.putExtra("fromId", activity.fromId);
                    }
                    intent.putExtra("bidType", activity.extraId);

                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    activity.showToast(json.getString("msg"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.showCustomToast(activity.getResources().getString(R.string.net_ungelivable_tip));
        }
    }
}
