/*
 * Handles the reply to a code request from SubjectUpdatePayPopup. The loading dialog is closed for
 * success and failure alike. Code 0 starts the popup's countdown, and any other code shows the
 * server's msg.
 */
package com.evvato.tzg.financialproducts;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONObject;

class SubjectUpdatePayCallback extends RequestCallBack<String> {
	
	final SubjectUpdatePayPopup popup;

	SubjectUpdatePayCallback(SubjectUpdatePayPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onFailure(HttpException exc, String msg) {
		popup.activity.dismissLoading();
	}

	@Override
	public void onSuccess(ResponseInfo<String> res) {
		popup.activity.dismissLoading();
		try {
			JSONObject jo = new JSONObject(res.result);
			// A missing code field means nothing more is done. Malformed JSON is caught and
			// printed.
			if (jo.has("code")) {
				if (jo.getInt("code") == 0) {
					// The countdown is created once through popup.new (60000 ms, ticking every
					// 1000 ms) and restarted on later successful replies.
					if (popup.timer == null)
						popup.timer = popup.new CodeCountDownTimer(60000, 1000);
					popup.timer.start();
				} else
					popup.activity.showToast(jo.getString("msg"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
