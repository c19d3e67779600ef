/*
 * Shows a web page in a WebView, reading the page address, an optional title and a source-page id
 * from the launching Intent. onCreate stores the address in maskLayer and in the shared
 * AppConstants.sLoginRedirectUrl, then loads it with the headers built by
 * CommonUtils.getTokenParams(). The back key and the llBack button both go through goBack. goBack
 * walks back through the WebView history first, and only once that history is empty does it leave
 * the screen, choosing the next one from fromId.
 */
package com.evvato.tzg.event;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvato.tzg.BaseActivity;
import com.evvato.tzg.R;
import com.evvato.tzg.find.FindActivity;
import com.evvato.tzg.find.RenrenZhuanHtmlActivity;
import com.evvato.tzg.find.SalesPromotionActivity;
import com.evvato.tzg.home.MainActivity;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;

/**
 * 活动、论坛等网页页面。extra：url 页面地址，title 标题，fromId 来源页面。
 */
public class EventActivity extends BaseActivity {
	@ViewInject(R.id.tvTitle) private TextView titleView;
	@ViewInject(R.id.wvEvent) private WebView webView;
	/** 当前页面地址，也是登录后返回的页面（sLoginRedirectUrl） */
	String maskLayer;
	/**
	 * -1 is used when the Intent has no fromId extra, and goBack sends that case to MainActivity.
	 */
	private int fromId = -1;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event);
		ViewUtils.inject(this);
		maskLayer = getIntent().getStringExtra("url");
		// Set before the page loads, straight from the extra, so it is null when no url was
		// passed.
		AppConstants.sLoginRedirectUrl = maskLayer;
		fromId = getIntent().getIntExtra("fromId", -1);
		if (getIntent().getStringExtra("title") != null) {
			titleView.setText(getIntent().getStringExtra("title"));
		}
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.setWebViewClient(new AppUrlWebViewClient(this));
		// Without a url extra nothing is loaded and the WebView stays blank, though the title may
		// still be shown.
		if (maskLayer != null) {
			webView.loadUrl(maskLayer, CommonUtils.getTokenParams());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			// Returning true consumes the key, so the superclass never handles the back key.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@OnClick({R.id.llBack})
	private void clickEvent(View view) {
		goBack();
	}

	/** 网页可后退时后退，否则按来源页面返回。 */
	private void goBack() {
		if (webView.canGoBack()) {
			webView.goBack();
			return;
		}
		Intent intent;
		// Example: fromId 7 opens RenrenZhuanHtmlActivity and forwards 7, fromId 2 just closes
		// this screen, and -1 or any unlisted value opens MainActivity.
		if (fromId == 1) {
			intent = new Intent(this, FindActivity.class);
		} else if (fromId == 5) {
			intent = new Intent(this, SalesPromotionActivity.class);
		} else if (fromId == 6 || fromId == 7 || fromId == 8 || fromId == 15) {
			intent = new Intent(this, RenrenZhuanHtmlActivity.class);
			intent.putExtra("fromId", fromId);
		} else if (fromId == 2) {
			finish();
			return;
		} else {
			intent = new Intent(this, MainActivity.class);
		}
		startActivity(intent);
		// finish() follows startActivity so this page leaves the back stack instead of staying
		// under the next screen.
		finish();
	}
}
