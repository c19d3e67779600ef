/*
 * TimerTask that asks the system input method service to show the soft keyboard for the activity's
 * exchange-code field. Its run executes on the Timer's thread.
 */
package com.evvato.tzg.myaccount;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class RedRecordShowKeyboardTask  extends TimerTask {

    final RedRecordActivity activity;

    RedRecordShowKeyboardTask(RedRecordActivity activity) {

        super();

        this.activity = activity;
    }

    @Override
    public void run() {

        InputMethodManager inputManager = (InputMethodManager) activity.etExchangeCode.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // Flag 0 requests the keyboard without the SHOW_IMPLICIT or SHOW_FORCED options.
        inputManager.showSoftInput(activity.etExchangeCode, 0);
    }
}
