/*
 * Dialog key listener for the main activity: when the back key goes down, it closes the loading
 * dialog and then shows the exit dialog.
 */
package com.evvato.tzg.home;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
    final MainActivity activity;
    BackKeyListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            activity.dismissLoading();
            activity.showExitDialog(activity);
        }
        // Returning true for every key, back or not, means the dialog never handles a key itself.
        return true;
    }
}
