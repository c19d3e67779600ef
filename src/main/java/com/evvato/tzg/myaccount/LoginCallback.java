/*
 * Handles the login request response. On a code of 0 it stores loginToken and token through
 * CommonUtils.putString, and calls activity.loadAccountInfo only when token is present. The
 * loading indicator stays up on that path and is dismissed on every other path that is handled,
 * including failures. A connect timeout on failure also shows a toast.
 */
package com.evvato.tzg.myaccount;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.evvato.tzg.R;
import com.evvato.tzg.utils.CommonUtils;

import org.json.JSONObject;

class LoginCallback extends RequestCallBack<String> {

	final LoginActivity activity;

	LoginCallback(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		activity.dismissLoading();

		if (msg != null && msg.contains("ConnectTimeoutException")) {
			activity.showCustomToast(activity.getResources().getString(
					R.string.net_ungelivable_tip));
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> result) {
		try {
			JSONObject jsonObj = new JSONObject(result.result);
			if (jsonObj.has("code")) {
				if (jsonObj.getInt("code") == 0) {
					// getJSONObject throws when data is missing or JSON null, and the catch below
					// dismisses loading.
					JSONObject o = jsonObj.getJSONObject("data");
					if (o.has("loginToken")) {
						CommonUtils.putString(
								"loginToken",
								o.optString("loginToken"));
					}
					// Without a token, loadAccountInfo is not called and the loading indicator is
					// left as it is.
					if (o.has("token")) {
						CommonUtils.putString("token",
								o.optString("token"));
						activity.loadAccountInfo();
					}
				} else {
					activity.dismissLoading();
					activity.showToast(jsonObj.getString("msg"));
				}
			} else {
				activity.dismissLoading();
			}
		} catch (Exception e) {
			activity.dismissLoading();
			e.printStackTrace();
		}
	}
}
