/*
 * Closes and clears the activity's dialog unless the activity is finishing, then enables
 * llAvailable.
 */
package com.evvato.tzg.myaccount;

import android.view.View;

class DismissAndEnableClickListener implements android.view.View.OnClickListener {
    final InvestorActivity activity;

    DismissAndEnableClickListener(InvestorActivity investoractivity) {
    	activity = investoractivity;
    }

    public void onClick(View view) {
        if (activity != null && !activity.isFinishing()) {
            activity.dialog.dismiss();
            activity.dialog = null;
        }
        // This runs outside the finishing check, so llAvailable is re-enabled even when the dialog
        // is left alone.
        activity.llAvailable.setEnabled(true);
    }
}
