/*
 * Opens RechargeActivity with fromId 11 and then finishes InvestorActivity; if starting it throws,
 * the exception is printed and the screen stays open.
 */
package com.evvato.tzg.myaccount;

import android.content.Intent;
import android.view.View;

import com.evvato.tzg.recharge.RechargeActivity;

class RechargeClickListener implements android.view.View.OnClickListener {
	final InvestorActivity activity;

	RechargeClickListener(InvestorActivity investoractivity) {
		activity = investoractivity;
	}

	public void onClick(View view) {
		try {
			Intent intent = new Intent(activity, RechargeActivity.class);
			intent.putExtra("fromId", 11);
			activity.startActivity(intent);
			activity.finish();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
