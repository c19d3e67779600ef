/*
 * Click handler for the download dialog button, which picks its action from the button's current
 * label: install the APK, cancel the download, or start it again.
 */
package com.evvato.tzg;

import android.view.View;

class DownloadButtonListener implements View.OnClickListener {
	
	final BaseActivity activity;
	
	DownloadButtonListener(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {				
		if(activity.downloadButton.getText().equals(activity.getResources().getString(R.string.install))){
			activity.installApk();						
		}else{
			
			if(activity.downloadButton.getText().equals(activity.getResources().getString(R.string.cancel))){
				try {
					if(activity.downloadTask != null){
						activity.downloadTask.cancel();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				// After cancelling, the user returns to the update dialog.
				activity.showUpdateDialog();
			}else {
				// Reached for the re-download label that DownloadCallback sets after an error.
				activity.downloadUpdate();
			}
		}
	}
}
