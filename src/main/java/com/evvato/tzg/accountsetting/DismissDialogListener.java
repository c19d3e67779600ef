/*
 * Click handler that dismisses PasswordListActivity's passwordDialog and then sets that field to
 * null, dropping the activity's reference.
 */
package com.evvato.tzg.accountsetting;

import android.view.View;

class DismissDialogListener implements View.OnClickListener {
  final PasswordListActivity activity;

  DismissDialogListener(PasswordListActivity activity) {
    this.activity = activity;
  }

  public void onClick(View view) {
    activity.passwordDialog.dismiss();
    activity.passwordDialog = null;
  }
}
