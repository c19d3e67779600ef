/*
 * WebChromeClient for ExperienceDescriptionActivity. Its only override, onJsAlert, returns the
 * default WebChromeClient handling unchanged. It keeps a reference to its activity.
 */
package com.evvato.tzg.financialproducts;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ExperienceWebChromeClient extends WebChromeClient {

    final ExperienceDescriptionActivity activity;

    ExperienceWebChromeClient(ExperienceDescriptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }
}
