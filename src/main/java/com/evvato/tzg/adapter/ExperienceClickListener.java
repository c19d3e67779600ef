/*
 * Reacts to a tap on an experience product's reminder button. With a stored token it marks the
 * item and asks the adapter to send the request; otherwise it opens a login screen and closes the
 * current activity.
 */
package com.evvato.tzg.adapter;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.evvato.tzg.models.ExperienceProduct;
import com.evvato.tzg.myaccount.LoginActivity;
import com.evvato.tzg.myaccount.LoginOrRegistrationActivity;
import com.evvato.tzg.utils.CommonUtils;

class ExperienceClickListener implements OnClickListener {
	final FinancialProductAdapter adapter;
	final int position;
	final int subjectId;
	ExperienceClickListener(FinancialProductAdapter adapter, int position, int subjectId) {
		super();
		this.adapter = adapter;
		this.position = position;
		this.subjectId = subjectId;
	}
	
	@Override
	public void onClick(View v) {
		if (CommonUtils.getString2("token", null) != null) {
			((ExperienceProduct) adapter.getItem(position)).setNotifyStatus(1);
			adapter.addExperienceNotify(v, subjectId);
		} else {
			int type = CommonUtils.getIntPreference("userType", -1);
			Intent intent = null;
			// A stored userType opens the plain login screen; without one, the
			// login-or-registration screen opens.
			if (type != -1) {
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
