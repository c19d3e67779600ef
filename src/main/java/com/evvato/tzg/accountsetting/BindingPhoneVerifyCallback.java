/*
 * Reacts to the server's verdict on a phone verification code in the two-step rebinding flow. Code
 * 2016 gets a local invalid-code message instead of the server's text, and other non-zero codes
 * show "msg". A failed request only dismisses loading and, for a connect timeout, shows a network
 * toast.
 */
package com.evvato.tzg.accountsetting;

import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Verify-code reply for phone binding. isNewPhone true calls requestModifyPhone; false advances
 * from the old-phone step to the new-phone step.
 */
class BindingPhoneVerifyCallback extends RequestCallBack<String> {
    final BindingPhoneActivity activity;
    final Boolean isNewPhone;

    BindingPhoneVerifyCallback(BindingPhoneActivity activity, Boolean isNewPhone) {
        this.activity = activity;
        this.isNewPhone = isNewPhone;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        activity.dismissLoading();
        // A 401 gets no special handling here. Like any other non-timeout failure, it only
        // dismisses loading.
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
                    // isNewPhone must be non-null, because unboxing null throws.
                    if (isNewPhone) {
                        activity.requestModifyPhone();
                    } else {
                        // Moving on hides firstStep, shows secondStep and retitles the screen, and
                        // then the old-phone countdown is stopped.
                        activity.firstStep.setVisibility(View.GONE);
                        activity.secondStep.setVisibility(View.VISIBLE);
                        activity.titleView.setText(activity.getResources().getString(R.string.binding_new_phone));
                        // oldPhoneTimer can be null at this point, so cancel runs only when it
                        // exists.
                        if (activity.oldPhoneTimer != null) {
                            activity.oldPhoneTimer.cancel();
                        }
                    }
                } else if (code == 2016) {
                    // 2016 is tested before the generic branch, so the server's "msg" for that
                    // code is never shown.
                    activity.showToast(activity.getResources().getString(R.string.verification_code_invalid));
                } else {
                    activity.showToast(json.getString("msg"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
