/*
 * Confirms the auto-invest dialog: enabling with switchState 1 needs cbProtocol checked, or else a
 * toast asks for agreement and the dialog stays open.
 */
package com.evvato.tzg.myaccount;

import android.view.View;

import com.evvato.tzg.R;

// 同意自动出借协议
class ProtocolAgreeClickListener implements android.view.View.OnClickListener {
    final InvestorActivity activity;
    final int switchState;

    ProtocolAgreeClickListener(InvestorActivity investoractivity, int i) {
    	activity = investoractivity;
    	switchState = i;
    }

    public void onClick(View view) {
		// The check is skipped when cbProtocol is null, and switchState 2 never needs it, so state
		// 2 goes straight to setAutoInvest(2) and closes the dialog.
		if (switchState == 1 && activity.cbProtocol != null && !activity.cbProtocol.isChecked()) {
			activity.showToast(activity.activity.getResources().getString(R.string.agree_auto_invest_protocol));
		} else {
			activity.setAutoInvest(switchState);
			if (activity != null && !activity.isFinishing()) {
				activity.dialog.dismiss();
				activity.dialog = null;
			}
		}
	}
}
