/*
 * Routes hardware delete key presses on a GridPasswordView to its delListener, so key events and
 * other delete paths share one handler.
 */
package com.evvato.tzg.gridpasswordview;

import android.view.KeyEvent;
import android.view.View;

class GridPasswordKeyListener implements View.OnKeyListener {
    final GridPasswordView gridPasswordView;

    GridPasswordKeyListener(GridPasswordView gridPasswordView){
        this.gridPasswordView = gridPasswordView;
    }


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean isConsumed = false;
        // Only the key-down of KEYCODE_DEL is consumed. Key-up and all other keys return false, so
        // the view handles them normally.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
            gridPasswordView.delListener.onDelPressed();
            isConsumed = true;
        }
        return isConsumed;
    }
}
