/*
 * On click, opens PhoneTransactionActivity with fromId 11, keeping the Intent in the detail
 * activity's intent field. It then finishes CurrentBaoDetailActivity so that screen leaves the
 * back stack.
 */
package com.evvato.tzg.financialproducts;

import android.content.Intent;
import android.view.View;

import com.evvato.tzg.accountsetting.PhoneTransactionActivity;

class ToPhoneTransactionClickListener implements View.OnClickListener {
    final CurrentBaoDetailActivity activity;

    ToPhoneTransactionClickListener(CurrentBaoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.intent = new Intent(activity, PhoneTransactionActivity.class);
        activity.intent.putExtra("fromId", 11);
        activity.startActivity(activity.intent);
        activity.finish();
    }
}
