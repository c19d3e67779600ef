/*
 * Handles the request that sends a verification code on the withdrawal information screen.
 * Success, meaning code 0 and a requestid in data, toasts that the code was sent, starts
 * countDownTimer and stores the requestid on the activity. Every other outcome re-enables
 * sendCodeButton, toasting errorMsg, the server's msg or, on failure, a connect-timeout notice.
 */
package com.evvato.tzg.myaccount;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.evvato.tzg.R;

import org.json.JSONObject;

class WithDrawImproveSendCodeCallback extends RequestCallBack<String> {
	
	final WithDrawImproveInformationActivity activity;
	
	WithDrawImproveSendCodeCallback(WithDrawImproveInformationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException error, String content) {

		activity.dismissLoading();
		activity.sendCodeButton.setEnabled(true);

		if (content != null) {
			if (content.contains("ConnectTimeoutException"))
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
				int errorCode = json.getInt("code");
				if (errorCode == 0) {
					// 成功
					JSONObject data = json.getJSONObject("data");
					// On this path the button is left disabled while countDownTimer runs.
					if (data.has("requestid")) {
						// 成功
						activity.showToast(activity.getResources().getString(R.string.alreday_send_verify_code));
						activity.countDownTimer.start();
						activity.requestId = data.getString("requestid");
					} else {
						// 验证码发送失败
						activity.sendCodeButton.setEnabled(true);
						// A missing errorMsg throws into the catch, which still re-enables the
						// button.
						activity.showToast(data.getString("errorMsg"));
					}
				} else {
					activity.sendCodeButton.setEnabled(true);
					activity.showToast(json.getString("msg"));
				}
			} else {
				activity.sendCodeButton.setEnabled(true);
			}
		} catch (Exception e) {
			activity.sendCodeButton.setEnabled(true);
			e.printStackTrace();
		}
	}

}
