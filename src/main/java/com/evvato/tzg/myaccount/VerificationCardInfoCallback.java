/*
 * Loads the user's account info for the withdrawal card screen and decides whether a bank card is
 * bound. On code 0 the response goes through UserInfoParser.parseUserInfo, and the check then
 * reads AppConstants.sCurrentAccount, whose real name and card bind state choose between the card
 * entry layout and a masked-name layout and set activity.isBound. Nonzero codes toast the server's
 * msg.
 */
package com.evvato.tzg.myaccount;

import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.evvato.tzg.R;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.UserInfoParser;

import org.apache.http.HttpStatus;
import org.json.JSONObject;

class VerificationCardInfoCallback extends RequestCallBack<String> {

	final WithDrawVerificationCardActivity activity;

	VerificationCardInfoCallback(WithDrawVerificationCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException error, String content) {
		activity.dismissLoading();
		// When error.getExceptionCode() equals SC_UNAUTHORIZED (401), the user goes to login. Other failures only
		// toast on a connection timeout.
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
					UserInfoParser.parseUserInfo(json, activity);
					
					// 检查银行卡绑定与否
					if (AppConstants.sCurrentAccount.getRealName()==null || AppConstants.sCurrentAccount.getCardBindState()!=1) {
						activity.isBound = false;
						
						activity.cardInfoLayout.setVisibility(View.VISIBLE);
						activity.cardNameLayout.setVisibility(View.GONE);
					}else{
						activity.cardInfoLayout.setVisibility(View.GONE);
						activity.cardNameLayout.setVisibility(View.VISIBLE);
						String userCardName = AppConstants.sCurrentAccount.getRealName();
						// The first character is replaced by an asterisk, so a three-letter name
						// ABC shows as *BC.
						String cardName = "*" + AppConstants.sCurrentAccount.getRealName().substring(1, userCardName.length());
						activity.cardNameView.setText(cardName);
						
						activity.isBound = true;
					}
				} else {
					activity.showToast(json.getString("msg"));
				}
			}
		} catch (Exception e) {
			activity.dismissLoading();
			e.printStackTrace();
		}
	}

}
