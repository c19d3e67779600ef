/*
 * Clears the confirm popup's password keyboard when InvestPasswordListener2 posts it.
 */
package com.evvato.tzg.financialproducts;

class ResetKeyboardTask implements Runnable{
	
	final InvestPasswordListener2 listener;
	 
	ResetKeyboardTask(InvestPasswordListener2 listener){
		this.listener = listener;
	}
	
	@Override
	public void run() {
		
		listener.popup.passwordKeyboard.clearPassword();
	}

}
