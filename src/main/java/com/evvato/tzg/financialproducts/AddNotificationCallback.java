/*
 * Handles the server reply to a request that adds a notification for the subject shown by a
 * SubjectDetailActivity. A 401 failure sends the user to login, and a connect timeout shows a
 * network tip. On success it either marks the activity's warn button as added or shows the
 * server's message.
 */
package com.evvato.tzg.financialproducts;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;

import org.json.JSONObject;

class AddNotificationCallback extends RequestCallBack<String>{

	final SubjectDetailActivity activity;
	
	AddNotificationCallback(SubjectDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException cexception, String ex) {
		// A 401 code wins over the timeout check, so an unauthorized failure never shows the
		// network tip; any other failure whose message lacks ConnectTimeoutException shows
		// nothing.
		if (cexception.getExceptionCode() == 401) {
			activity.goToLogin();
		} else if (ex != null && ex.contains("ConnectTimeoutException")) {
			activity.showCustomToast(activity.getResources().getString(R.string.net_ungelivable_tip));	
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> result) {
		try {
			JSONObject jsonObject = new JSONObject(result.result);
			if(jsonObject.has("code")){
				// A code of 0 means the notification was added: the button switches to the added
				// drawable and is disabled so it cannot be tapped again. A reply without a code
				// field changes nothing.
				if(jsonObject.getInt("code") == 0){
					activity.warnButton.setBackgroundResource(R.drawable.already_add);
					activity.warnButton.setEnabled(false);
					activity.showToast(activity.getResources().getString(R.string.add_message_notification));
				}else{
					// Any non-zero code shows the server's own msg text; a missing msg throws and
					// is only printed.
					activity.showToast(jsonObject.getString("msg"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
