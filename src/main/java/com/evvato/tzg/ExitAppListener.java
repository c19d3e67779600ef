/*
 * Dialog button handler for the exit prompt: it asks TzgApplication to exit and then finishes the
 * given context, which must be an Activity for the cast to succeed.
 */
package com.evvato.tzg;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

class ExitAppListener implements DialogInterface.OnClickListener {
	
	final BaseActivity activity;
	
	final Context context;
	
	ExitAppListener(BaseActivity activity, Context context) {
		this.activity = activity;	
		this.context = context;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		(TzgApplication.getInstance()).exitApp(context);
		((Activity)context).finish();
	}
}
