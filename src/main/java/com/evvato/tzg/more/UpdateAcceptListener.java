/*
 * On click, closes the update dialog and records the choice. updateAble is stored as true and
 * forceUpdate as false, and AppConstants.sUpdateIgnored is set, so the update counts as ignored
 * for the rest of the process.
 */
package com.evvato.tzg.more;

import android.view.View;

import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;

class UpdateAcceptListener implements View.OnClickListener {
    final MoreActivity activity;

    UpdateAcceptListener(MoreActivity activity) {
        this.activity=activity;
    }
    @Override
    public void onClick(View v){
        if (activity.updateDialog!=null){
            if (activity!=null&&!(activity.isFinishing())) {
                activity.updateDialog.dismiss();
            }
        }
        CommonUtils.putBoolean("updateAble", true);
        CommonUtils.putBoolean("forceUpdate", false);
        AppConstants.sUpdateIgnored=true;
    }
}
