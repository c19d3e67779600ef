/*
 * Click listener that closes the detail activity's dialog, but only while the dialog is showing
 * and the activity is not finishing, then clears the field.
 */
package com.evvato.tzg.financialproducts;

import android.view.View;
import android.view.View.OnClickListener;

class CurrentBaoDismissListener implements OnClickListener {
	final CurrentBaoDetailActivity activity;

	CurrentBaoDismissListener(CurrentBaoDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.dialog != null && activity.dialog.isShowing()
				&& activity != null && !activity.isFinishing()) {
			activity.dialog.dismiss();
			activity.dialog = null;
		}
	}
}
