/*
 * Loads invitation details and shows them on the invite screen. On a code of 0 with a data object,
 * it stores invitationUrl, invitationCode and amount on the activity. It then draws a QR code of
 * the URL and sets two HTML-styled texts, one for the code and one for the reward. Loading is
 * dismissed first on both outcomes. Failures send 401 to login or toast a connect timeout.
 */
package com.evvato.tzg.myaccount;

import android.graphics.Bitmap;
import android.text.Html;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.evvato.tzg.R;
import com.evvato.tzg.utils.CommonUtils;
import com.evvato.tzg.utils.DensityUtil;

import org.json.JSONObject;

class InviteQRCodeCallback extends RequestCallBack<String> {

	final InviteQRCodeActivity activity;

	InviteQRCodeCallback(InviteQRCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		activity.dismissLoading();

		if (error.getExceptionCode() == 401) {
			activity.goToLogin();
		} else {
			if (msg != null && msg.contains("ConnectTimeoutException")) {
				activity.showCustomToast(activity.getResources().getString(
						R.string.net_ungelivable_tip));
			}
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> result) {
		activity.dismissLoading();
		try {
			JSONObject jsonObj = new JSONObject(result.result);
			if (jsonObj.has("code")) {
				if (jsonObj.getInt("code") == 0) {
					JSONObject dataObject = jsonObj.optJSONObject("data");
		    		if (dataObject != null)
		    		{
		    			// optString returns an empty string for a missing key, so the length
		    			// checks below skip the QR code and the code text.
		    			activity.inviteUrl = dataObject.optString("invitationUrl");
		    			activity.pendingCode = dataObject.optString("invitationCode");
		    			activity.rewardAmount = dataObject.optString("amount");
		    			if (activity.inviteUrl != null && activity.inviteUrl.length() > 0) {
							// Both sides use 210 dp converted to pixels, giving a square bitmap. A
							// null bitmap leaves the current image in place.
							Bitmap qrCodeBitmap = CommonUtils
									.createQrCode(
											DensityUtil
													.dpToPx(210.0F),
											DensityUtil
													.dpToPx(210.0F), activity.inviteUrl);
							if (qrCodeBitmap != null) {
								activity.qrCodeImage
										.setImageBitmap(qrCodeBitmap);
							}
		    			}
		    			if (activity.pendingCode != null && activity.pendingCode.length() > 0) {
							// Html.fromHtml applies the font colors and big tag, so the code
							// stands out in the accent color at a larger size.
							String html = "<font color='#232323'>" + "您的邀请码" + " </font>" +
									"<font color='#F94F4C'>" + "<big>" + activity.pendingCode + "</big></font>";
							activity.inviteCodeText.setText(Html.fromHtml(html));
		    			}
		    			// The reward line is built even when amount is absent, in which case the
		    			// amount shows as an empty string.
		    			String html = "<font color='#232323'>" + "邀请好友扫描二维码，奖励" + "</font>" +
								"<font color='#F94F4C'>" + "<big>" + activity.rewardAmount + "</big></font>" +
		    					"<font color='#232323'>" + "元红包" + "</font>";
						activity.inviteText.setText(Html.fromHtml(html));
		    		}
				} else {
					activity.showToast(jsonObj.getString("msg"));
				}
			}
		} catch (Exception e) {
			// Exceptions are only logged. Loading was already dismissed at the start of onSuccess.
			e.printStackTrace();
		}
	}

}
