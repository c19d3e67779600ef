/*
 * Closes the confirmation dialog that RechargeOrderCallback stores on the activity, without
 * sending any request.
 */
package com.evvato.tzg.recharge;

import android.view.View;

class CancelDialogListener implements View.OnClickListener{

    final RechargeOrderCallback owner;
    
    CancelDialogListener(RechargeOrderCallback owner){
        this.owner = owner;
    }
    
    @Override
    public void onClick(View v) {
        owner.activity.alertDialog.dismiss();
    }
    
}
