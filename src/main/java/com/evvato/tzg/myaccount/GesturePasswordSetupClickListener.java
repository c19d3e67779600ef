/*
 * Dialog button handler that opens SetupGesturePasswordActivity with setupGestureCode set to 1 and
 * then finishes InvestorActivity.
 */
package com.evvato.tzg.myaccount;

import android.content.DialogInterface;
import android.content.Intent;

import com.evvato.tzg.accountsetting.SetupGesturePasswordActivity;

class GesturePasswordSetupClickListener implements android.content.DialogInterface.OnClickListener {
    final InvestorActivity activity;

    GesturePasswordSetupClickListener(InvestorActivity investoractivity) {
        activity = investoractivity;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        Intent intent = new Intent(activity, SetupGesturePasswordActivity.class);
        intent.putExtra("setupGestureCode", 1);
        activity.startActivity(intent);
        // Finishing removes InvestorActivity from the back stack, so pressing Back from the
        // gesture screen does not return here.
        activity.finish();
    }
}
