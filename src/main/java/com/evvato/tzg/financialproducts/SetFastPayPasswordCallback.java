/*
 * Handles the reply to PhoneTransactionPopup.submitFastPayPassword and routes by status code.
 * Success stores the returned fastPayPassword on the current account and shows
 * SubjectSetPasswordSuccessPopup2. Two code pairs send the user back to set the password or to
 * verify the phone again, first clearing the matching activity field. Any other code only shows
 * the server message. Each branch that opens a popup dismisses this one.
 */
package com.evvato.tzg.financialproducts;

import android.view.Gravity;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;
import com.evvato.tzg.utils.AppConstants;

import org.json.JSONObject;

class SetFastPayPasswordCallback extends RequestCallBack<String> {

	final PhoneTransactionPopup popup;

	SetFastPayPasswordCallback(PhoneTransactionPopup phoneTransactionPopup) {
		popup = phoneTransactionPopup;
	}

	@Override
	public void onFailure(HttpException paramHttpException, String paramString) {
		// A failure only closes the loading indicator and leaves the popup open.
		popup.activity.dismissLoading();
	}

	@Override
	public void onSuccess(ResponseInfo<String> paramResponseInfo) {
		popup.activity.dismissLoading();
		try {
			JSONObject jsonCode = new JSONObject(paramResponseInfo.result);
			if (jsonCode.has("code")) {
				int status = jsonCode.optInt("code");// 结果status[0:成功；其它：失败]
				if (status == 0) {// 设置成功
					JSONObject subjectObject = jsonCode.getJSONObject("data");
					AppConstants.sCurrentAccount.setFastPayPassword(subjectObject.getString("fastPayPassword"));
					popup.activity.agreementPopup = new SubjectSetPasswordSuccessPopup2(popup.activity);
					popup.activity.agreementPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
					popup.activity.agreementPopup.showAtLocation(popup.activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
					popup.dismiss();
				} else if (status == 11019 || status == 11020) {// 重新设置支付密码
					// Clearing payCode makes the next entry in SubjectSetPasswordPopup start
					// fresh.
					popup.activity.payCode = "";
					popup.activity.showToast(jsonCode.getString("msg"));
					popup.activity.giftPopup = new SubjectSetPasswordPopup(popup.activity);
					popup.activity.giftPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
					popup.activity.giftPopup.showAtLocation(popup.activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
					popup.dismiss();

				} else if (status == 11012 || status == 11018) {// 重新验证手机
					// payAmount held the verification code that submitFastPayPassword sent, so it
					// is cleared before the phone is verified again.
					popup.activity.payAmount = "";
					popup.activity.showToast(jsonCode.getString("msg"));
					popup.activity.experiencePopup = new SubjectVerifyPhonePopup(popup.activity);
					popup.activity.experiencePopup.setAnimationStyle(R.style.mypopwindow_anim_style);
					popup.activity.experiencePopup.showAtLocation(popup.activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
					popup.dismiss();

				} else {
					// Other codes leave this popup open for another attempt.
					popup.activity.showToast(jsonCode.getString("msg"));
				}
			}
		} catch (Exception ex) {
			// A parse error or missing data object is only logged; the popup stays as it was.
			ex.printStackTrace();
		}
	}
}
