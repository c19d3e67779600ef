/*
 * Click listener that closes the activity's callDialog and clears the reference. It does nothing
 * once the activity is finishing or the dialog is already gone.
 */
package com.evvato.tzg.more;

import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final MoreActivity activity;

    DialogDismissListener(MoreActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(View v){
        if (activity!=null&&!(activity.isFinishing())) {
            if (activity.callDialog!=null) {
                activity.callDialog.dismiss();
                activity.callDialog=null;
            }
        }
    }
}
