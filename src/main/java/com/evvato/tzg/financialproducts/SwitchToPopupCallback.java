/*
 * Opens the switch confirmation on SwitchToActivity. Every reply first re-enables switchButton and
 * hides loading. Code 0 shows maskLayer and opens a SwitchConfirmPopup at the bottom of
 * activity.activity's decor view, and other codes toast the server's "msg". A failure toasts only
 * on a connect timeout.
 */
package com.evvato.tzg.financialproducts;

import android.view.Gravity;
import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;

import org.json.JSONObject;

class SwitchToPopupCallback extends RequestCallBack<String> {
    final SwitchToActivity activity;

    SwitchToPopupCallback(SwitchToActivity switchToActivity) {
        activity = switchToActivity;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        // Re-enabling here as well means the button is usable again after a failed request.
        activity.switchButton.setEnabled(true);
        activity.dismissLoading();
        if ((msg != null) && (msg.contains("ConnectTimeoutException"))) {
            activity.showCustomToast(activity.getResources().getString(R.string.net_ungelivable_tip));
        }
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        activity.switchButton.setEnabled(true);
        activity.dismissLoading();
        try {
            JSONObject object = new JSONObject(responseInfo.result);
            if (object.has("code")) {
                int code = object.getInt("code");
                if (code == 0) {
                    activity.maskLayer.setVisibility(View.VISIBLE);
                    activity.confirmPopup = new SwitchConfirmPopup(activity.activity);
                    activity.confirmPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
                    activity.confirmPopup.showAtLocation(activity.activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                } else {
                    // getString throws if "msg" is missing, which lands in the catch below.
                    activity.showToast(object.getString("msg"));
                }
            }
        } catch (Exception e) {
            // A parse error calls dismissLoading() again and only logs.
            activity.dismissLoading();
            e.printStackTrace();
        }
    }
}
