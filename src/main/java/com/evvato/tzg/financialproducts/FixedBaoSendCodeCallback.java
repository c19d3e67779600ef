/*
 * Handles the reply to a verification-code send started by FixedBaoVerifyPhonePopup. The loading
 * view the popup showed before sending is dismissed on both failure and success. On code 0 the
 * popup's countdown timer is created if needed and started.
 */
package com.evvato.tzg.financialproducts;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONObject;

class FixedBaoSendCodeCallback extends RequestCallBack<String>{

	final FixedBaoVerifyPhonePopup popup;
	
	FixedBaoSendCodeCallback(FixedBaoVerifyPhonePopup popup) {
		this.popup = popup;
	}

	@Override
	public void onFailure(HttpException cexception, String arg1) {
		// A failure only clears the loading view; the obtain button stays enabled, so the user can
		// try again at once.
		popup.activity.dismissLoading();
	}

	@Override
	public void onSuccess(ResponseInfo<String> result) {
		popup.activity.dismissLoading();
		try {
			JSONObject jsonObject = new JSONObject(result.result);
			if(jsonObject.has("code")){
				if(jsonObject.getInt("code") == 0){
					// The timer is created once, for 60 seconds at one-second ticks, stored on the
					// popup and reused on later successful sends.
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
