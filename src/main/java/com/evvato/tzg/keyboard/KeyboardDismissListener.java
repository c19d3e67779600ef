/*
 * Restores the content view's scroll position when the keyboard popup is dismissed.
 */
package com.evvato.tzg.keyboard;

import android.widget.PopupWindow;

class KeyboardDismissListener implements PopupWindow.OnDismissListener{
	final MyKeyboard keyboard;
	
	KeyboardDismissListener(MyKeyboard paramKeyboard){
		this.keyboard = paramKeyboard;
	}
	
	@Override
	public void onDismiss() {
		if(keyboard.scrollOffset > 0){
			final int _scrollOffset = keyboard.scrollOffset;
			// Cleared before scrolling back, so a repeated dismiss finds zero and does not undo
			// the offset twice.
			keyboard.scrollOffset = 0;
			if(keyboard.contentView != null){
				keyboard.contentView.scrollBy(0, -_scrollOffset);
			}				
		}
	}
	
}
