/*
 * Dismiss handler for the download dialog: closing it cancels the running download and goes back
 * to the update dialog.
 */
package com.evvato.tzg;

import android.content.DialogInterface;

class DownloadDialogDismissListener implements DialogInterface.OnDismissListener {
	
	final BaseActivity activity;
	
	DownloadDialogDismissListener(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		
		try{
			if(activity.downloadTask != null){
				activity.downloadTask.cancel();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		activity.showUpdateDialog();
	}						
}
