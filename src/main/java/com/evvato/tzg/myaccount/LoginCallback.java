package com.evvato.tzg.myaccount;

import com.lidroid.xutils.c.c;
import com.lidroid.xutils.d.a.d;
import com.lidroid.xutils.d.e;
import com.evvato.tzg.R;
import com.evvato.tzg.utils.CommonUtils;

import org.json.JSONObject;

class LoginCallback extends d<String> {

	final LoginActivity activity;

	LoginCallback(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(c error, String msg) {
		activity.showUpdateDialog();

		if (msg != null && msg.contains("ConnectTimeoutException")) {
			activity.showCustomToast(activity.getResources().getString(
					R.string.net_ungelivable_tip));
		}
	}

	@Override
	public void a(e<String> result) {
		try {
			JSONObject jsonObj = new JSONObject(result.a);
			if (jsonObj.has("code")) {
				if (jsonObj.getInt("code") == 0) {
					JSONObject o = jsonObj.getJSONObject("data");
					if (o.has("loginToken")) {
						CommonUtils.putString(
								"loginToken",
								o.optString("loginToken"));
					}
					if (o.has("token")) {
						CommonUtils.putString("token",
								o.optString("token"));
						activity.installApk();
					}
				} else {
					activity.showUpdateDialog();
					activity.showToast(jsonObj.getString("msg"));
				}
			} else {
				activity.showUpdateDialog();
			}
		} catch (Exception e) {
			activity.showUpdateDialog();
			e.printStackTrace();
		}
	}
}
