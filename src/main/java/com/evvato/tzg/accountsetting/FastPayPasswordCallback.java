/*
 * Handles the server reply to a request, made from PhoneTransactionActivity, that sets the
 * fast-pay password. Both outcomes first hide the loading indicator. On success, the new
 * fastPayPassword from the reply's data object is stored on the current account, and the activity
 * is replaced by a screen chosen from its fromId. On a non-zero code, the server's msg is shown as
 * a toast.
 */
package com.evvato.tzg.accountsetting;

import android.content.Intent;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;
import com.evvato.tzg.financialproducts.CurrentBaoDetailActivity;
import com.evvato.tzg.myaccount.InvestorActivity;
import com.evvato.tzg.utils.AppConstants;

import org.json.JSONObject;

class FastPayPasswordCallback extends RequestCallBack<String> {
	
	private final PhoneTransactionActivity activity;

	public FastPayPasswordCallback(PhoneTransactionActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		activity.dismissLoading();			
		// Only timeout failures show a message; any other failure just ends loading.
		if (msg != null && msg.contains("ConnectTimeoutException") ) {
			activity.showCustomToast(activity.getResources().getString(R.string.net_ungelivable_tip));
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		activity.dismissLoading();		
		try {
			JSONObject json = new JSONObject(response.result);
			// A reply without a code, or one that fails to parse, changes nothing beyond hiding
			// the loading indicator.
			if(json.has("code")) {
				if (json.getInt("code") == 0) {							
					JSONObject obj = json.getJSONObject("data");
					AppConstants.sCurrentAccount.setFastPayPassword(obj.getString("fastPayPassword"));
					activity.showToast(activity.getResources().getString(R.string.setup_finish));
					// fromId 8 or 9 goes to InvestorActivity, 11 goes to CurrentBaoDetailActivity,
					// and any other value goes to PasswordListActivity; each branch finishes this
					// activity.
					if (activity.fromId == 9 || activity.fromId == 8) {
                        Intent intent = new Intent(activity, InvestorActivity.class);
                        activity.startActivity(intent);
                        activity.finish();
                    } else {
                        if (activity.fromId == 11) {
                            Intent intent = new Intent(activity, CurrentBaoDetailActivity.class);
                            activity.startActivity(intent);
                            activity.finish();
                        } else {
                            Intent intent = new Intent(activity, PasswordListActivity.class);
                            activity.startActivity(intent);
                            activity.finish();
                        }	                    
                    }	
				}
				else {
					activity.showToast(json.getString("msg"));
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

}
