package com.evvato.tzg.myaccount;

import android.view.View;

class RedRecordPopupHideListener implements View.OnClickListener{

    final RedRecordActivity activity;

    RedRecordPopupHideListener(RedRecordActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // Closes activity.mDialog; behaves the same as the other popup listeners.
        activity.mDialog.dismiss();
    }
}
