/*
 * Back-key handler for a dialog on the email-binding screen: a back press dismisses loading and
 * leaves through goBack.
 */
package com.evvato.tzg.accountsetting;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BindingEmailKeyListener implements DialogInterface.OnKeyListener {
    final BindingEmailActivity activity;
    BindingEmailKeyListener(BindingEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // back key pressed
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            activity.dismissLoading();
            activity.goBack();
        }
        // Returning true for every key, back included, consumes them all, so the dialog's own
        // back-key cancel never runs.
        return true;
    }
}
