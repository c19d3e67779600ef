/*
 * Button handler for the email-binding success dialog: it dismisses the dialog and returns through
 * goBack.
 */
package com.evvato.tzg.accountsetting;

import android.app.AlertDialog;
import android.view.View;

class BindingEmailDialogClickListener implements View.OnClickListener {
    final BindingEmailActivity activity;
    final AlertDialog dialog;
    BindingEmailDialogClickListener(BindingEmailActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // If the activity is already finishing, the click does nothing at all, and the dialog is
        // not dismissed either.
        if ((activity != null) && (!activity.isFinishing())) {
            dialog.dismiss();
            activity.goBack();
        }
    }
}
