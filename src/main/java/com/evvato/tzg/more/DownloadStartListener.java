/*
 * Starts the update download on click. It closes the update dialog and disables the download
 * button so repeated taps can't launch a second download, then calls startUpdateDownload.
 */
package com.evvato.tzg.more;

import android.view.View;

class DownloadStartListener implements View.OnClickListener {
    final MoreActivity activity;

    DownloadStartListener(MoreActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(View v){
        if (activity.updateDialog!=null){
            if (activity!=null&&!(activity.isFinishing())) {
                activity.updateDialog.dismiss();
            }
        }
        if (activity.downloadButton2!=null){
            activity.downloadButton2.setEnabled(false);
        }
        activity.startUpdateDownload();
    }
}
