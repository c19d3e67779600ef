package com.evvato.tzg.financialproducts;

import android.content.DialogInterface;
import android.view.KeyEvent;

class SwitchToKeyListener implements DialogInterface.OnKeyListener {
    final SwitchToActivity activity;

    SwitchToKeyListener(SwitchToActivity switchToActivity) {
        activity = switchToActivity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Key code 4 is Back and action 0 is ACTION_DOWN. Returning true consumes every key, so
        // the dialog never handles any key itself.
        if ((keyCode == 4) && (event.getAction() == 0)) {
            activity.dismissLoading();
            activity.goBack();
        }

        return true;
    }
}
