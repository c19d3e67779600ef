/*
 * Handles the send-code response for ResetPasswordActivity. A code of 0 starts its countdown
 * timer; every other outcome re-enables the get-code button, which the activity disabled before
 * sending.
 */
package com.evvato.tzg.accountsetting;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;

import org.json.JSONObject;

class SendCodeCallback extends RequestCallBack<String>{
	final ResetPasswordActivity activity;

	SendCodeCallback(ResetPasswordActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onFailure(HttpException error, String msg) {
		activity.dismissLoading();
		activity.getVerifyCodeButton.setEnabled(true);
		// Only connect timeouts get a toast; other failures re-enable the button silently.
		if(msg != null && msg.contains("ConnectTimeoutException"))
			activity.showCustomToast(activity.getResources().getString(R.string.net_ungelivable_tip));
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		activity.dismissLoading();
		try {
		    JSONObject jsonObject = new JSONObject(responseInfo.result);
		    if (jsonObject.has("code")) {
		        // On code 0 the button stays disabled, because the timer's onTick keeps disabling
		        // it until onFinish.
		        if (jsonObject.getInt("code") == 0) {
		        	//成功
		        	activity.countDownTimer.start();
		        }else {
		        	// A non-zero code shows the server's msg text as a toast.
		        	activity.getVerifyCodeButton.setEnabled(true);
		        	activity.showToast(jsonObject.getString("msg"));
		        }
		    }else{
		    	activity.getVerifyCodeButton.setEnabled(true);
		    }
		} catch (Exception e) {
			// Malformed JSON or a missing msg lands here and still frees the button.
			activity.getVerifyCodeButton.setEnabled(true);
		    e.printStackTrace();
		}
	}  	    
}
