/*
 * Handles the server reply to a red-packet exchange request sent from RedRecordActivity, and
 * writes the result straight into that activity's views and fields. On failure it hides the
 * loading indicator, then sends the user to login on HTTP 401 or shows a network tip on a connect
 * timeout. On success it parses the JSON envelope and switches between the success layout and the
 * input layout according to the code.
 */
package com.evvato.tzg.myaccount;

import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;

import org.json.JSONObject;

class ExchangeCallback extends RequestCallBack<String> {
	final RedRecordActivity activity;

	ExchangeCallback(RedRecordActivity activity) {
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
			if (json.has("code")) {
				if (json.getInt("code") == 0) {
					JSONObject data = json.optJSONObject("data");
					if (data != null) {
						String exchangeCount = data
								.optString("numAwardsAmt");
						// optString returns the literal text "null" when the field holds JSON
						// null, so that case is shown as an amount of 0.
						if (exchangeCount.equals("null")) {
							exchangeCount = "0";
						}
						// The amount sits in a red font between two black spans, and Html.fromHtml
						// turns this markup into styled text for tvSuccess.
						String text = "<font color='#000000'>已成功兑换</font><font color='#FF524C'>"
								+ exchangeCount
								+ "</font><font color='#000000'>元红包</font>";
						activity.tvSuccess.setText(Html
								.fromHtml(text));
						activity.tvSuccess.setVisibility(View.VISIBLE);
						activity.llMiddleLayout.setVisibility(View.GONE);
						activity.llExchangeSuccess.setVisibility(View.VISIBLE);
						// isRefresh records the outcome of the exchange: true here, and false on a
						// nonzero code.
						activity.isRefresh = true;
					}
				} else {
					// A nonzero code brings back the input layout, hides the success views and
					// shows the server's msg in a short toast centred on the screen.
					activity.llMiddleLayout.setVisibility(View.VISIBLE);
					activity.etExchangeCode.setVisibility(View.VISIBLE);
					activity.tvSuccess.setVisibility(View.GONE);
					activity.llExchangeSuccess.setVisibility(View.GONE);
					activity.isRefresh = false;
					Toast toast = Toast.makeText(activity,
							json.optString("msg"), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		} catch (Exception e) {
			activity.dismissLoading();
			e.printStackTrace();
		}

	}

}
