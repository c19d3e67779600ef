/*
 * Safety-information screen that loads its article in a WebView with JavaScript on and the token
 * headers from CommonUtils, while ProgressWebChromeClient drives the progress bar. Both Back and
 * the back control return to MoreActivity by starting it and finishing this screen.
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

/**
 * 
 * @描述：安全保障
 */
public class SafeActivity extends BaseActivity{
	@ViewInject(R.id.wbSafe)
	private WebView webView;
	@ViewInject(R.id.pb)
	ProgressBar progressBar;
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safe);
		ViewUtils.inject(this);
		try{
			WebSettings localWebSettings = webView.getSettings();
			localWebSettings.setJavaScriptEnabled(true);
			localWebSettings.setDefaultTextEncodingName("utf-8");
			webView.requestFocus();
			webView.setWebViewClient(new AppUrlWebViewClient(this));
			webView.setWebChromeClient(new ProgressWebChromeClient(this));
			webView.loadUrl("https://m.invest-app.example/app/article/safety",CommonUtils.getTokenParams());
		}catch(Exception e){
			try{
				e.printStackTrace();
			}catch(Exception e2){
				e2.printStackTrace();
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Relaunches MoreActivity, which finished itself when it opened this screen, and
			// consumes Back so that the default handling does not run.
			startActivity(new Intent(SafeActivity.this,MoreActivity.class));
    		SafeActivity.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@OnClick({R.id.llBack})
	private void clickEvent(View v){
		startActivity(new Intent(SafeActivity.this,MoreActivity.class));
		SafeActivity.this.finish();
	}
}
