/*
 * Sends the user from CurrentBaoDetailActivity to RechargeActivity with fromId 11, keeps the
 * intent in the activity's intent field, and finishes the detail screen.
 */
package com.evvato.tzg.financialproducts;

import android.content.Intent;
import android.view.View;

import com.evvato.tzg.recharge.RechargeActivity;

class RechargeClickListener implements View.OnClickListener {
	private CurrentBaoDetailActivity activity;
	RechargeClickListener(CurrentBaoDetailActivity a) {
		activity = a;
	}
	@Override
	public void onClick(View v) {
		activity.intent = new Intent(activity,
				RechargeActivity.class);
		activity.intent.putExtra("fromId", 11);
		activity.startActivity(activity.intent);
		activity.finish(); 		
	}
}
