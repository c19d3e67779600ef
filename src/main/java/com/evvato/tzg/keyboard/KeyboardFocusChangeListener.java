/*
 * Hides the keyboard once the watched view loses focus; gaining focus is ignored here.
 */
package com.evvato.tzg.keyboard;

import android.view.View;

/**
 * 
 * @描述：失去焦点，隐藏键盘
 */
class KeyboardFocusChangeListener implements View.OnFocusChangeListener{
	final MyKeyboard keyboard;
	
	KeyboardFocusChangeListener(MyKeyboard paramkeyboard){
		this.keyboard = paramkeyboard;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(!hasFocus){
			keyboard.hideKeyboard();
		}
	}
	
}
