/*
 * Shows the share-profit web page in a WebView, with a strategy link that opens EventActivity.
 * onCreate reads the url and fromId extras, falls back to a URL built from sPyramidUrl, and then
 * configures and loads the WebView. Back, from either the key or the back button, first steps back
 * through WebView history and only then leaves for a screen chosen by fromId.
 */
package com.evvato.tzg.find;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvato.tzg.BaseActivity;
import com.evvato.tzg.R;
import com.evvato.tzg.event.EventActivity;
import com.evvato.tzg.home.MainActivity;
import com.evvato.tzg.myaccount.InvestorActivity;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * WebView page. The URL comes from the "url" extra or is built from sPyramidUrl, and JavaScript
 * is enabled.
 */
@SuppressLint("SetJavaScriptEnabled")
public class RenrenZhuanHtmlActivity extends BaseActivity {

	@OnClick({ R.id.llBack, R.id.tvStrategy })
	private void clickEvent(View view) {
		switch (view.getId()) {
		case R.id.llBack:
			goBack();
			break;
		case R.id.tvStrategy:
			// The strategy link passes this activity's fromId on to EventActivity. Logged-in users
			// get "?&source=app&key=" plus loginToken appended to sPyramidInductionUrl before
			// appendAccountToken.
			Intent intent = new Intent(this, EventActivity.class);
			// The strategy page receives this screen's own fromId rather than a fixed value.
			intent.putExtra("fromId", fromId);
			if (CommonUtils.getString2("loginToken", null) == null) {
				intent.putExtra("url", AppConstants.sPyramidInductionUrl);
			} else {
				intent.putExtra("url", CommonUtils.appendAccountToken(
						AppConstants.sPyramidInductionUrl + "?&source=app&key="
								+ CommonUtils.getString2("loginToken", "")));
			}
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	@ViewInject(R.id.wvEvent)
	private WebView webView;
	public String url;
	@ViewInject(R.id.tvTitle)
	TextView titleText;
	@ViewInject(R.id.tvStrategy)
	TextView strategyText;
	@ViewInject(R.id.pb)
	ProgressBar progressBar;
	Activity activity;
	private int fromId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_renren_zhuan);
		ViewUtils.inject(this);
		activity = this;
		try {
			if (getIntent() != null && getIntent().getExtras() != null) {
				Bundle bundle = getIntent().getExtras();
				url = bundle.getString("url");
				// The url extra, which may be null, is stored as sLoginRedirectUrl before the
				// fallback below applies.
				AppConstants.sLoginRedirectUrl = url;
				// getInt returns 0 for a missing fromId, and goBack sends 0 back to FindActivity.
				fromId = bundle.getInt("fromId");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Without a url extra, the URL is built from sPyramidUrl. Logged-in users get the same
		// loginToken value as both key and loginToken.
		if (url == null) {
			if (CommonUtils.getString2("loginToken", null) == null) {
				url = AppConstants.sPyramidUrl;
			} else {
				url = AppConstants.sPyramidUrl + "&key="
						+ CommonUtils.getString2("loginToken", "")
						+ "&loginToken="
						+ CommonUtils.getString2("loginToken", "");
				url = CommonUtils.appendAccountToken(url);
			}
		}
		titleText.setText(getResources().getString(R.string.renren_zhuan));
		// url stays null only when the user is not logged in and sPyramidUrl is null; the page
		// then loads nothing.
		if (url != null) {
			try {
				WebSettings webSettings = webView.getSettings();
				// The WebView's default user agent is kept and extended rather than replaced.
				webSettings
						.setUserAgentString(webSettings.getUserAgentString()
								+ "@invest-Android");
				webSettings.setJavaScriptEnabled(true);
				webSettings.setDefaultTextEncodingName("utf-8");
				webView.setWebViewClient(new RenrenZhuanWebViewClient(this));
				webView.requestFocus();
				webView.setWebChromeClient(new RenrenZhuanChromeClient(this));
				// The extra headers from getTokenParams are passed with this initial load.
				webView.loadUrl(url, CommonUtils.getTokenParams());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Share-login results are passed to the share SDK's handler for this request code; this
		// requires AppConstants.sShareService to be set.
		UMSsoHandler ssoHandler = AppConstants.sShareService.getConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode,
					resultCode, data);
		}
	}

	/**
	 * 网页可后退则后退，否则按来源返回对应页面
	 */
	private void goBack() {
		// WebView history is used first, so back walks through pages inside the site before it
		// leaves this activity.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			// fromId selects the exit: 7 or 15 returns to MainActivity, 8 to InvestorActivity, and
			// anything else, including 6 from FindActivity and 0 when absent, to FindActivity.
			if (fromId == 7 || fromId == 15) {
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				finish();
			} else if (fromId == 8) {
				Intent intent = new Intent(this, InvestorActivity.class);
				startActivity(intent);
				finish();
			} else {
				startActivity(new Intent(this, FindActivity.class));
				finish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent arg1) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			goBack();
			break;
		}
		// Every key returns false without reaching super; back is handled only through goBack.
		return false;
	}

}
