/*
 * Reacts to the gesture-password switch in PasswordListActivity. It routes to verification or
 * setup depending on whether a gesturePassword is stored, where the empty-string default means
 * none is stored.
 */
package com.evvato.tzg.accountsetting;

import android.content.Intent;
import android.widget.CompoundButton;

import com.evvato.tzg.utils.CommonUtils;

class PasswordListGestureSwitchListener implements CompoundButton.OnCheckedChangeListener {

	private final PasswordListActivity activity;

	public PasswordListGestureSwitchListener(PasswordListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Switching off with a stored gesture opens verification with fromId 1, and switching on
		// uses fromId 3; both finish the list.
		if (!isChecked) {		
			if (!CommonUtils.getString2("gesturePassword", "").equals("")) {
				Intent intent = new Intent(activity, VerifyGesturePasswordActivity.class);
				intent.putExtra("fromId", 1);
				activity.startActivity(intent);		
				activity.finish();
			}	
		} else {
			if (!CommonUtils.getString2("gesturePassword", "").equals("")) {
				Intent intent = new Intent(activity, VerifyGesturePasswordActivity.class);
				intent.putExtra("fromId", 3);
				activity.startActivity(intent);
				activity.finish();
			} else {
				// Switching on with no gesture stored opens setup without finishing the list.
				activity.startActivity(new Intent(activity, SetupGesturePasswordActivity.class));
			}			
		}
	}

}
