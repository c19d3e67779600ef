/*
 * Handles the server reply to a code request sent from FixedBaoUpdatePayPopup. Both outcomes first
 * close the activity's loading dialog. Code 0 starts the popup's countdown, and any other code
 * shows the server's msg as a toast.
 */
package com.evvato.tzg.financialproducts;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONObject;

class FixedBaoUpdatePayCallback extends RequestCallBack<String> {
	
	final FixedBaoUpdatePayPopup popup;

	FixedBaoUpdatePayCallback(FixedBaoUpdatePayPopup popup) {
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
			// A reply without a code field does nothing further. Non-JSON bodies only print their
			// exception.
			if (jo.has("code")) {
				if (jo.getInt("code") == 0) {
					// The countdown is made once through popup.new (60000 ms total, 1000 ms ticks)
					// and kept on the popup for later successes.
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
