/*
 * Asks for a new SMS code from the confirmation dialog: when the network is available it shows
 * loading and repeats the charge request through the activity; otherwise nothing happens.
 */
package com.evvato.tzg.recharge;

import android.view.View;

import com.evvato.tzg.R;

class ResendCodeListener implements View.OnClickListener{
    
    final RechargeOrderCallback owner;
    
    ResendCodeListener(RechargeOrderCallback owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if(owner.activity.isNetworkAvailable(owner.activity)){
            owner.activity.showLoading(R.string.loading);
            owner.activity.sendChargeRequestAgain();
        }
    }
    
}
