/*
 * Turns the server's reply to a recharge request from RechargeActivity into navigation, reading
 * and writing that activity's fields directly. Both outcomes first hide the loading dialog and
 * re-enable the confirm button, so the user can retry whenever no new page opens. A 401 failure
 * goes to login, and a connect or socket timeout opens RechargeSuccessActivity just as a
 * yeepayresult of "2" does. A parsed reply chooses among the succeeded, success and error pages,
 * and each page opened also closes the recharge screen.
 */
package com.evvato.tzg.recharge;

import android.content.Intent;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONObject;

class RechargeCallback extends RequestCallBack<String> {

	final RechargeActivity activity;

	RechargeCallback(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		activity.dismissLoading();
		activity.confirmButton.setEnabled(true);
		// Only exception code 401 is singled out. Any other failure that is not a timeout leaves
		// the user on the recharge screen, with the button enabled and nothing else shown.
		if (error.getExceptionCode() == 401) {
			activity.goToLogin();
		} else {
			if (msg != null) {
				// A timeout is recognised by the exception class name appearing in msg. A null msg
				// skips this check and leaves the user on the screen.
				if (msg.contains("ConnectTimeoutException") || msg.contains("SocketTimeoutException")) {
					Intent intent = new Intent(activity, RechargeSuccessActivity.class);
					intent.putExtra("", activity.detailId);
					intent.putExtra("fromId", activity.fromId);
					if (activity.returnUrl != null) {
						intent.putExtra("url", activity.returnUrl);
					}
					activity.startActivity(intent);
					activity.finish();
				}
			}
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {

		activity.confirmButton.setEnabled(true);
		activity.dismissLoading();
		try {
			// Any parse or missing-key error below is caught at the end and only printed. The
			// button was already re-enabled above, so the screen stays usable.
			JSONObject json = new JSONObject(responseInfo.result);
			if (json.has("code")) {
				if (json.getInt("code") == 0) {
					JSONObject data = json.getJSONObject("data");
					// getJSONObject throws rather than returning null when recharge is JSON null
					// or not an object, so that case ends in the catch below.
					if (data.has("recharge") && data.getJSONObject("recharge") != null) {

						activity.alertDialog.dismiss();
						String yeepayresult = data.getString("yeepayresult");
						// yeepayresult picks the page. "1" opens RechargeSucceedActivity with the
						// bill code, amount and recharge time, "2" opens RechargeSuccessActivity,
						// and any other value opens RechargeErrorActivity with errorMsg.
						if (yeepayresult.equals("1")) {
							Intent intent = new Intent(activity, RechargeSucceedActivity.class);
							intent.putExtra("orderNum", data.getJSONObject("recharge").getString("vcBillCode"));
							intent.putExtra("amount", activity.amount);
							intent.putExtra("dtRechargeStr", data.getJSONObject("recharge").getString("dtRechargeStr"));
							intent.putExtra("", activity.detailId);
							intent.putExtra("fromId", activity.fromId);
							if (activity.returnUrl != null) {
								intent.putExtra("url", activity.returnUrl);
							}
							activity.startActivity(intent);
						} else if (yeepayresult.equals("2")) {
							Intent intent = new Intent(activity, RechargeSuccessActivity.class);
							intent.putExtra("", activity.detailId);
							intent.putExtra("fromId", activity.fromId);
							if (activity.returnUrl != null) {
								intent.putExtra("url", activity.returnUrl);
							}
							activity.startActivity(intent);
						} else {
							Intent intent = new Intent(activity, RechargeErrorActivity.class);
							intent.putExtra("", activity.detailId);
							intent.putExtra("fromId", activity.fromId);
							if (activity.returnUrl != null) {
								intent.putExtra("url", activity.returnUrl);
							}
							intent.putExtra("errorReason", data.getString("errorMsg"));
							activity.startActivity(intent);
						}
						activity.finish();

					} else {
						// With no recharge object, errorCode decides. A missing value or the
						// literal text "null" shows nothing. A code outside the listed values
						// closes the screen into the error page. A listed code only shows errorMsg
						// as a toast and keeps the form open.
						if (data.has("errorCode") && !data.getString("errorCode").equals("null")) {
							String errorCode = data.getString("errorCode");
							if (!errorCode.equals("") && !errorCode.equals("") && !errorCode.equals("") && !errorCode.equals("") && !errorCode.equals("")
									&& !errorCode.equals("") && !errorCode.equals("") && !errorCode.equals("") && !errorCode.equals("") && !errorCode.equals("")
									&& !errorCode.equals("")) {

								activity.alertDialog.dismiss();
								Intent intent = new Intent(activity, RechargeErrorActivity.class);
								intent.putExtra("", activity.detailId);
								intent.putExtra("errorReason", data.getString("errorMsg"));
								activity.startActivity(intent);
								activity.finish();

							} else {
								activity.showToast(data.getString("errorMsg"));
							}
						}
					}
				} else {
					// A non-zero code opens the error page with the top-level msg. A reply without
					// any code key does nothing beyond the re-enabling above.
					activity.alertDialog.dismiss();
					Intent intent = new Intent(activity, RechargeErrorActivity.class);
					intent.putExtra("", activity.detailId);
					intent.putExtra("errorReason", json.getString("msg"));
					activity.startActivity(intent);
					activity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
