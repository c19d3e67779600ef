package com.evvato.tzg.financialproducts;

class ClearPasswordTask implements Runnable {
    final InvestPasswordListener owner;

    ClearPasswordTask(InvestPasswordListener investpasswordlistener) {
        owner = investpasswordlistener;
    }

    @Override
    public void run() {
        // This runs from the handler after onInputFinish has returned, so the grid is cleared
        // outside that callback.
        owner.owner.passwordKeyboard.clearPassword();
    }
}
