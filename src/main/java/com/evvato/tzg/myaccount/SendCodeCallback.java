/*
 * Handles the reply to a verification-code send on the registration screen. Code 0 starts the
 * activity's countdown timer. Every other outcome, including a failure, a reply without a code or
 * a parse error, re-enables getVerifyCodeButton.
 */
package com.evvato.tzg.myaccount;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONObject;

class SendCodeCallback extends RequestCallBack<String> {
	final RegistrationActivity activity;

	SendCodeCallback(RegistrationActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException exception, String msg) {
		activity.dismissLoading();
		activity.getVerifyCodeButton.setEnabled(true);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		activity.dismissLoading();
		try {
			JSONObject json = new JSONObject(responseInfo.result);
			if (json.has("code")) {
				if (json.getInt("code") == 0) {
					// The timer is created only when countDownTimer is null, using 60000 and 1000,
					// and is reused afterwards. VerifyCodeCallback cancels it and sets the field
					// back to null, so the next send builds a new one.
					if (activity.countDownTimer == null) {
						activity.countDownTimer = activity.new CodeCountDownTimer(60000L, 1000L);
					}
					activity.countDownTimer.start();
				} else {
					activity.getVerifyCodeButton.setEnabled(true);
					activity.showToast(json.getString("msg"));
				}
			} else {
				activity.getVerifyCodeButton.setEnabled(true);
			}
		} catch (Exception e) {
			activity.getVerifyCodeButton.setEnabled(true);
			e.printStackTrace();
		}
	}

}
