/*
 * Runs the detail screen's dismiss-loading and back steps when Back goes down. It returns true for
 * every key event, so the dialog itself never reacts to any key, Back included.
 */
package com.evvato.tzg.financialproducts;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener2 implements DialogInterface.OnKeyListener {
	
	final FixedBaoDetailActivity activity;
	
	BackKeyListener2(FixedBaoDetailActivity a) {
		this.activity = a;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			activity.dismissLoading();
			activity.handleBack();
		}
		return true;
	}

}
