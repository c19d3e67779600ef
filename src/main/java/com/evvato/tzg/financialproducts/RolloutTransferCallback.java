/*
 * Handles the transfer reply for RolloutConfirmPopup and picks what the activity shows next.
 * Success leads to a result popup, codes 11006, 170001 and 170002 to a fail popup, and codes 998,
 * 13035 and 13036 to a toast while the popup stays open. Other codes toast, hide the mask and
 * close. A failed request goes to login on a 401 or shows a toast on a timeout.
 */
package com.evvato.tzg.financialproducts;

import android.view.Gravity;
import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;

import org.json.JSONObject;

class RolloutTransferCallback extends RequestCallBack<String> {

	final RolloutConfirmPopup owner;

	RolloutTransferCallback(RolloutConfirmPopup parent) {
		super();
		this.owner = parent;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		// The loading dialog is hidden before any failure handling.
		owner.activity.dismissLoading();
		if (error.getExceptionCode() == 401) {
			owner.activity.goToLogin();
		} else {
			if (msg != null && msg.contains("ConnectTimeoutException")) {
				owner.activity.showCustomToast(owner.activity.getResources().getString(R.string.net_ungelivable_tip));
			}
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		owner.activity.dismissLoading();
		try {
			JSONObject json = new JSONObject(responseInfo.result);
			if (json.has("code")) {
				int code = json.getInt("code");
				if (code == 0) {
					owner.keyboard.hideKeyboard();
					JSONObject data = json.getJSONObject("data");
					// The arrival time is stored on the activity before the result popup is
					// constructed. The new popup is shown before this one dismisses, and the mask
					// stays visible.
					owner.activity.resultInfo = data.getString("arrivalDateTime");
					owner.keyboard.hideKeyboard();
					owner.activity.resultPopup = new RolloutResultPopup(owner.activity);
					owner.activity.resultPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
					owner.activity.resultPopup.showAtLocation(owner.activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
					owner.dismiss();
				} else if (code == 11006 || code == 170001 || code == 170002) {
					owner.keyboard.hideKeyboard();
					// The server message is stored before the fail popup is constructed, in the
					// same show-then-dismiss order.
					owner.activity.tipText = json.getString("msg");
					owner.activity.failPopup = new RolloutFailPopup(owner.activity);
					owner.activity.failPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
					owner.activity.failPopup.showAtLocation(owner.activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
					owner.dismiss();
				} else if (code == 998 || code == 13035 || code == 13036) {
					// The popup stays open and the keyboard is cleared so the password can be
					// entered again.
					owner.activity.showToast(json.getString("msg"));
					owner.keyboard.clearPassword();
				} else {
					owner.activity.showToast(json.getString("msg"));
					owner.activity.maskLayer.setVisibility(View.GONE);
					owner.dismiss();
				}
			}
		} catch (Exception e) {
			// A malformed reply clears the keyboard but leaves the popup open; loading was already
			// hidden.
			owner.keyboard.clearPassword();
			e.printStackTrace();
		}
	}

}
