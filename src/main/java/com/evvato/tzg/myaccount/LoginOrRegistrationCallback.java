/*
 * Decides, from the server's isRegister flag, whether the entered phone should continue to
 * registration or to login. A value of 0 opens RegistrationActivity and 1 opens LoginActivity.
 * Both pass sourceId as fromId, phone as userName, targetId as bidType and redirectUrl as url when
 * it is set. Both then finish this screen. Any other isRegister value leaves the user here.
 */
package com.evvato.tzg.myaccount;

import android.content.Intent;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.evvato.tzg.R;

import org.json.JSONObject;

class LoginOrRegistrationCallback extends RequestCallBack<String> {
	final LoginOrRegistrationActivity activity;

	LoginOrRegistrationCallback(LoginOrRegistrationActivity activity) {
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
		activity.dismissLoading();
		try {
			JSONObject jsonObj = new JSONObject(result.result);

			// There is no has("code") check. A response without code throws JSONException, which
			// the catch below handles.
			if (jsonObj.getInt("code") == 0) {
				JSONObject dataObj = jsonObj.getJSONObject("data");
				int isRegister = dataObj.getInt("isRegister");
				if (isRegister == 0) {
					Intent intent = new Intent(activity,
							RegistrationActivity.class);
					// These extras carry the original entry point and target on to the next
					// screen, so the post-login routing can still use them.
					intent.putExtra("fromId", activity.sourceId);
					intent.putExtra("userName", activity.phone);
					intent.putExtra("bidType", activity.targetId);
					if (activity.redirectUrl != null) {
						intent.putExtra("url", activity.redirectUrl);
					}
					activity.startActivity(intent);
					activity.finish();
				} else if (isRegister == 1) {
					Intent intent = new Intent(activity, LoginActivity.class);
					intent.putExtra("fromId", activity.sourceId);
					intent.putExtra("userName", activity.phone);
					intent.putExtra("bidType", activity.targetId);
					if (activity.redirectUrl != null) {
						intent.putExtra("url", activity.redirectUrl);
					}
					activity.startActivity(intent);
					activity.finish();
				}
			} else {
				// A non-zero code only shows the server's msg and keeps the user on this screen.
				activity.showToast(jsonObj.getString("msg"));
			}
		} catch (Exception e) {
			// Loading was already dismissed at the top, so this second call adds nothing after a
			// parse error.
			activity.dismissLoading();
			e.printStackTrace();
		}
	}

}
