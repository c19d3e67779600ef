package com.evvato.tzg.myaccount;

import android.view.View;

class RedRecordPopupCloseListener implements View.OnClickListener {

    final RedRecordActivity activity;

    RedRecordPopupCloseListener(RedRecordActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // Closes activity.mDialog; behaves the same as the other popup listeners.
        activity.mDialog.dismiss();
    }
}
