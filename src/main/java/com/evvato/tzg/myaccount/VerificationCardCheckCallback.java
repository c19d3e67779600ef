/*
 * Handles the card verification response on the withdrawal card screen. Code 0 with a requestid in
 * data shows the bind success dialog. Every other outcome, including request failures, parse
 * errors and a response without a code, re-enables confirmButton so the user can submit again;
 * failures toast only on a connect timeout.
 */
package com.evvato.tzg.myaccount;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.evvato.tzg.R;

import org.json.JSONObject;

class VerificationCardCheckCallback extends RequestCallBack<String> {
	
	final WithDrawVerificationCardActivity activity;
	
	VerificationCardCheckCallback(WithDrawVerificationCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException error, String content) {
		activity.dismissLoading();
		activity.confirmButton.setEnabled(true);

		if (content != null) {
			if (content.contains("ConnectTimeoutException"))
				activity.showCustomToast(activity.getResources().getString(R.string.net_ungelivable_tip));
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
					// A requestid key counts as success even when its value is JSON null, since
					// get returns JSONObject.NULL rather than null.
					if (data.has("requestid") && data.get("requestid") != null) {
						// 成功
						activity.showBindSuccessDialog();
					} else {
						// 失败
						activity.confirmButton.setEnabled(true);
						activity.showToast(data.getString("errorMsg"));
					}
				} else {
					activity.confirmButton.setEnabled(true);
					activity.showToast(json.getString("msg"));
				}
			} else {
				activity.confirmButton.setEnabled(true);
			}
		} catch (Exception e) {
			activity.confirmButton.setEnabled(true);
			e.printStackTrace();
		}
	}

}
