package com.evvato.tzg.accountsetting;

import android.content.Intent;
import android.view.View;

class PasswordListPhoneTransactionListener implements View.OnClickListener {
  final PasswordListActivity activity;

  PasswordListPhoneTransactionListener(PasswordListActivity activity) {
    this.activity = activity;
  }

  /**
   * Opens PhoneTransactionActivity and closes the list. A failure is only logged, so the click
   * does nothing.
   */
  public void onClick(View paramView)
  {
    try
    {
      Intent localIntent = new Intent(this.activity, PhoneTransactionActivity.class);
      this.activity.startActivity(localIntent);
      this.activity.finish();
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
}
