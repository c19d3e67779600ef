/*
 * Watches a password field and sets grayView's visibility by whether the text is empty. Only
 * afterTextChanged does work; the other two callbacks are required by TextWatcher and left empty.
 */
package com.evvato.tzg.accountsetting;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class ChangeLoginPasswordTextWatcher implements TextWatcher {
    final ChangeLoginPasswordActivity activity;

    ChangeLoginPasswordTextWatcher(ChangeLoginPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Non-empty text hides grayView and enables submitButton. Empty text only shows grayView
        // and does not change submitButton's enabled state.
        if (TextUtils.isEmpty(editable.toString())) {
            activity.grayView.setVisibility(View.VISIBLE);
        } else {
            activity.grayView.setVisibility(View.GONE);
            activity.submitButton.setEnabled(true);
        }
    }
}
