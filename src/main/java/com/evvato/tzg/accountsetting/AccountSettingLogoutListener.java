/*
 * Logs the user out when the dialog button is pressed: it clears stored user data, calls
 * JPushInterface.setAlias with an empty alias, opens LoginActivity and finishes the settings
 * screen.
 */
package com.evvato.tzg.accountsetting;

import android.content.DialogInterface;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.evvato.tzg.myaccount.LoginActivity;

class AccountSettingLogoutListener implements DialogInterface.OnClickListener {
    final AccountSettingActivity activity;
    AccountSettingLogoutListener(AccountSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.clearUserData(1);
        JPushInterface.setAlias(activity, "", null);
        activity.startActivity(new Intent(activity, LoginActivity.class));
        // finish() removes this screen, so back from LoginActivity does not land on it.
        activity.finish();
    }
}
