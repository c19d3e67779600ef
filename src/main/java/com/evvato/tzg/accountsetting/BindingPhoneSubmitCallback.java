/*
 * Handles the reply that confirms a new phone number. On code 0 it shows a success toast, writes
 * the number typed in newPhoneInput into the cached current account, then opens a fresh
 * AccountSettingActivity and finishes this screen. Any other code shows the server's "msg".
 */
package com.evvato.tzg.accountsetting;

import android.content.Intent;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;
import com.evvato.tzg.models.AccountManager;
import com.evvato.tzg.utils.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

class BindingPhoneSubmitCallback extends RequestCallBack<String> {
    final BindingPhoneActivity activity;

    BindingPhoneSubmitCallback(BindingPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        activity.dismissLoading();
        // A 401 sends the user to login. Among the remaining failures only a connect timeout gets
        // a toast; the rest just dismiss loading.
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
                    activity.showToast(activity.getResources().getString(R.string.binding_new_phone_success));
                    AccountManager account = AppConstants.sCurrentAccount;
                    // Read from the input when the reply arrives. The full number is kept; the
                    // settings page masks it for display.
                    String newPhoneNum = activity.newPhoneInput.getText().toString().trim();
                    // AppConstants.sCurrentAccount must be non-null here, because a
                    // NullPointerException from setPhone is not caught by the JSONException
                    // handler.
                    account.setPhone(newPhoneNum);
                    // account is the same object as sCurrentAccount, so the setter above already
                    // changed the cached account.
                    AppConstants.sCurrentAccount = account;

                    // The settings page is started before this screen finishes, so back does not
                    // return to the binding flow.
                    activity.startActivity(new Intent(activity, AccountSettingActivity.class));
                    activity.finish();
                } else {
                    activity.showToast(json.getString("msg"));
                }
            }
        } catch (JSONException e) {
            // Malformed JSON, or a missing "msg" on a non-zero code, is only printed.
            e.printStackTrace();
        }
    }
}
