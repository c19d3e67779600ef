/*
 * Close-button listener for the announcement dialog from MainActivity.showNoticeDialog. It
 * dismisses the activity's noticeDialog and clears the field, but only while the activity is not
 * finishing and a dialog is still held, so a second tap does nothing.
 */
package com.evvato.tzg.home;

import android.view.View;

class NoticeCloseListener implements View.OnClickListener {
                
                final MainActivity activity;
                
                NoticeCloseListener(MainActivity activity) {
                                this.activity = activity;
                }
                
                @Override
                public void onClick(View v) {
                                if ((activity != null) && (!activity.isFinishing())
                                                                && (activity.noticeDialog != null)) {
                                                
                                                activity.noticeDialog.dismiss();
                                                activity.noticeDialog = null;
                                }
                }
}
