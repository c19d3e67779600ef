/*
 * Turns a message carrying a target time into a running countdown. It subtracts the recorded
 * server time and, when time remains, cancels the single static countdownTimer held by
 * FinancialProductAdapter2, replaces it with a new one and starts it.
 */
package com.evvato.tzg.adapter;

import android.os.Handler;
import android.os.Message;

import com.evvato.tzg.utils.AppConstants;

/**
 * Starts the shared countdown once a server time has been recorded in
 * AppConstants.sServerTime.
 */
final class CountdownHandler2 extends Handler {
    @Override
	public void handleMessage(final Message msg) {
        switch (msg.what) {
            case 1:
                // The "startTime" extra holds the target instant in milliseconds on the same clock
                // as sServerTime, e.g. 5,060,000 − 5,000,000 leaves 60,000 ms.
                final long startTime = msg.getData().getLong("startTime") - AppConstants.sServerTime;
                if (startTime > 0L) {
                    if (FinancialProductAdapter2.countdownTimer != null) {
                        try {
                            FinancialProductAdapter2.countdownTimer.cancel();
                            FinancialProductAdapter2.countdownTimer = null;
                        } catch (final Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    FinancialProductAdapter2.countdownTimer = new CountdownTimer(this, startTime, 1000L);
                    if (FinancialProductAdapter2.countdownTimer != null) {
                        FinancialProductAdapter2.countdownTimer.start();
                    }
                    break;
                }
                // When the target has already been reached, no timer starts and the method returns
                // without passing the message to the superclass.
                return;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
