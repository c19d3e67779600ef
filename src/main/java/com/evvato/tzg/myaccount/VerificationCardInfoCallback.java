package com.evvato.tzg.myaccount;

import android.view.View;

import com.lidroid.xutils.c.c;
import com.lidroid.xutils.d.a.d;
import com.lidroid.xutils.d.e;
import com.evvato.tzg.R;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.UserInfoParser;

import org.apache.http.HttpStatus;
import org.json.JSONObject;

/**
 * Loads user info, then shows either the card entry layout or the masked holder name.
 */
class VerificationCardInfoCallback extends d<String> {

	final WithDrawVerificationCardActivity activity;

	VerificationCardInfoCallback(WithDrawVerificationCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(c error, String content) {
		activity.showDownloadDialog();
		// When error.a() equals SC_UNAUTHORIZED (401), the user goes to login. Other failures only
		// toast on a connection timeout.
		if (error.a() == HttpStatus.SC_UNAUTHORIZED) {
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
	public void a(e<String> responseInfo) {
		activity.showDownloadDialog();

		try {
			JSONObject json = new JSONObject(responseInfo.a);
			// A body without code changes no views.
			if (json.has("code")) {
				int errorCode = json.getInt("code");
				if (errorCode == 0) {
					// 成功
					UserInfoParser.parseUserInfo(json, activity);
					
					// 检查银行卡绑定与否
					if (AppConstants.sCurrentAccount.getCardHolderName()==null || AppConstants.sCurrentAccount.getCardBindState()!=1) {
						// Unbound unless a holder name exists and the bind state is exactly 1.
						activity.isBound = false;
						
						activity.cardInfoLayout.setVisibility(View.VISIBLE);
						activity.cardNameLayout.setVisibility(View.GONE);
					}else{
						activity.cardInfoLayout.setVisibility(View.GONE);
						activity.cardNameLayout.setVisibility(View.VISIBLE);
						String userCardName = AppConstants.sCurrentAccount.getCardHolderName();
						// Masks the first character: "ABC" becomes "*BC", and a one-character name
						// becomes "*". An empty name throws into the catch before isBound is set.
						String cardName = "*" + AppConstants.sCurrentAccount.getCardHolderName().substring(1, userCardName.length());
						activity.cardNameView.setText(cardName);
						
						activity.isBound = true;
					}
				} else {
					activity.showToast(json.getString("msg"));
				}
			}
		} catch (Exception e) {
			activity.showDownloadDialog();
			e.printStackTrace();
		}
	}

}
