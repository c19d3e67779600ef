/*
 * Closes the activity's current dialog and clears its dialog field, doing nothing once the
 * activity is finishing.
 */
package com.evvato.tzg.myaccount;

import android.view.View;

class DialogCancelClickListener implements android.view.View.OnClickListener {
    final InvestorActivity activity;

    DialogCancelClickListener(InvestorActivity investoractivity) {
        activity = investoractivity;
    }

    public void onClick(View view) {
        if (activity != null && !activity.isFinishing()) {
            activity.dialog.dismiss();
            activity.dialog = null;
        }
    }
}
