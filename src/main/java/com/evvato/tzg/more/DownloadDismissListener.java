/*
 * When the download dialog closes, any running download is cancelled and the update dialog is
 * shown again. Closing the progress view therefore both stops the transfer and offers the update
 * again.
 */
package com.evvato.tzg.more;

import android.content.DialogInterface;

class DownloadDismissListener implements DialogInterface.OnDismissListener {
    final MoreActivity activity;

    DownloadDismissListener(MoreActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog){
        try {
            if (activity.downloadHandler!=null){
                activity.downloadHandler.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.showUpdateDialog2();
    }
}
