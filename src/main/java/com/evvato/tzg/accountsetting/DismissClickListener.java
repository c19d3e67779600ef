/*
 * Dialog button listener that closes the dialog it is attached to, printing any exception thrown
 * while dismissing.
 */
package com.evvato.tzg.accountsetting;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener{
	final AccountSettingActivity activity;
	
	DismissClickListener(AccountSettingActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
