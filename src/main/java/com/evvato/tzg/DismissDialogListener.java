/*
 * Dialog button handler that only closes the dialog it belongs to; BaseActivity.showExitDialog
 * uses it for Cancel, and a failure while dismissing is only logged.
 */
package com.evvato.tzg;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	
	final BaseActivity activity;
	
	DismissDialogListener(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		try{
			dialog.dismiss();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
