/*
 * Mirrors a WebView's page-load progress on the activity's progress bar. Each value below 100
 * makes the bar visible again if it was hidden and sets its progress, while 100 hides the bar.
 * Alerts and progress are still passed on to WebChromeClient's default handling.
 */
package com.evvato.tzg.more;

import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressWebChromeClient extends WebChromeClient {
    final SafeActivity activity;

    ProgressWebChromeClient(SafeActivity activity) {
        this.activity=activity;
    }

    @Override
    public boolean onJsAlert(WebView view,String url,String message,JsResult result){
        return super.onJsAlert(view,url,message,result);
    }

    @Override
    public void onProgressChanged(WebView view,int newProgress){
        if (newProgress==100){
            activity.progressBar.setVisibility(View.GONE);
        }else{
            if (View.GONE==activity.progressBar.getVisibility()){
                activity.progressBar.setVisibility(View.VISIBLE);
            }
            activity.progressBar.setProgress(newProgress);
        }
        super.onProgressChanged(view,newProgress);
    }
}
