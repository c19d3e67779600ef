/*
 * Handles the reply to FinancialProductAdapter.addProductNotify the same way AddNotifyCallback
 * handles experience replies. Code 0 sets the button's already-added background and disables it,
 * so no repeat request can be sent from it. Any other code shows the server's msg as a toast.
 */
package com.evvato.tzg.adapter;

import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;

import org.json.JSONObject;

class AddNotifyCallbackAlt extends RequestCallBack<String> {
	final FinancialProductAdapter adapter;
	final View view;
	
	AddNotifyCallbackAlt(FinancialProductAdapter adapter, View view) {
		this.adapter = adapter;
		this.view = view;
	}
	
	@Override
	public void onSuccess(ResponseInfo<String> resultInfo) {
		try {
			JSONObject json = new JSONObject(resultInfo.result);
			if (json.has("code")) {
				if (json.getInt("code") == 0) {
					view.setBackgroundResource(R.drawable.already_add);
					view.setEnabled(false);
					FinancialProductAdapter.activity.showToast(FinancialProductAdapter.activity.getResources().getString(R.string.add_message_notification));
				} else {
					FinancialProductAdapter.activity.showToast(json.getString("msg"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onFailure(HttpException error, String msg) {
		// Only a non-401 failure whose message names ConnectTimeoutException shows the network
		// tip; every other failure, including one with a null message, passes without any
		// feedback.
		if (error.getExceptionCode() != 401 && msg != null && msg.contains("ConnectTimeoutException")) {
			FinancialProductAdapter.activity.showCustomToast(FinancialProductAdapter.activity.getResources().getString(R.string.net_ungelivable_tip));
		}
	}
}
