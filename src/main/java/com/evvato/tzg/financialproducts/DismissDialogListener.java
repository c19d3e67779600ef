/*
 * Click handler that dismisses the activity's dialog and then clears the reference, but only while
 * the activity is not finishing. Any exception is printed and swallowed.
 */
package com.evvato.tzg.financialproducts;

import android.view.View;

class DismissDialogListener implements View.OnClickListener {

    final CurrentBaoDetailActivity activity;

    DismissDialogListener(CurrentBaoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            if (activity != null && !activity.isFinishing()) {
                activity.dialog.dismiss();
                activity.dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
