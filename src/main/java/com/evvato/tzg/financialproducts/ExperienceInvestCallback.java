/*
 * Handles the server's reply to an experience bid sent by
 * InvestConfirmPopup2.submitExperienceInvest. Both paths first close the loading indicator that
 * InvestPasswordListener2 showed. A zero code hides the password keyboard and flags the current
 * account for refresh. It then opens BidSuccessActivity with the experience subject's details and
 * closes the detail activity and the popup. A non-zero code shows the server message and clears
 * the password so it can be typed again.
 */
package com.evvato.tzg.financialproducts;

import android.content.Intent;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;
import com.evvato.tzg.investment.BidSuccessActivity;
import com.evvato.tzg.utils.AppConstants;

import org.json.JSONObject;

class ExperienceInvestCallback extends RequestCallBack<String> {
	/**
	 * The confirm popup whose activity, keyboard and dismiss this callback drives.
	 */
	final InvestConfirmPopup2 popup;

	ExperienceInvestCallback(InvestConfirmPopup2 paramInvestConfirmPopup) {
		popup = paramInvestConfirmPopup;
	}

	@Override
	public void onFailure(HttpException paramHttpException, String paramString) {
		popup.activity.dismissLoading();
		// A 401 sends the user to log in and a connect timeout gets a toast. Any other failure
		// only closes the loading indicator.
		if (paramHttpException.getExceptionCode() == 401) {
			popup.activity.goToLogin();
		} else if (paramString != null && paramString.contains("ConnectTimeoutException")) {
			popup.activity.showCustomToast(popup.activity.getResources().getString(R.string.net_ungelivable_tip));
		} 
	}

	@Override
	public void onSuccess(ResponseInfo<String> paramResponseInfo) {
		popup.activity.dismissLoading();
		try {
			JSONObject jsonObject = new JSONObject(paramResponseInfo.result);
			if (jsonObject.has("code")) {
				int code = jsonObject.getInt("code");
				if (code == 0) {
					popup.passwordKeyboard.hideKeyboard();
					// These "0" defaults reach the success screen when the reply has no data
					// object.
					String expectEarnings = "0", investId = "0";
					if (AppConstants.sCurrentAccount != null)
						AppConstants.sCurrentAccount.setNeedRefresh(true);
					if (jsonObject.has("data")) {
						JSONObject subjectObject = jsonObject.getJSONObject("data");
						// getString throws when either field is missing, which lands in the catch
						// block. By then the keyboard is hidden and the account flagged, but no
						// success screen opens.
						expectEarnings = subjectObject.getString("expectEarnings");
						investId = subjectObject.getString("investrecordId");
					}
					// 进入认投成功界面
					Intent intent3 = new Intent(popup.activity, BidSuccessActivity.class);
					intent3.putExtra("investAmount", popup.activity.investAmountInput);
					intent3.putExtra("bidType", popup.activity.bidType);
					// The title is the experience label followed by the subject name from
					// sExperienceProduct.
					intent3.putExtra("bidName", popup.activity.getResources().getString(R.string.experience) + AppConstants.sExperienceProduct.getSubjectName());
					intent3.putExtra("subjectId", AppConstants.sExperienceProduct.getSubjectId());
					intent3.putExtra("investId", investId);
					intent3.putExtra("earning", expectEarnings);
					popup.activity.startActivity(intent3);
					// The detail activity is finished before the popup is dismissed, so leaving
					// the success screen does not return to the bid page.
					popup.activity.finish();
					popup.dismiss();
				} else {
					popup.activity.showToast(jsonObject.getString("msg"));
					// 清空输入的密码
					popup.passwordKeyboard.clearPassword();
				}
			}
		} catch (Exception e) {
			popup.passwordKeyboard.clearPassword();
			e.printStackTrace();
		}
	}
}
