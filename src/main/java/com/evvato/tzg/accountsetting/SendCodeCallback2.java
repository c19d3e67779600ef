/*
 * Handles the reply to a verification-code request from PhoneTransactionActivity. A code 0 reply
 * starts countDownTimer. Every other outcome re-enables getVerifyCodeText so the user can ask
 * again: a network failure, a non-zero code, a missing code or an unparsable body.
 */
package com.evvato.tzg.accountsetting;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;

import org.json.JSONObject;

class SendCodeCallback2 extends RequestCallBack<String> {
	
	private final PhoneTransactionActivity activity;

	public SendCodeCallback2(PhoneTransactionActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		activity.dismissLoading();
		activity.getVerifyCodeText.setEnabled(true);
		// Timeouts also show a network tip; other failures show nothing.
		if (msg != null && msg.contains("ConnectTimeoutException") ) {
			activity.showCustomToast(activity.getResources().getString(R.string.net_ungelivable_tip));
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		activity.dismissLoading();
		try {			
			JSONObject json = new JSONObject(response.result);
			if (json.has("code")) {
				if (json.getInt("code") == 0) {
					activity.countDownTimer.start();
				} else {
					// A non-zero code also toasts the server's msg.
					activity.getVerifyCodeText.setEnabled(true);
					activity.showToast(json.getString("msg"));
				}
			} else {
				activity.getVerifyCodeText.setEnabled(true);	
			}
		} catch (Exception e) {
			activity.getVerifyCodeText.setEnabled(true);	
			e.printStackTrace();
		}
	}

}
