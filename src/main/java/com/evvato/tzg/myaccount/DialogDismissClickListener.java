/*
 * Dismisses InvestorActivity's dialog and sets the field to null, skipping both steps while the
 * activity is finishing.
 */
package com.evvato.tzg.myaccount;

import android.view.View;

class DialogDismissClickListener implements android.view.View.OnClickListener {
    final InvestorActivity activity;

    DialogDismissClickListener(InvestorActivity investoractivity) {
    	activity = investoractivity;
    }

    public void onClick(View v) {
        if (activity != null && !activity.isFinishing()) {
            activity.dialog.dismiss();
            activity.dialog = null;
        }
    }
}
