/*
 * Handles the registration reply. Code 0 shows a success toast, swaps the loading indicator for a
 * new loading progress and calls login on the activity. Code 2011 shows the phone_already_exist
 * string, and other codes show the server msg. A failure hides the loading indicator and shows a
 * network tip on a connect timeout.
 */
package com.evvato.tzg.myaccount;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;

import org.json.JSONObject;

class RegisterCallback extends RequestCallBack<String> {
	final RegistrationActivity activity;

	RegisterCallback(RegistrationActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException exception, String msg) {
		activity.dismissLoading();
		if (msg != null && msg.contains("ConnectTimeoutException")) {
			activity.showCustomToast(activity.getResources().getString(
					R.string.net_ungelivable_tip));
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		activity.dismissLoading();
		try {
			JSONObject json = new JSONObject(responseInfo.result);
			if (json.has("code")) {
				if (json.getInt("code") == 0) {
					activity.showToast(activity.getResources().getString(
							R.string.registration_success));
					activity.dismissLoading();
					// The login request started next runs while this progress indicator is
					// showing.
					activity.showProgress(R.string.loading);
					activity.login();
				} else if (json.getInt("code") == 2011) {
					activity.showToast(activity.getResources().getString(
							R.string.phone_already_exist));
				} else {
					activity.showToast(json.getString("msg"));
				}
			}
		} catch (Exception e) {
			activity.dismissLoading();
			e.printStackTrace();
		}
	}

}
