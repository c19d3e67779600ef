/*
 * Drives the progress bar of a RenrenZhuanHtmlActivity from the WebView's load-progress callbacks,
 * writing straight to the activity's progressBar field.
 */
package com.evvato.tzg.find;

import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class RenrenZhuanChromeClient extends WebChromeClient {
    final RenrenZhuanHtmlActivity activity;

    RenrenZhuanChromeClient(RenrenZhuanHtmlActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    /**
     * At 100 the bar is hidden. Any lower value first reshows the bar if it was hidden, so a new
     * load after a finished one shows it again, and then sets the bar to that percentage.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if(newProgress == 100){
            activity.progressBar.setVisibility(View.GONE);//加载完网页进度条消失  
        }
        else{
            if(View.GONE == activity.progressBar.getVisibility()){  
                activity.progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条  
            }  
            activity.progressBar.setProgress(newProgress);//设置进度值  
        }

        super.onProgressChanged(view, newProgress);
    }
}
