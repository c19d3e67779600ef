/*
 * Screen that shows the about-us article in a WebView with JavaScript enabled, sending the map
 * from CommonUtils.getTokenParams() as extra HTTP headers, while AboutUsChromeClient drives the
 * progress bar. Both the Back key and the on-screen back control return to MoreActivity by
 * starting it again and finishing this screen.
 */
package com.evvato.tzg.more;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvato.tzg.BaseActivity;
import com.evvato.tzg.R;
import com.evvato.tzg.event.AppUrlWebViewClient;
import com.evvato.tzg.utils.CommonUtils;

public class AboutUsActivity extends BaseActivity {
	@ViewInject(R.id.wvAboutUs)
	private WebView webView;
	@ViewInject(R.id.pb)
	ProgressBar progressBar;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		ViewUtils.inject(this);
		// Any failure while configuring or loading the page is only logged, and the screen stays
		// open.
		try {
			WebSettings localWebSettings = webView.getSettings();
			localWebSettings.setJavaScriptEnabled(true);
			localWebSettings.setDefaultTextEncodingName("utf-8");
			webView.requestFocus();
			webView.setWebViewClient(new AppUrlWebViewClient(this));
			webView.setWebChromeClient(new AboutUsChromeClient(this));
			webView.loadUrl("https://m.invest-app.example/app/article/aboutUs", CommonUtils.getTokenParams());
		} catch (Exception e2) {
			e2.printStackTrace();
		}

	}

	/**
	 * MoreActivity finishes itself when it opens this screen, so it has to be started again
	 * explicitly instead of relying on the back stack.
	 */
	private void goBack() {
		startActivity(new Intent(AboutUsActivity.this, MoreActivity.class));
		AboutUsActivity.this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			// Consumed so that the default Back handling cannot finish this screen without
			// reopening MoreActivity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@OnClick({R.id.llBack})
	@SuppressLint("SetJavaScriptEnabled")
	private void clickEvent(View view) {
		switch (view.getId()) {
		// 返回
		case R.id.llBack:
			goBack();
			break;

		default:
			break;
		}
	}

}
