/*
 * Dialog button handler that records isSkipGesture as true through CommonUtils.putBoolean and then
 * dismisses the dialog that was clicked.
 */
package com.evvato.tzg.myaccount;

import android.content.DialogInterface;

import com.evvato.tzg.utils.CommonUtils;

class SkipGestureDialogClickListener implements android.content.DialogInterface.OnClickListener {
    final InvestorActivity activity;

    SkipGestureDialogClickListener(InvestorActivity investoractivity) {
    	activity = investoractivity;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
    	CommonUtils.putBoolean("isSkipGesture", Boolean.valueOf(true));
    	dialoginterface.dismiss();
    }
}
