/*
 * Closes the keyboard's popup when Back is pressed while the popup exists and is showing.
 */
package com.evvato.tzg.keyboard;

import android.view.KeyEvent;
import android.view.View;

class KeyboardKeyListener implements View.OnKeyListener{
	final MyKeyboard keyboard;
	
	KeyboardKeyListener(MyKeyboard paramKeyboard){
		this.keyboard = paramKeyboard;
	}
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(keyboard.popupWindow != null){
				if(keyboard.popupWindow.isShowing()){
					keyboard.popupWindow.dismiss();
				}
			}
		}
		// False leaves the key unconsumed, so Back still reaches the other handlers after the
		// popup has been closed.
		return false;
	}
	
}
