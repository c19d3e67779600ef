/*
 * Shows the transfer protocol page in a WebView under a fixed title. The address comes from the
 * "url" extra and is loaded with JavaScript enabled, an AppUrlWebViewClient, and extra headers
 * from CommonUtils.getTokenParams(). The back key and the back button just finish the screen.
 */
package com.evvato.tzg.myaccount;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvato.tzg.BaseActivity;
import com.evvato.tzg.R;
import com.evvato.tzg.event.AppUrlWebViewClient;
import com.evvato.tzg.utils.CommonUtils;

/**
 * 债权转让协议
 * 
 */
public class TransferProtocolActivity extends BaseActivity {

	@ViewInject(R.id.wvEvent)
	private WebView webView;
	@ViewInject(R.id.tvTitle)
	private TextView titleText;

	private String protocolUrl;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event);
		ViewUtils.inject(this);
		titleText.setText(getResources().getString(R.string.transfer_protocol));
		try {
			// With no extras or no "url" key, protocolUrl stays null and the WebView loads
			// nothing.
			protocolUrl = getIntent().getExtras().getString("url");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (protocolUrl != null) {
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setDefaultTextEncodingName("utf-8");
			webView.requestFocus();
			webView.setWebViewClient(new AppUrlWebViewClient(this));
			// The two-argument loadUrl sends the map's entries as extra HTTP request headers.
			webView.loadUrl(protocolUrl, CommonUtils.getTokenParams());
		}
	}

	/**
	 * Unlike the record screens, this only finishes and returns to whatever screen launched it.
	 */
	private void goBack() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@OnClick(R.id.llBack)
	private void clickEvent(View v) {
		switch (v.getId()) {
		case R.id.llBack:
			goBack();
			break;
		}
	}

}
