/*
 * Holds the MyGridviewKeyboard given at construction and calls its hideKeyboard for every
 * broadcast received, whatever the Intent carries.
 */
package com.evvato.tzg.keyboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收系统关闭对话框的广播，收起键盘
 */
class KeyboardCloseReceiver extends BroadcastReceiver {
	final MyGridviewKeyboard keyboard;

	KeyboardCloseReceiver(MyGridviewKeyboard paramKeyboard) {
		this.keyboard = paramKeyboard;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		keyboard.hideKeyboard();
	}
}
