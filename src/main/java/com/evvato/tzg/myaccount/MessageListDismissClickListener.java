/*
 * Closes activity.deleteDialog on click, without sending any request or touching the message list.
 */
package com.evvato.tzg.myaccount;

import android.view.View;

class MessageListDismissClickListener implements View.OnClickListener{

    final MessageListActivity activity;

    MessageListDismissClickListener(MessageListActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.deleteDialog.dismiss();
    }
}
