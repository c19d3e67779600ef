/*
 * Cancel handler of the update dialog: it closes the dialog, writes two update preferences and
 * sets the static sUpdateIgnored flag, which BaseActivity.onStart checks before each further
 * update check.
 */
package com.evvato.tzg;

import android.view.View;

import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;

//忽略更新
class IgnoreUpdateListener implements View.OnClickListener {
	
	final BaseActivity activity;
	
	IgnoreUpdateListener(BaseActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {	
		if(BaseActivity.currentDialog != null && 
				activity != null && activity.isFinishing() == false){			
			BaseActivity.currentDialog.dismiss();
		}
		CommonUtils.putBoolean("updateAble", true);
		CommonUtils.putBoolean("forceUpdate", false);
		// Being static, the flag lasts until the process ends.
		AppConstants.sUpdateIgnored = true; 
	}
}
