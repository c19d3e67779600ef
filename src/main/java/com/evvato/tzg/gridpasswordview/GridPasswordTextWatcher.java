/*
 * Copies typing in GridPasswordView's single inputEdit into its per-character passwords slots and
 * boxes. The field is kept holding at most the first character, so each later keystroke produces
 * two characters, the second being the new input. Text of any other length is ignored.
 */
package com.evvato.tzg.gridpasswordview;

import android.text.Editable;
import android.text.TextWatcher;

class GridPasswordTextWatcher implements TextWatcher {
    final GridPasswordView gridPasswordView;

    GridPasswordTextWatcher(GridPasswordView gridPasswordView){
        this.gridPasswordView = gridPasswordView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s == null) {
            return;
        }
        String input = s.toString();
        // One character means the first was typed into an empty field; it fills slot 0.
        if (input.length() == 1) {
            gridPasswordView.passwords[0] = input;
            gridPasswordView.boxes[0].setText(input);
            this.gridPasswordView.dispatchPasswordChanged();
        } else if (input.length() == 2) {
            // The new character fills the first empty slot and is dropped when every slot is full.
            // The field is then reset to slot 0's value with the cursor after it. For example, "5"
            // then "7" gives "57", 7 fills slot 1, and the field returns to "5".
            String numStr = input.substring(1);
            for (int i = 0; i < gridPasswordView.passwords.length; i++) {
                if (gridPasswordView.passwords[i] == null) {
                    gridPasswordView.passwords[i] = numStr;
                    gridPasswordView.boxes[i].setText(numStr);
                    gridPasswordView.dispatchPasswordChanged();
                    break;
                }
            }
            // The watcher is detached around the reset so that setText does not re-enter
            // onTextChanged.
            gridPasswordView.inputEdit.removeTextChangedListener(this);
            gridPasswordView.inputEdit.setText(gridPasswordView.passwords[0]);
            gridPasswordView.inputEdit.setSelection(1);
            gridPasswordView.inputEdit.addTextChangedListener(this);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
