/*
 * Mirrors WebView load progress into the about-us screen's progress bar: the bar is shown and
 * updated while a page loads and hidden at 100. The JS alert hook only defers to the default
 * behaviour.
 */
package com.evvato.tzg.more;

import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class AboutUsChromeClient extends WebChromeClient{
	final AboutUsActivity activity;
	AboutUsChromeClient(AboutUsActivity paramActivity){
		activity = paramActivity;
	}
	@Override  
		public boolean onJsAlert(WebView paramWebView, String paramString1,  
		String paramString2,JsResult paramJsResult) {
		return super.onJsAlert(paramWebView, paramString1, paramString2, paramJsResult);  
	}  
	@Override  
	public void onProgressChanged(WebView view, int progress) {  
		if (progress == 100) {   
			activity.progressBar.setVisibility(View.GONE);//如果满了100，则设置ProgressBar为消失   
		} else {    
			// The bar is made visible only when it is hidden, so a later page load after a
			// finished one shows it again.
			if (View.GONE == activity.progressBar.getVisibility()) {     
				activity.progressBar.setVisibility(View.VISIBLE);//否则显示出来
			}    
			activity.progressBar.setProgress(progress);//设置进度   
		}   
		super.onProgressChanged(view, progress);
	}  
}
