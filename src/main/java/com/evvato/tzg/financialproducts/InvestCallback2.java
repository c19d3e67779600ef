/*
 * Handles the reply to a normal bid sent by InvestConfirmPopup2.submitInvest. A zero code hides
 * the keyboard and flags the current account for refresh. It then opens either an EventActivity at
 * the server's redirect URL or BidSuccessActivity with the current subject's details. Either way
 * the detail activity finishes and the popup closes. A non-zero code shows the server message and
 * clears the password.
 */
package com.evvato.tzg.financialproducts;

import android.content.Intent;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;
import com.evvato.tzg.event.EventActivity;
import com.evvato.tzg.investment.BidSuccessActivity;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;

import org.json.JSONObject;

class InvestCallback2 extends RequestCallBack<String> {

	final InvestConfirmPopup2 popup;

	InvestCallback2(InvestConfirmPopup2 paramInvestConfirmPopup) {
		popup = paramInvestConfirmPopup;
	}

	@Override
	public void onFailure(HttpException paramHttpException, String paramString) {
		
		popup.activity.dismissLoading();
		// A 401 leads to login and a connect timeout gets a toast. Anything else only closes the
		// loading indicator.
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
					if (AppConstants.sCurrentAccount != null)
						AppConstants.sCurrentAccount.setNeedRefresh(true);
					
					String expectEarnings = "0", investId = "0";
					String redirectUrl = "";
					if (jsonObject.has("data")) {
						// optJSONObject and optString return empty strings for missing fields
						// instead of throwing. A data value that is not an object keeps the "0"
						// and empty defaults.
						JSONObject subjectObject = jsonObject.optJSONObject("data");
						if (subjectObject != null) {
							expectEarnings = subjectObject.optString("expectEarnings");
							investId = subjectObject.optString("investrecordId");
							redirectUrl = subjectObject.optString("redirectURL");
						}
					}
					
					// A redirect is followed only when redirectURL is present and is neither the
					// text "null" nor empty.
					if (redirectUrl != null && !redirectUrl.equals("null") && !redirectUrl.equals("")) {
						Intent intent = new Intent(popup.activity, EventActivity.class);
						// The token is appended as key=... directly after redirectURL; no
						// separator is added here.
						intent.putExtra("url", redirectUrl + "key=" + CommonUtils.getString2("token", ""));
						intent.putExtra("fromId", 2);
						popup.activity.startActivity(intent);
					} else {
						Intent intent3 = new Intent(popup.activity, BidSuccessActivity.class);
						intent3.putExtra("investAmount", popup.activity.investAmountInput);
						// The bid name joins getProjectName and getVcName with nothing between
						// them.
						intent3.putExtra("bidName", AppConstants.sCurrentSubject.getProjectName() + AppConstants.sCurrentSubject.getVcName());
						intent3.putExtra("subjectId", AppConstants.sCurrentSubject.getSubjectId());
						intent3.putExtra("investId", investId);
						intent3.putExtra("earning", expectEarnings);
						
						popup.activity.startActivity(intent3);
						
					}
					popup.activity.finish();
					popup.dismiss();
				} else {
					popup.activity.showToast(jsonObject.getString("msg"));
					// 清空输入的密码
					popup.passwordKeyboard.clearPassword();
				}
			}
		} catch (Exception e) {
			// A parse or field error clears the password. If it happens after hideKeyboard, the
			// keyboard stays hidden.
			popup.passwordKeyboard.clearPassword();
			e.printStackTrace();
		}
	}
}
