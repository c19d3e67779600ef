/*
 * Handles the response to a coupon exchange request on the interest-rate coupon screen. On failure
 * it clears the loading indicator, sends a 401 to login and toasts only on a connect timeout. On
 * success with code 0 it shows a coloured success message and swaps the input area for the success
 * layout, setting activity.isLoading so the dialog's dismiss listener reloads the not-used list.
 * Any other code restores the input area and toasts the server's msg.
 */
package com.evvato.tzg.myaccount;

import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.evvato.tzg.R;

import org.apache.http.HttpStatus;
import org.json.JSONObject;

class CouponExchangeCallback extends RequestCallBack<String> {

	final InterestRateCouponActivity activity;

	CouponExchangeCallback(InterestRateCouponActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException error, String content) {
		activity.dismissLoading();

		// Failures that are not a 401 and not a connect timeout, or that have null content, end
		// silently once the loading indicator is cleared.
		if (error.getExceptionCode() == HttpStatus.SC_UNAUTHORIZED) {
			activity.goToLogin();
		} else {
			if (content != null) {
				if (content.contains("ConnectTimeoutException"))
					activity.showCustomToast(activity.getResources().getString(
							R.string.net_ungelivable_tip));
			}
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		activity.dismissLoading();

		try {
			JSONObject json = new JSONObject(responseInfo.result);
			if (json.has("code")) {
				int errorCode = json.getInt("code");
				if (errorCode == 0) {
					// 成功
					JSONObject data = json.optJSONObject("data");
					if (data != null) {
						String voucherAmount = data.optString("numAwardsAmt");
						// optString returns the text null for a JSON null, so that case shows 0; a
						// numAwardsAmt of 5 renders with 5 in red between two black phrases.
						String price = "<font color='#000000'>" + "已成功兑换" + "</font>"
										+ "<font color='#FF524C'>" + (voucherAmount.equals("null") ? "0" : voucherAmount) + "</font>"
										+ "<font color='#000000'>" + "加息券" + "</font>";

						activity.exchangeSuccessText.setText(Html.fromHtml(price));
						activity.exchangeSuccessText.setVisibility(View.VISIBLE);
						activity.middleLayout.setVisibility(View.GONE);
						activity.exchangeSuccessLayout.setVisibility(View.VISIBLE);
						// isLoading true marks that the not-used list must be rebuilt when the
						// dialog closes.
						activity.isLoading = true;
					}
				} else {
					activity.middleLayout.setVisibility(View.VISIBLE);
					activity.exchangeCodeInput.setVisibility(View.VISIBLE);
					activity.exchangeSuccessText.setVisibility(View.GONE);
					activity.exchangeSuccessLayout.setVisibility(View.GONE);
					activity.isLoading = false;

					Toast toast = Toast.makeText(activity, json.optString("msg"),
							Toast.LENGTH_SHORT);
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
