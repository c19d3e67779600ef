/*
 * Reacts to a tap on a bid product's reminder button in the same way as ExperienceClickListener.
 * It calls addProductNotify instead, and it chooses the login screen by a stored userName rather
 * than a userType.
 */
package com.evvato.tzg.adapter;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.evvato.tzg.models.BidProduct;
import com.evvato.tzg.myaccount.LoginActivity;
import com.evvato.tzg.myaccount.LoginOrRegistrationActivity;
import com.evvato.tzg.utils.CommonUtils;

class ProductClickListener implements OnClickListener {
	final FinancialProductAdapter adapter;
	final int position;
	final int subjectId;
	ProductClickListener(FinancialProductAdapter adapter, int position, int subjectId) {
		super();
		this.adapter = adapter;
		this.position = position;
		this.subjectId = subjectId;
	}
	
	@Override
	public void onClick(View v) {
		if (CommonUtils.getString2("token", null) != null) {
			((BidProduct) adapter.getItem(position)).setNotifyStatus(1);
			adapter.addProductNotify(v, subjectId);
		} else {
			String userName = CommonUtils.getString2("userName", null);
			Intent intent = null;
			// A remembered userName opens the plain login screen; otherwise the combined
			// login-or-registration screen opens. Both get fromId 3.
			if (userName != null) {
				intent = new Intent(FinancialProductAdapter.activity, LoginActivity.class);
				intent.putExtra("fromId", 3);
				FinancialProductAdapter.activity.startActivity(intent);
				FinancialProductAdapter.activity.finish();
			} else {
				intent = new Intent(FinancialProductAdapter.activity, LoginOrRegistrationActivity.class);
				intent.putExtra("fromId", 3);
				FinancialProductAdapter.activity.startActivity(intent);
				FinancialProductAdapter.activity.finish();
			}
		}
	}
	
}
