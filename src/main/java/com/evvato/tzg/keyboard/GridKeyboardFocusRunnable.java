/*
 * Moves focus to the grid keyboard view, also as a touch focus, and, when its keyboard is enabled,
 * hides the system soft input before showing the custom keyboard.
 */
package com.evvato.tzg.keyboard;

class GridKeyboardFocusRunnable implements Runnable{
	final MyGridviewKeyboard keyboard;
	
	GridKeyboardFocusRunnable(MyGridviewKeyboard paramKeyboard){
		this.keyboard = paramKeyboard;
	}
	
	@Override
	public void run() {
		keyboard.requestFocus();
		keyboard.requestFocusFromTouch();
		if(keyboard.keyboardEnabled){
			keyboard.hideSoftInput();		
			keyboard.showKeyboard();
		}
	}	
}
