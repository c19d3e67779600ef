/*
 * Shows the grid keyboard whenever the watched view gains focus; losing focus does nothing here.
 */
package com.evvato.tzg.keyboard;

import android.view.View;

/**
 * 
 * @描述：获得焦点，显示键盘
 */
class GridKeyboardFocusChangeListener implements View.OnFocusChangeListener{
	final MyGridviewKeyboard keyboard;
	
	GridKeyboardFocusChangeListener(MyGridviewKeyboard paramKeyboard){
		this.keyboard = paramKeyboard;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus){
			keyboard.showKeyboard();
		}
	}
	
}
