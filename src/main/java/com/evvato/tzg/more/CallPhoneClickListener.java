/*
 * Handles the confirm button of the customer-service call dialog: it starts a direct phone call to
 * a fixed number, then dismisses the dialog on MoreActivity and clears the field.
 */
package com.evvato.tzg.more;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * 
 * @描述：拨打电话
 */
class CallPhoneClickListener implements View.OnClickListener{
	final MoreActivity activity;
	
	CallPhoneClickListener(MoreActivity paramActivity){
		activity = paramActivity;
	}
	@Override
	public void onClick(View v) {
		try{
			//拨打的电话号码
			Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:4000000000"));
			activity.startActivity(intent);
			
			if(activity != null && !activity.isFinishing()){
				if (activity.callDialog != null) {
					activity.callDialog.dismiss();
					activity.callDialog = null;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
}
