/*
 * Receives the Discovery summary response for FindActivity and closes its loading dialog first in
 * every outcome. On success with code 0 and a non-null data object, it stores the forum, share and
 * guide URLs in AppConstants and writes the titles and unread count into the activity's views.
 */
package com.evvato.tzg.find;

import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;
import com.evvato.tzg.utils.AppConstants;

import org.json.JSONObject;

class FindDataCallback extends RequestCallBack<String> {
	final FindActivity activity;

	FindDataCallback(FindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		activity.dismissLoading();
		// A 401 sends the user to login and a connect timeout shows a network toast; any other
		// failure only closes the dialog.
		if (error.getExceptionCode() == 401) {
			activity.goToLogin();
		} else if (msg != null && msg.contains("ConnectTimeoutException")) {
			activity.showCustomToast(activity.getResources().getString(
					R.string.net_ungelivable_tip));
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		activity.dismissLoading();
		try {
			JSONObject obj = new JSONObject(responseInfo.result);
			if (obj.has("code")) {
				int code = obj.getInt("code");
				if (code == 0) {
					if (!obj.has("data"))
						activity.dismissLoading();
					else {
						// A JSON null data value prints as "null", so this case leaves the views
						// unchanged.
						if (obj.get("data").toString().equals("null"))
							activity.dismissLoading();
						else {
							obj = obj.getJSONObject("data");
							AppConstants.sBbsUrl = obj
									.optString("bbsURL");
							AppConstants.sPyramidUrl = obj
									.optString("pyramidURL");
							AppConstants.sPyramidInductionUrl = obj
									.optString("pyramidInductionURL");
							activity.bbsContent.setText(obj
									.optString("bbsNewtPostTitle"));
							// 论坛未读消息数
							if (obj.has("bbsNewPostNumJob")
									&& !obj.getString("bbsNewPostNumJob")
											.equals("null")
									&& !obj.getString("bbsNewPostNumJob")
											.equals("")) {
								activity.bbsCount.setVisibility(View.VISIBLE);
								// Counts below 100 are shown as given and larger ones are capped:
								// "42" displays 42, and "150" displays 99+. A non-numeric value
								// throws here, and the catch leaves the share and promotion texts
								// unset.
								if (Integer.parseInt(obj
										.getString("bbsNewPostNumJob")) < 100) {
									activity.bbsCount.setText(obj
											.getString("bbsNewPostNumJob"));
								} else {
									activity.bbsCount.setText("99+");
								}
							}
							activity.shareProfitContent.setText(obj
									.optString("pyramidNews"));
							activity.activityContent.setText(obj
									.optString("activeNewsTitle"));
						}
					}
				}
			}
		} catch (Exception e) {
			activity.dismissLoading();
			e.printStackTrace();
		}
	}

}
