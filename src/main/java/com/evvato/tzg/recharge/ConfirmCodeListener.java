/*
 * Submits the SMS code from the confirmation dialog: an empty field shows a prompt; otherwise, if
 * the network is available, it stores the code on the activity, shows loading and sends the
 * confirm request.
 */
package com.evvato.tzg.recharge;

import android.view.View;

import com.evvato.tzg.R;

class ConfirmCodeListener implements View.OnClickListener{
    
    final RechargeOrderCallback owner;
    
    ConfirmCodeListener(RechargeOrderCallback owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if(owner.activity.codeInput.getText().toString().length() == 0){
            owner.activity.showToast(owner.activity.getResources().getString(R.string.input_verify_code));
        }else{
            if(owner.activity.isNetworkAvailable(owner.activity)){
                owner.activity.smsCode = owner.activity.codeInput.getText().toString();
                owner.activity.showLoading(R.string.loading);
                owner.activity.sendConfirmRequest();
            }
        }
    }
    
}
