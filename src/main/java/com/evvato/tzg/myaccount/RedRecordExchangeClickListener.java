/*
 * Exchange button. If the code field is empty it shows a prompt toast; otherwise it shows loading
 * and passes the entered text to exchangeRedCode. The text is not trimmed, so a code made only of
 * spaces is still sent.
 */
package com.evvato.tzg.myaccount;

import android.text.TextUtils;
import android.view.View;

import com.evvato.tzg.R;

class RedRecordExchangeClickListener implements View.OnClickListener{

    final RedRecordActivity activity;

    RedRecordExchangeClickListener(RedRecordActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        if (TextUtils.isEmpty(activity.etExchangeCode.getText().toString())) {

            activity.showToast(activity.getString(R.string.input_exchange_code));

        }else{

            activity.showLoading(R.string.loading);
            activity.exchangeRedCode(activity.etExchangeCode.getText().toString());
        }
    }
}
