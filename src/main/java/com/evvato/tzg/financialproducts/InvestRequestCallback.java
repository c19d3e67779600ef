/*
 * Turns the server's reply to the invest POST into navigation on FixedBaoDetailActivity. A reply
 * with code 0 leads either to an EventActivity redirect or to BidSuccessActivity. After that, the
 * detail activity finishes and the confirm popup closes. Other codes leave the popup open, show a
 * toast and clear the password.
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

/**
 * Handles the invest POST result. Both outcomes first call dismissLoading and re-enable the
 * confirm button so another try is possible.
 */
class InvestRequestCallback extends RequestCallBack<String> {
	private InvestConfirmPopup3 controller;
	InvestRequestCallback(InvestConfirmPopup3 c) {
		controller = c;
	}
	
	@Override
	public void onFailure(HttpException error, String msg) {
		controller.activity.dismissLoading();
		controller.confirmButton.setEnabled(true);
		// HTTP 401 sends the user to login; other failures show a toast only for connect timeouts
		// and otherwise stay silent.
		if (error.getExceptionCode() == 401) {
			controller.activity.goToLogin();
		} else {
			if (msg != null && msg.contains("ConnectTimeoutException")) {
				controller.activity.showCustomToast(controller.activity
						.getResources().getString(R.string.net_ungelivable_tip));
			}
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		controller.activity.dismissLoading();
		controller.confirmButton.setEnabled(true);
		try {
			JSONObject json = new JSONObject(response.result);
			// A reply without a code key changes nothing beyond the loading and button reset
			// above.
			if(json.has("code")) {
				if(json.getInt("code") == 0) {
					controller.passwordKeyboard.hideKeyboard();
					if(AppConstants.sCurrentAccount != null) {
						AppConstants.sCurrentAccount.setNeedRefresh(true);
					}
					
					// These defaults are used when the reply has no data object. A data object
					// that lacks expectEarnings or investrecordId throws, and the exception is
					// handled in the catch below.
					String expectEarnings = "0";
					String investrecordId = "0";
					String redirectURL="";
					if(json.has("data")) {
						JSONObject dataJson = json.getJSONObject("data");
						expectEarnings = dataJson.getString("expectEarnings");
						investrecordId = dataJson.getString("investrecordId");
						redirectURL=dataJson.optString("redirectURL");
					}
					// optString gives an empty string for a missing key and the text null for a
					// JSON null. Both count as no redirect, so the success screen is shown
					// instead.
					if(redirectURL!=null&&!redirectURL.equals("null")&&!redirectURL.equals("")){
						Intent mIntent;
						mIntent=new Intent(controller.activity,EventActivity.class);
						// The stored token is appended directly after redirectURL as key=<token>;
						// no separator is added here.
						mIntent.putExtra("url", redirectURL+"key="+CommonUtils.getString2("token",""));
						mIntent.putExtra("fromId", 2);
						controller.activity.startActivity(mIntent);
					}else{
					Intent intent = new Intent(controller.activity,
							BidSuccessActivity.class);
					intent.putExtra("investAmount",
							controller.activity.investAmountText);
					intent.putExtra("bidType", FixedBaoDetailActivity.bidType);
					intent.putExtra("bidName", AppConstants.sFixedBaoInfo.getName());
					intent.putExtra("subjectId", AppConstants.sFixedBaoInfo.getId());
					intent.putExtra("investId", investrecordId);
					intent.putExtra("earning", expectEarnings);
					controller.activity.startActivity(intent);
					}
					// Both success paths finish the detail activity and dismiss this popup after
					// starting the next screen.
					controller.activity.finish();
					controller.dismiss();
				} else {
					// Non-zero code: the server's msg is shown as a toast and the entry is cleared
					// so the user can retry.
					controller.activity.showToast(json.getString("msg"));
					controller.passwordKeyboard.clearPassword();
				}
			}
		} catch (Exception e) {
			// Parse errors, including a missing data field, clear the entry; if the error comes
			// after code 0, the keyboard has already been hidden.
			controller.passwordKeyboard.clearPassword();
			e.printStackTrace();
		}
	}
}
