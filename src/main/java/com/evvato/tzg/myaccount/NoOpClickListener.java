/*
 * Click listener whose onClick does nothing and which keeps an InvestorActivity reference it never
 * uses.
 */
package com.evvato.tzg.myaccount;

import android.view.View;

class NoOpClickListener implements android.view.View.OnClickListener {
    final InvestorActivity activity;

    NoOpClickListener(InvestorActivity investoractivity) {
        activity = investoractivity;
    }

    public void onClick(View view) {
    	
    }
}
