/*
 * Lets a back-key press on a dialog dismiss the activity's loading indicator and then run the
 * activity's back handling.
 */
package com.evvato.tzg.financialproducts;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
	final SubjectDetailActivity activity;

	BackKeyListener(SubjectDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			activity.dismissLoading();
			activity.handleBack();
		}
		// Returning true for every key marks each event as consumed, so the dialog handles no key
		// of its own.
		return true;
	}
}
