/*
 * Confirm button of deleteDialog. When the network is available it closes the dialog, shows
 * loading and starts requestDeleteMessages. Without network it does nothing, and the dialog stays
 * open.
 */
package com.evvato.tzg.myaccount;

import android.view.View;

import com.evvato.tzg.R;

class MessageListConfirmClickListener implements View.OnClickListener{

    final MessageListActivity activity;

    MessageListConfirmClickListener(MessageListActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        if (activity.isNetworkAvailable(activity)) {

            activity.deleteDialog.dismiss();
            activity.showLoading(R.string.loading);
            activity.requestDeleteMessages();

        }
    }
}
