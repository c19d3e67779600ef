package com.evvato.tzg.myaccount;

import android.view.View;

class RedRecordPopupDismissListener implements View.OnClickListener {

    final RedRecordActivity activity;

    RedRecordPopupDismissListener(RedRecordActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // Closes activity.mDialog; behaves the same as the other popup listeners.
        activity.mDialog.dismiss();
    }
}
