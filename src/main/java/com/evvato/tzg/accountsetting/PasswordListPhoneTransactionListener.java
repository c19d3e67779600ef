/*
 * Click handler that opens PhoneTransactionActivity and finishes PasswordListActivity, so the list
 * is not left on the back stack. Any exception is printed and the click is ignored.
 */
package com.evvato.tzg.accountsetting;

import android.content.Intent;
import android.view.View;

class PasswordListPhoneTransactionListener implements View.OnClickListener {
  final PasswordListActivity activity;

  PasswordListPhoneTransactionListener(PasswordListActivity activity) {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    try
    {
      Intent intent = new Intent(this.activity, PhoneTransactionActivity.class);
      this.activity.startActivity(intent);
      this.activity.finish();
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
