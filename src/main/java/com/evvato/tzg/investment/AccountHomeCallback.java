/*
 * Handles the reply to the account-home request sent from the bid success screen. A code of 0
 * passes the whole JSON object to the user-info parser; any other code shows the server's msg.
 */
package com.evvato.tzg.investment;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;
import com.evvato.tzg.utils.UserInfoParser;

import org.json.JSONObject;

class AccountHomeCallback extends RequestCallBack<String>{
	final BidSuccessActivity activity;
	
	AccountHomeCallback(BidSuccessActivity activity) {
		super();
		this.activity = activity;
	}
	@Override
	public void onFailure(HttpException error, String msg) {
		// Only a 401 or a timeout message gets a reaction; other failures are silent, and this
		// callback never touches the loading dialog.
		if(error.getExceptionCode() == 401){
			activity.goToLogin();
		}else if(msg != null && msg.contains("ConnectTimeoutException")){
			activity.showCustomToast(activity.getResources().getString(R.string.net_ungelivable_tip));
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		try {
			JSONObject object = new JSONObject(responseInfo.result);
			// A reply without a "code" field is ignored; a parse error is only logged.
			if (object.has("code")) {
				if (object.getInt("code") == 0) {
					UserInfoParser.parseUserInfo(object, activity);
				} else {
					activity.showToast(object.getString("msg"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
