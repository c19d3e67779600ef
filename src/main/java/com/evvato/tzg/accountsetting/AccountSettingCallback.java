/*
 * Handles the reply to the account-settings request. On code 0 it passes the whole JSON reply to
 * UserInfoParser and then refreshes the real-name, phone and email displays. Any other code shows
 * the server's "msg", and a 401 failure sends the user to login.
 */
package com.evvato.tzg.accountsetting;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;
import com.evvato.tzg.utils.UserInfoParser;

import org.json.JSONObject;

/**
 * Account-setting reply. Unlike the sibling callbacks, it never calls dismissLoading on either
 * path.
 */
class AccountSettingCallback extends RequestCallBack<String> {
    final AccountSettingActivity activity;

    AccountSettingCallback(AccountSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        // A 401 is checked before the timeout test. Other failures, such as non-timeout network
        // errors, show nothing.
        if (error.getExceptionCode() == 401) {
            activity.goToLogin();
        } else if ((msg != null) && (msg.contains("ConnectTimeoutException"))) {
            activity.showCustomToast(activity.getResources().getString(R.string.net_ungelivable_tip));
        }
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        try {
            JSONObject json = new JSONObject(responseInfo.result);
            if(json.has("code")) {
                int code = json.getInt("code");
                if (code == 0) {
                    UserInfoParser.parseUserInfo(json, activity);
                    activity.showRealName();
                    activity.showPhone();
                    activity.showEmail();
                } else {
                    activity.showToast(json.getString("msg"));
                }
            }
        } catch (Exception e) {
            // The catch takes Exception rather than just JSONException, so a throw from
            // parseUserInfo or any show method is only printed.
            e.printStackTrace();
        }
    }
}
