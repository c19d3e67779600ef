/*
 * Opens PhoneTransactionActivity with fromId 8 and then finishes InvestorActivity.
 */
package com.evvato.tzg.myaccount;

import android.content.Intent;
import android.view.View;

import com.evvato.tzg.accountsetting.PhoneTransactionActivity;

// 进入手机交易设置
class PhoneTransactionClickListener implements android.view.View.OnClickListener {
    final InvestorActivity activity;

    PhoneTransactionClickListener(InvestorActivity investoractivity) {
    	activity = investoractivity;
    }

    public void onClick(View view) {
        try {
            Intent intent = new Intent(activity, PhoneTransactionActivity.class);
            intent.putExtra("fromId", 8);
            activity.startActivity(intent);
            // If starting the activity throws, finish is skipped and the exception is only
            // printed, so the user stays on this screen.
            activity.finish();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
