/*
 * Handles the reply to a verification-code send started by SubjectVerifyPhonePopup. The loading
 * view the popup showed is dismissed on both failure and success, and on code 0 the popup's
 * countdown is created if needed and started.
 */
package com.evvato.tzg.financialproducts;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONObject;

class SubjectSendCodeCallback extends RequestCallBack<String>{

	final SubjectVerifyPhonePopup popup;
	
	SubjectSendCodeCallback(SubjectVerifyPhonePopup popup) {
		this.popup = popup;
	}

	@Override
	public void onFailure(HttpException cexception, String arg1) {
		// A failure only clears loading; the obtain button stays enabled for an immediate retry.
		popup.activity.dismissLoading();
	}

	@Override
	public void onSuccess(ResponseInfo<String> result) {
		popup.activity.dismissLoading();
		try {
			JSONObject jsonObject = new JSONObject(result.result);
			if(jsonObject.has("code")){
				if(jsonObject.getInt("code") == 0){
					// One 60-second timer with one-second ticks is stored on the popup and
					// restarted on later successful sends.
					if(popup.timer == null){
						popup.timer = popup.new CodeCountDownTimer(60000, 1000);
					}
					popup.timer.start();
				}else{
					popup.activity.showToast(jsonObject.getString("msg"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
