/*
 * Download handler of the update dialog: it closes the dialog, disables the button that was
 * pressed and starts downloadUpdate.
 */
package com.evvato.tzg;

import android.view.View;

class UpdateDownloadClickListener implements View.OnClickListener {
	
	final BaseActivity activity;
	
	UpdateDownloadClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	
	@Override
	public void onClick(View v) {

		if(BaseActivity.currentDialog != null && 
				activity != null && activity.isFinishing() == false){			
			BaseActivity.currentDialog.dismiss();
		}
		
		if(activity.downloadButton != null){
			// Disabling the button keeps repeated taps from starting another download while the
			// dialog closes.
			activity.downloadButton.setEnabled(false);
		}
		
		activity.downloadUpdate();
	}							
}
