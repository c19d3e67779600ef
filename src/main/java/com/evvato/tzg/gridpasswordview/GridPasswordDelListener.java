/*
 * Clears the last filled password slot of a GridPasswordView when delete is pressed and notifies
 * its listeners.
 */
package com.evvato.tzg.gridpasswordview;

class GridPasswordDelListener implements ImeDelBugFixedEditText.DelKeyEventListener {
    final GridPasswordView gridPasswordView;

    GridPasswordDelListener(GridPasswordView gridPasswordView){
        this.gridPasswordView = gridPasswordView;
    }

    @Override
    public void onDelPressed() {
        // Scans from the last slot backward. The first non-null slot is cleared and reported, and
        // empty slots passed on the way also get their boxes cleared. For example, slots [1, 2,
        // null] lose only the 2. If every slot is empty, nothing is dispatched.
        for (int i = gridPasswordView.passwords.length - 1; i >= 0; i--) {
            if (gridPasswordView.passwords[i] != null) {
                gridPasswordView.passwords[i] = null;
                gridPasswordView.boxes[i].setText(null);
                this.gridPasswordView.dispatchPasswordChanged();
                return;
            }
            gridPasswordView.boxes[i].setText(null);
        }
    }
}
