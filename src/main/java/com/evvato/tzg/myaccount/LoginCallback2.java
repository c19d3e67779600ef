/*
 * Handles the login reply during registration. On code 0 it stores any loginToken and token from
 * data through CommonUtils.putString and then calls loadAccountHome. Other codes show a toast, and
 * a failure only hides the loading indicator.
 */
package com.evvato.tzg.myaccount;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;
import com.evvato.tzg.utils.CommonUtils;

import org.json.JSONObject;

class LoginCallback2 extends RequestCallBack<String> {
	final RegistrationActivity activity;

	LoginCallback2(RegistrationActivity activity) {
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
					// getJSONObject throws when data is missing or is not an object, and the catch
					// below then only hides the loading indicator.
					JSONObject data = json.getJSONObject("data");
					// Each token is stored only when present, so a reply that lacks one leaves the
					// stored value as it was.
					if (data.has("loginToken")) {
						CommonUtils.putString("loginToken",
								data.optString("loginToken"));
					}
					if (data.has("token")) {
						CommonUtils.putString("token", data.optString("token"));
					}
					activity.loadAccountHome();
				} else if (json.getInt("code") == 5003) {
					activity.showToast(activity.getResources().getString(
							R.string.account_lock));
				} else {
					activity.dismissLoading();
					activity.showToast(json.getString("msg"));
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
