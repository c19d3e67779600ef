/*
 * Back-key handler for a dialog on the set-transaction-password screen: a back press dismisses
 * loading and leaves through goBack.
 */
package com.evvato.tzg.accountsetting;

import android.content.DialogInterface;
import android.view.KeyEvent;

class SetupTransactionPasswordKeyListener implements DialogInterface.OnKeyListener {
    final SetupTransactionPasswordActivity activity;
    SetupTransactionPasswordKeyListener(SetupTransactionPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // back key pressed
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            activity.dismissLoading();
            activity.goBack();
        }

        // Every key is consumed here, back included, so the dialog's default handling never runs.
        return true;
    }
}
