/*
 * Closes the dialog held by a CurrentBaoDetailActivity when it is showing, and then clears the
 * activity's reference to that dialog.
 */
package com.evvato.tzg.financialproducts;

import android.view.View;

/**
 * 取消
 */

class CurrentBaoDismissClickListener implements View.OnClickListener {
    final CurrentBaoDetailActivity activity;

    CurrentBaoDismissClickListener(CurrentBaoDetailActivity currentDepositoryDetailActivity) {
        this.activity = currentDepositoryDetailActivity;
    }

    @Override
    public void onClick(View view) {
        if (activity.dialog != null && activity.dialog.isShowing()) {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.dialog.dismiss();
            // Clearing the field makes later null checks treat the dialog as gone.
            activity.dialog = null;
        }
    }
}
