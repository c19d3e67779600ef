/*
 * Key listener for a dialog shown by FinancialCategoryActivity. On back key down it dismisses
 * loading, starts FinancialPproductsActivity and finishes the current activity.
 */
package com.evvato.tzg.financialproducts;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

class FinancialCategoryKeyListener implements
        DialogInterface.OnKeyListener {

    final FinancialCategoryActivity activity;

    FinancialCategoryKeyListener(FinancialCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode,
                         KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            activity.dismissLoading();
            activity.startActivity(new Intent(activity,
                    FinancialPproductsActivity.class));
            activity.finish();
        }
        // Returning true consumes every key, including back key up, so the dialog never handles a
        // key itself.
        return true;
    }
}
