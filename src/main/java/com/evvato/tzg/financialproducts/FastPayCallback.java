/*
 * Handles the reply to a fast-pay password request made from a FixedBaoSetPayPasswordPopup. A zero
 * code stores the returned fastPayPassword on the current account, opens
 * FixedBaoSetPasswordSuccessPopup2 at the bottom of the owner's activity window and dismisses the
 * owner. Any other code shows the server message.
 */
package com.evvato.tzg.financialproducts;

import android.view.Gravity;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;
import com.evvato.tzg.utils.AppConstants;

import org.json.JSONObject;

class FastPayCallback extends RequestCallBack<String> {
	final FixedBaoSetPayPasswordPopup owner;
	FastPayCallback(FixedBaoSetPayPasswordPopup paramFixedBaoSetPayPasswordPopup) {
		owner = paramFixedBaoSetPayPasswordPopup;
	}

	@Override
	public void onFailure(HttpException paramHttpException, String paramString) {
		// A failure only closes the loading indicator; no message is shown and the owner popup
		// stays open.
		owner.activity.dismissLoading();
	}

	@Override
	public void onSuccess(ResponseInfo<String> paramResponseInfo) {
		owner.activity.dismissLoading();
		try {
            JSONObject jsonObject = new JSONObject(paramResponseInfo.result);
            if (jsonObject.has("code")) {
                int code = jsonObject.getInt("code");
                if (code == 0) {
                    // A zero code needs a data object holding fastPayPassword. If either is
                    // absent, the call throws and the catch only logs, leaving the popup open.
                    JSONObject subjectObject = jsonObject.getJSONObject("data");
                    AppConstants.sCurrentAccount.setFastPayPassword(subjectObject.getString("fastPayPassword"));
                    owner.activity.setPasswordSuccessPopup2 = new FixedBaoSetPasswordSuccessPopup2(owner.activity);
                    owner.activity.setPasswordSuccessPopup2.setAnimationStyle(R.style.mypopwindow_anim_style);
                    owner.activity.setPasswordSuccessPopup2.showAtLocation(owner.activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                    owner.dismiss();
                } else {
                    owner.activity.showToast(jsonObject.getString("msg"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
}
