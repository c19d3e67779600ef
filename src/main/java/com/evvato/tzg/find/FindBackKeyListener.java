/*
 * Handles keys on FindActivity's loading dialog: pressing back closes the dialog and opens the
 * exit dialog.
 */
package com.evvato.tzg.find;

import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.view.KeyEvent;

class FindBackKeyListener implements OnKeyListener {
	final FindActivity activity;

	FindBackKeyListener(FindActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			activity.dismissLoading();
			activity.showExitDialog(activity);
		}
		// Returning true for every key, including back's key-up, keeps the dialog from handling
		// any key itself.
		return true;
	}
}
