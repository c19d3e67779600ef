/*
 * Receives the outcome of a recharge step as a message and turns it into navigation on
 * RechargeActivity. Message what 1 carries a JSON string in obj. When the checked field reads
 * "0000", RechargeSucceedActivity opens and the screen closes. Any other value, a parse failure,
 * or any other what re-enables the confirm button so the user can retry.
 */
package com.evvato.tzg.recharge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

class RechargeHandler extends Handler {

	final RechargeActivity activity;

	RechargeHandler(RechargeActivity activity) {
		this.activity = activity;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void handleMessage(Message msg) {

		// The cast runs before the switch, so obj must be a String or null for every what value,
		// not only for 1.
		String result = (String) msg.obj;

		switch (msg.what) {
		case 1:
			try {
				JSONObject json = new JSONObject(result);
				if (json.has("") && json.getString("").equals("0000")) {

					Intent intent = new Intent(activity, RechargeSucceedActivity.class);
					intent.putExtra("", activity.detailId);
					intent.putExtra("fromId", activity.fromId);
					intent.putExtra("orderNum", activity.accountInfo.getNoOrder());
					intent.putExtra("amount", activity.amount);

					// No time is read from the reply; the device clock at handling time is passed
					// on as the recharge time.
					Date date = new Date();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String dtime = sdf.format(date);
					intent.putExtra("dtRechargeStr", dtime);

					if (activity.returnUrl != null) {
						intent.putExtra("url", activity.returnUrl);
					}
					activity.startActivity(intent);
					activity.finish();
				} else {
					activity.confirmButton.setEnabled(true);
					activity.showToast(json.getString(""));
				}
			} catch (Exception e) {
				activity.confirmButton.setEnabled(true);
				e.printStackTrace();
			}
			break;
		default:
			activity.confirmButton.setEnabled(true);
			break;
		}
		super.handleMessage(msg);
	}
}
