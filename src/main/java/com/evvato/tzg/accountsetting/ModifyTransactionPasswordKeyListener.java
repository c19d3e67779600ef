/*
 * Dialog key listener. A back key press hides loading and calls goBack. Returning true consumes
 * every key, so the dialog never handles any key itself.
 */
package com.evvato.tzg.accountsetting;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ModifyTransactionPasswordKeyListener implements DialogInterface.OnKeyListener {

	private final ModifyTransactionPasswordActivity activity;

	public ModifyTransactionPasswordKeyListener(
			ModifyTransactionPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_DOWN) {
			activity.dismissLoading();
			activity.goBack();		
		}
		return true;
	}

}
