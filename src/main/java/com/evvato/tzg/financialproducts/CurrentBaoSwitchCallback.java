/*
 * Acts on the reply to a request made from CurrentBaoDetailActivity, steering that screen by the
 * reply's numeric code. Success code 0 opens SwitchToActivity with the activity's sourceId as
 * "fromId" and closes the detail screen. Codes 170005 and 170006 each open a dialog on the same
 * screen, and any other code toasts the server's "msg". Failures hide the loading state, send a
 * 401 to login and toast only on a connect timeout.
 */
package com.evvato.tzg.financialproducts;

import android.content.Intent;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;

import org.json.JSONObject;

/**
 * 转入活期宝
 */
class CurrentBaoSwitchCallback extends RequestCallBack<String> {
    final CurrentBaoDetailActivity activity;

    CurrentBaoSwitchCallback(CurrentBaoDetailActivity currentBaoDetailActivity) {
        activity = currentBaoDetailActivity;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        // dismissLoading() runs first on both paths.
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
            JSONObject object = new JSONObject(responseInfo.result);
            if (object.has("code")) {
                if (object.getInt("code") == 0) {
                    activity.intent = new Intent(activity, SwitchToActivity.class);
                    activity.intent.putExtra("fromId", activity.sourceId);
                    activity.startActivity(activity.intent);
                    // Calling finish() after startActivity removes the detail screen, so Back from
                    // SwitchToActivity does not return to it.
                    activity.finish();
                } else if (object.getInt("code") == 170005) {
                    activity.showRollInDialog(object.getString("msg"));
                } else if (object.getInt("code") == 170006) {
                    activity.showBindPhoneDialog();
                } else {
                    activity.showToast(object.getString("msg"));
                }

            }
        } catch (Exception e) {
            activity.dismissLoading();
            e.printStackTrace();
        }
    }
}
