/*
 * Makes a dialog shown by SalesPromotionActivity respond to the back key by dismissing loading and
 * leaving the screen.
 */
package com.evvato.tzg.find;

import android.content.DialogInterface;
import android.view.KeyEvent;

class SalesPromotionKeyListener implements DialogInterface.OnKeyListener{
    final SalesPromotionActivity activity;

    SalesPromotionKeyListener(SalesPromotionActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Acts only on back key-down, yet returns true for every key, so the dialog itself handles
        // no keys.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            activity.dismissLoading();
            activity.goBack();
        }
        return true;
    }
}
