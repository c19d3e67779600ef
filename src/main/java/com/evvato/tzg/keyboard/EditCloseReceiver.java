/*
 * Hides the MyKeyboard passed to its constructor whenever a broadcast reaches it; the Intent's
 * action and extras are not checked.
 */
package com.evvato.tzg.keyboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 系统对话框关闭（如按下 Home 键）时收起自定义键盘。
 */
class EditCloseReceiver extends BroadcastReceiver {
	final MyKeyboard keyboard;

	EditCloseReceiver(MyKeyboard keyboard) {
		this.keyboard = keyboard;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		keyboard.hideKeyboard();
	}
}
