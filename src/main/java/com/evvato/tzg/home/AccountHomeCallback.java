/*
 * Handles the reply to the logged-in account home request that MainActivity.loadAccountHome sends.
 * A reply carrying a code always leads on to loadHomeData, whose own callback later closes the
 * loading dialog. A code of 0 first hands the JSON to UserInfoParser, and any other code also
 * shows the server message.
 */
package com.evvato.tzg.home;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;
import com.evvato.tzg.utils.UserInfoParser;

import org.json.JSONObject;

class AccountHomeCallback extends RequestCallBack<String> {
    
    final MainActivity activity;
    
    AccountHomeCallback(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onFailure(HttpException error, String msg) {
        activity.dismissLoading();
        // A 401 status goes to login. A timeout is recognized only by the exception class name
        // appearing in msg. Any other failure just closes the loading dialog.
        if (error.getExceptionCode() == 401)
            activity.goToLogin();
        else if (msg != null &&  msg.contains("ConnectTimeoutException"))
            activity.showCustomToast(activity.getResources().getString(R.string.net_ungelivable_tip));
    }
    
    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        try {
            JSONObject json = new JSONObject(responseInfo.result);
            if (json.has("code")) {
                if (json.getInt("code") == 0) {
                    UserInfoParser.parseUserInfo(json, activity);
                    activity.loadHomeData();
                    return;
                } else {
                    activity.loadHomeData();
                    activity.showToast(json.getString("msg"));
                }
            }
        } catch (Exception ex) {
            activity.dismissLoading();
            ex.printStackTrace();
        }
    }
}
