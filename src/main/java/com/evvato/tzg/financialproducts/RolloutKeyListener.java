/*
 * Handles key events for a dialog over a RolloutActivity: pressing back dismisses the activity's
 * loading view and calls its goBack.
 */
package com.evvato.tzg.financialproducts;

import android.content.DialogInterface;
import android.view.KeyEvent;

class RolloutKeyListener implements DialogInterface.OnKeyListener{
	final RolloutActivity activity;
	
	RolloutKeyListener(RolloutActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
			&& event.getAction() == KeyEvent.ACTION_DOWN) {

			activity.dismissLoading();
			activity.goBack();
		
		}
		// Returns true for every key, so the dialog never handles any key itself; back acts only
		// on the down event, so the matching up event does nothing.
		return true;
	}
}
