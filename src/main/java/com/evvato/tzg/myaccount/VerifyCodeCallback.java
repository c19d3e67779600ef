/*
 * Handles the code-check reply on the registration screen. Code 0 cancels and clears the countdown
 * timer that SendCodeCallback started, then calls requestRegister. A nonzero code shows the server
 * msg, and a reply without a code shows the verifycode_error string.
 */
package com.evvato.tzg.myaccount;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;

import org.json.JSONObject;

class VerifyCodeCallback extends RequestCallBack<String> {
	final RegistrationActivity activity;

	VerifyCodeCallback(RegistrationActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException exception, String msg) {
		activity.dismissLoading();
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		activity.dismissLoading();
		try {
			JSONObject json = new JSONObject(responseInfo.result);
			if (json.has("code")) {
				if (json.getInt("code") == 0) {
					try {
						// Setting the field back to null makes SendCodeCallback build a new timer
						// the next time a code is sent.
						if (activity.countDownTimer != null) {
							activity.countDownTimer.cancel();
							activity.countDownTimer = null;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Registration is requested only after the timer is stopped, and only on code
					// 0.
					activity.requestRegister();
				} else {
					activity.showToast(json.getString("msg"));
				}
			} else {
				activity.showToast(activity.getResources().getString(R.string.verifycode_error));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
