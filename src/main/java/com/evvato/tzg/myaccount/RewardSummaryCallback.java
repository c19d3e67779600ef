/*
 * Fills the two summary labels of RewardRecordActivity, redAmountText and raisedRatesAmountText,
 * from the server reply. Failures hide the loading indicator, go to login on HTTP 401 and show a
 * network tip on a connect timeout.
 */
package com.evvato.tzg.myaccount;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;

import org.json.JSONObject;

class RewardSummaryCallback extends RequestCallBack<String> {
	final RewardRecordActivity activity;

	RewardSummaryCallback(RewardRecordActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException exception, String msg) {
		activity.dismissLoading();
		if (exception.getExceptionCode() == 401) {
			activity.goToLogin();
		} else if (msg != null && msg.contains("ConnectTimeoutException")) {
			activity.showCustomToast(activity.getResources().getString(
					R.string.net_ungelivable_tip));
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		activity.dismissLoading();
		try {
			JSONObject json = new JSONObject(responseInfo.result);
			// A reply without a code, or with a nonzero code, leaves both labels unchanged.
			if (json.has("code")) {
				if (json.getInt("code") == 0) {
					JSONObject data = json.optJSONObject("data");
					if (data != null) {
						// optInt gives 0 when availableRed is missing, so the label then shows 0.
						// TicketCount uses optString and so shows an empty count when missing.
						String redPocketGet = "可用红包" + data.optInt("availableRed") + "元";
						activity.redAmountText.setText(redPocketGet);
						String ticketGet = "可用加息券" + data.optString("TicketCount") + "张";
						activity.raisedRatesAmountText.setText(ticketGet);
					}
				} else {
					activity.dismissLoading();
				}
			}
		} catch (Exception e) {
			activity.dismissLoading();
			e.printStackTrace();
		}

	}

}
