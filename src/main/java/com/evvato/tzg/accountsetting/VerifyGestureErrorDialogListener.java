/*
 * Handles OK on the dialog shown once gesture attempts run out. It clears user data, opens
 * LoginActivity and finishes the verification screen, reaching that activity through the parent
 * listener.
 */
package com.evvato.tzg.accountsetting;

import android.content.DialogInterface;
import android.content.Intent;

import com.evvato.tzg.myaccount.LoginActivity;

class VerifyGestureErrorDialogListener implements DialogInterface.OnClickListener {
    final VerifyGesturePasswordListener parent;
    VerifyGestureErrorDialogListener(VerifyGesturePasswordListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.activity.clearUserData(1);
        parent.activity.startActivity(new Intent(parent.activity, LoginActivity.class));
        parent.activity.finish();
    }
}
