/*
 * Runnable that clears the confirm popup's password grid when posted through the owner's handler.
 */
package com.evvato.tzg.financialproducts;

class ClearPasswordTask2 implements Runnable {
	private TransactionPasswordListener4 owner;
	ClearPasswordTask2(TransactionPasswordListener4 o) {
		owner = o;
	}
	
	@Override
	public void run() {
		owner.popup.passwordKeyboard.clearPassword();
	}
}
