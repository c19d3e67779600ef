/*
 * Fills a message detail screen from the server response. On a code of 0 with a data object, it
 * copies each field into activity.messageData and then shows the title, subtitle and HTML content.
 * Content is rendered through an HtmlImageGetter bound to contentText, so embedded images go
 * through it, and the text view is made scrollable. Failures dismiss loading and either send a 401
 * to login or toast a connect timeout.
 */
package com.evvato.tzg.myaccount;

import android.text.Html;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.evvato.tzg.R;
import com.evvato.tzg.html.HtmlImageGetter;

import org.json.JSONObject;

class MessageDetailCallback extends RequestCallBack<String> {

	final MessageDetailActivity activity;

	MessageDetailCallback(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		activity.dismissLoading();
		if (error.getExceptionCode() == 401) {
			activity.goToLogin();
		} else {
			if (msg != null && msg.contains("ConnectTimeoutException")) {
				activity.showCustomToast(activity.getResources().getString(
						R.string.net_ungelivable_tip));
			}
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> result) {
		activity.dismissLoading();
		try {
			JSONObject jsonObj = new JSONObject(result.result);
			if (jsonObj.has("code")) {
				if (jsonObj.getInt("code") == 0) {
					JSONObject dataObj = jsonObj.optJSONObject("data");
					if (dataObj != null) {
						// The opt getters fall back to 0 or an empty string for missing keys, so
						// an incomplete object does not throw.
						activity.messageData.setId(dataObj.optInt("id"));
						activity.messageData.setManageId(dataObj.optString("imanageId"));
						activity.messageData.setLoginAccountId(dataObj
								.optInt("iloginAccountId"));
						activity.messageData.setTitle(dataObj.optString("vcTitle"));

						activity.messageData.setSubTitle(dataObj.optString("vcSubTitle"));
						activity.messageData.setContent(dataObj.optString("vcContent"));
						activity.messageData.setPublishTime(dataObj.optLong("dtPublish"));

						activity.messageData.setPublishTimeStr(dataObj
								.optString("dtPublishStr"));
						activity.messageData.setState(dataObj.optInt("istate"));
						activity.messageData.setMode(dataObj.optInt("imode"));
						// optString turns a JSON null into the text "null", so that text is
						// treated as absent and the title is shown empty.
						if (activity.messageData.getTitle().equals("null")) {
							activity.titleText.setText("");
						} else {
							activity.titleText.setText(activity.messageData
									.getTitle());
						}

						if (activity.messageData.getSubTitle().equals("null")) {
							// A "null" subtitle hides the view instead of clearing its text.
							activity.subTitleText.setVisibility(View.GONE);
						} else {
							activity.subTitleText.setText(activity.messageData
									.getSubTitle());
						}
						if (activity.messageData.getContent().equals("null")) {
							activity.contentText.setText("");
						} else {
							// The scrolling movement method lets long content scroll inside the
							// text view.
							activity.contentText
									.setMovementMethod(ScrollingMovementMethod
											.getInstance());
							HtmlImageGetter htmlImageGetter = new HtmlImageGetter(
									activity.contentText, activity);
							// With a null tag handler, tags Html does not support are left to its
							// default handling.
							Spanned span = Html.fromHtml(
									activity.messageData.getContent(), htmlImageGetter,
									null);
							activity.contentText.setText(span);
						}

					}
				} else {
					// A non-zero code only toasts the server's msg and leaves the views unchanged.
					activity.showToast(jsonObj.getString("msg"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
