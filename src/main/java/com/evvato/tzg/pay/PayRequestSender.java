package com.evvato.tzg.pay;

import android.app.Activity;
import android.os.Handler;

import securepay.MobileSecurePayer;

/**
 * Hands an order to the pay SDK. The SDK answers on the handler with a Message whose what is the
 * given code and whose obj is its JSON result (ret_code, ret_msg).
 */
public class PayRequestSender {

	public boolean send(String payInfo, Handler handler, int what, Activity activity, boolean testEnv) {
		return new MobileSecurePayer().pay(payInfo, handler, what, activity, testEnv);
	}
}
