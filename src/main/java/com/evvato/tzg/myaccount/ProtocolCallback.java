/*
 * Shows the registration protocol page inside RegistrationActivity. On code 0 it loads the reply's
 * data string as a URL in registrationWebView, with extra HTTP headers from
 * CommonUtils.getTokenParams. At the same point it hides the form layout and changes the title and
 * the back text. A failure or any other code only hides the loading indicator.
 */
package com.evvato.tzg.myaccount;

import android.annotation.SuppressLint;
import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;
import com.evvato.tzg.event.AppUrlWebViewClient;
import com.evvato.tzg.utils.CommonUtils;

import org.json.JSONObject;

class ProtocolCallback extends RequestCallBack<String> {
	final RegistrationActivity activity;

	ProtocolCallback(RegistrationActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException exception, String msg) {
		activity.dismissLoading();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		activity.dismissLoading();
		try {
			JSONObject json = new JSONObject(responseInfo.result);
			if (json.has("code")) {
				if (json.getInt("code") == 0) {
					// webViewShowing is set before the views switch, and it records that the web
					// view now covers the form.
					activity.webViewShowing = true;
					activity.backView.setText(R.string.back);
					activity.contentLayout.setVisibility(View.GONE);
					activity.registrationWebView.setVisibility(View.VISIBLE);
					// JavaScript is enabled before loadUrl, so scripts run on the first load; the
					// lint warning for this is suppressed on the method.
					activity.registrationWebView.getSettings()
							.setJavaScriptEnabled(true);

					activity.titleView.setText(activity.getResources()
							.getString(R.string.protocol));

					// The two-argument loadUrl sends the map returned by getTokenParams as
					// additional request headers.
					activity.registrationWebView.loadUrl(
							json.getString("data"),
							CommonUtils.getTokenParams());
					activity.registrationWebView
							.setWebViewClient(new AppUrlWebViewClient(activity));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
