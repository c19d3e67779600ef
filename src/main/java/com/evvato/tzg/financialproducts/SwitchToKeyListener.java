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
        // Back on key-down leaves the screen. Returning true consumes every key, so
        // the dialog never handles any key itself.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            activity.dismissLoading();
            activity.goBack();
        }

        return true;
    }
}
