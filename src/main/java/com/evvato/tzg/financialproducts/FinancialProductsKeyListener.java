package com.evvato.tzg.financialproducts;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back key down calls dismissLoading, then showExitDialog. Returning true consumes every key
 * sent to the dialog.
 */
class FinancialProductsKeyListener implements
        DialogInterface.OnKeyListener {

    final FinancialPproductsActivity activity;

    FinancialProductsKeyListener(FinancialPproductsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode,
                         KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            activity.dismissLoading();
            activity.showExitDialog(activity);
        }
        return true;
    }
}
