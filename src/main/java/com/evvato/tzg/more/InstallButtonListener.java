/*
 * Handles the download dialog's button by its current label, which the download callbacks change.
 * The install label installs the package, and the cancel label stops the running download and
 * returns to the update dialog. Any other label, such as re-download, starts the download again.
 */
package com.evvato.tzg.more;

import android.view.View;

import com.evvato.tzg.R;

class InstallButtonListener implements View.OnClickListener {
    final MoreActivity activity;

    InstallButtonListener(MoreActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(View v){
        if (activity.downloadButton2.getText().equals(activity.getResources().getString(R.string.install))) {
            activity.installApk2();
        } else if (activity.downloadButton2.getText().equals(activity.getResources().getString(R.string.cancel))) {
            try {
                if (activity.downloadHandler!=null){
                    activity.downloadHandler.cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            activity.showUpdateDialog2();
        } else {
            activity.startUpdateDownload();
        }
    }
}
