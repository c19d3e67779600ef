/*
 * Help-centre screen that loads the help article into a WebView with the token headers, while
 * HelpChromeClient drives the progress bar. Back, from the key, the on-screen control or the
 * loading dialog, leaves for MoreActivity only when the WebView is on the help-centre start page;
 * on any other page it reloads that start page instead. The loading dialog lives in the inherited
 * helper field, and its keys are routed to onKey.
 */
package com.evvato.tzg.more;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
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
import com.evvato.tzg.event.AppUrlWebViewClient;
import com.evvato.tzg.utils.CommonUtils;
import com.evvato.tzg.utils.LoadingDialog;

public class HelpActivity extends BaseActivity implements DialogInterface.OnKeyListener{
	@ViewInject(R.id.tvTitle)
	private TextView titleView;
	@ViewInject(R.id.wvHelp)
	private WebView webView;
	@ViewInject(R.id.pb)
	ProgressBar progressBar;
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        ViewUtils.inject(this);
        // Setup and load errors are only logged, so the screen stays open with whatever the
        // WebView already shows.
        try{
        	WebSettings localWebSettings = webView.getSettings();
        	localWebSettings.setJavaScriptEnabled(true);
        	localWebSettings.setDefaultTextEncodingName("utf-8");
        	webView.requestFocus();
        	webView.setWebViewClient(new AppUrlWebViewClient(this));
        	webView.setWebChromeClient(new HelpChromeClient(this));
        	webView.loadUrl("https://m.invest-app.example/app/article/helpCenter",CommonUtils.getTokenParams());  
        }catch(Exception e2){
        	e2.printStackTrace();
        }
        
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void goBack(){
		// Only an exact match with the start URL counts as the top page; any other URL takes the
		// reload branch, and so does a null URL before the first load.
		if(webView.getUrl()!= null && webView.getUrl().equals("https://m.invest-app.example/app/article/helpCenter")){
			startActivity(new Intent(HelpActivity.this,MoreActivity.class));
    		HelpActivity.this.finish();
		}else{
			// Re-applies the same settings and clients before reloading; this reload passes no
			// token headers, unlike the load in onCreate.
			try{
				WebSettings localWebSettings = webView.getSettings();
				localWebSettings.setJavaScriptEnabled(true);
				localWebSettings.setDefaultTextEncodingName("utf-8");
				webView.requestFocus();
				webView.setWebViewClient(new AppUrlWebViewClient(this));
				webView.setWebChromeClient(new HelpChromeClient(this));
				webView.loadUrl("https://m.invest-app.example/app/article/helpCenter");
			}catch(Exception e2){
				e2.printStackTrace();
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			// Consumed so that the default Back handling cannot finish this screen without going
			// through goBack.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@OnClick({R.id.llBack})
	private void clickEvent(View view){
		switch (view.getId()) {
		case R.id.llBack:
			goBack();
			break;

		default:
			break;
		}
	}
	/**
	 * Key listener for the loading dialog: it consumes every key, and on the press-down of Back it
	 * runs the same goBack as the screen.
	 */
	@Override
	public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			goBack();
		}
		return true;
	}
	/**
	 * Builds a non-cancelable loading dialog with no title or hint text in the inherited helper
	 * field and routes its keys to onKey, so Back on the dialog still navigates.
	 */
	public void showLoading(int id) {
		try {
			helper = LoadingDialog.createLoadingDialog(this);
			helper.setCancelable(false);
			helper.setTitle(null);
			helper.setHintText(null);
			helper.setOnKeyListener(this);
			// Not shown while the activity is finishing, so that no dialog is attached to a window
			// that is being torn down.
			if (!isFinishing()) {
				helper.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Can be called repeatedly, because clearing helper after dismiss turns later calls into
	 * no-ops.
	 */
	public void dismissLoading() {
		try {
			if (helper != null) {
				helper.dismiss();
				helper = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
