/*
 * Starts the one shared countdown on a what-1 message: it takes startTime from the bundle,
 * subtracts AppConstants.sServerTime, cancels any running timer and starts a CountdownTextTimer
 * that ticks each second.
 */
package com.evvato.tzg.adapter;

import android.os.Handler;
import android.os.Message;

import com.evvato.tzg.utils.AppConstants;

final class CountdownHandler extends Handler {
	
	CountdownHandler() {
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				Long aBout5MinsTime = msg.getData().getLong("startTime");
				// Example: a startTime of 1,000,000 minus a server time of 940,000 leaves 60,000
				// ms, which is sixty ticks; a result of zero or less returns without starting
				// anything.
				Long time = aBout5MinsTime - AppConstants.sServerTime;
				if (time <= 0) {
					return;
				}
				if (FinancialProductAdapter.cdt != null) {
					try {
						FinancialProductAdapter.cdt.cancel();
						FinancialProductAdapter.cdt = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				FinancialProductAdapter.cdt = new CountdownTextTimer(this, time, 1000);
				if (FinancialProductAdapter.cdt != null) {
					FinancialProductAdapter.cdt.start();
				}
				break;
			default:
				break;
		}
		super.handleMessage(msg);
	}
}
