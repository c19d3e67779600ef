/*
 * Closes the grid keyboard's popup when Back is pressed while the popup exists and is showing.
 */
package com.evvato.tzg.keyboard;

import android.view.KeyEvent;
import android.view.View;

class GridKeyboardKeyListener implements View.OnKeyListener{
	final MyGridviewKeyboard keyboard;
	
	GridKeyboardKeyListener(MyGridviewKeyboard paramKeyboard){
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
		// Returning false leaves the key unconsumed, so other handlers still receive Back,
		// including after the popup was closed.
		return false;
	}
	
}
