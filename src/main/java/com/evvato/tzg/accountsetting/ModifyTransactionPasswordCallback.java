/*
 * Handles the server reply to a transaction-password change. A 401 failure sends the user to
 * login, and a timeout shows a network tip. A code 0 reply updates the cached account and returns
 * to PasswordListActivity, while other codes toast the server's msg.
 */
package com.evvato.tzg.accountsetting;

import android.content.Intent;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

class ModifyTransactionPasswordCallback extends RequestCallBack<String> {
	
	private final ModifyTransactionPasswordActivity activity;

	public ModifyTransactionPasswordCallback(
			ModifyTransactionPasswordActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		activity.dismissLoading();			
		if (error.getExceptionCode() == 401) {		
			activity.goToLogin();
		}
		else {				
			if (msg != null && msg.contains("ConnectTimeoutException") ) {	
				activity.showCustomToast(activity.getResources().getString(R.string.net_ungelivable_tip));
			}
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		activity.dismissLoading();	
		try {
			JSONObject json = new JSONObject(response.result);
			if(json.has("code")) {
				if(json.getInt("code") == 0) {					
					activity.showToast(activity.getResources().getString(R.string.modify_transaction_password_success));
					
					// The SHA-256 hex is taken from the edit field's text when the reply arrives,
					// so the field must still hold the submitted password; the password state is
					// then reset to 0.
					AppConstants.sCurrentAccount.setTradePassword(CommonUtils.sha256Hex(activity.newPasswordEdit.getText().toString()));
					AppConstants.sCurrentAccount.setTransactionPasswordState(0);
                    Intent intent = new Intent(activity, PasswordListActivity.class);
                    activity.startActivity(intent);
                    activity.finish();						
				}
				else {
					activity.showToast(json.getString("msg"));
				}
			}
		}
		catch (JSONException e) {			
			e.printStackTrace();
		}
	}

}
