/*
 * Intercepts every URL the RenrenZhuanHtmlActivity's WebView is about to load and turns markers in
 * it into app actions. A login marker either sends a signed-out user to a login screen or loads a
 * page carrying the stored login token. A share marker opens a share popup built from parameters
 * in the URL, and a red-record marker opens that screen. Any other URL loads in the same WebView.
 * The class also cancels pages with SSL errors and, after each load, copies the page title into
 * the activity's title bar.
 */
package com.evvato.tzg.find;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.view.Gravity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvato.tzg.R;
import com.evvato.tzg.widget.SharePopupWindow;
import com.evvato.tzg.myaccount.LoginActivity;
import com.evvato.tzg.myaccount.LoginOrRegistrationActivity;
import com.evvato.tzg.myaccount.RedRecordActivity;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;

import java.net.URLDecoder;

class RenrenZhuanWebViewClient extends WebViewClient {
    final RenrenZhuanHtmlActivity activity;

    RenrenZhuanWebViewClient(RenrenZhuanHtmlActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, String url) {
        final Intent intent;
        //根据url判断是否是登录
        if (url.contains("@app:waplogin")) {
            // No stored token means signed out. A stored userType other than -1 picks the plain
            // login screen, otherwise the login-or-registration chooser; both get the original URL
            // and fromId 13.
            if (CommonUtils.getString2("token", null) == null) {
                if (CommonUtils.getIntPreference("userType", -1) != -1) {
                    intent = new Intent(activity.activity, LoginActivity.class);
                    intent.putExtra("fromId",13);
                    intent.putExtra("url",url);
                    activity.activity.startActivity(intent);
                } else {
                    intent = new Intent(activity.activity, LoginOrRegistrationActivity.class);
                    intent.putExtra("fromId",13);
                    intent.putExtra("url",url);
                    activity.activity.startActivity(intent);
                }
                // This page is finished rather than left on the back stack behind the login
                // screen.
                activity.activity.finish();
            } else {
                // Base page with the login token passed twice, as key and as loginToken; it is the
                // fallback target in every branch below.
                String beginUrl = AppConstants.sPyramidUrl + "&key=" + CommonUtils.getString2("loginToken", "") +
                        "&loginToken=" + CommonUtils.getString2("loginToken", "");

                final String url1 = CommonUtils.appendAccountToken(beginUrl);

                try {
                    String urlReal = URLDecoder.decode(url, "utf-8");
                    if(urlReal != null){
                        String [] sps = urlReal.split("\\?");
                        if(sps.length != 3){
                            view.loadUrl(url1);
                        }else{
                            final String temp = sps[1];
                            final String toUrl = temp.replace("toURL=", "");
                            // The redirect is followed only when the middle part names toURL and
                            // its host equals the base URL's host. Otherwise the base page loads.
                            if(temp.contains("toURL") && isSameHost(toUrl, beginUrl)){
                                String targetUrl = CommonUtils.appendAccountToken(toUrl + "?&source=app" + "&key="
                                        + CommonUtils.getString2("loginToken", "")
                                        + "&loginToken=" + CommonUtils.getString2("loginToken", ""));
                                view.loadUrl(targetUrl);
                            }else{
                                view.loadUrl(url1);
                            }
                        }
                    }else{
                        view.loadUrl(url1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else if (url.contains("@app:sharetitle")) { // 分享
            String hrefs = "";
            // If the URL cannot be decoded, the raw URL loads in place of the popup.
            try {
                hrefs = java.net.URLDecoder.decode(url,"utf-8");
            } catch (Exception e) {
                view.loadUrl(url);
                return true;
            }

            String title = null;
            String content = null;
            String shareCounts = null;
            // 从 "@" 之后的参数中解析标题、内容和可选的分享次数
            try {
                // Parameters are "&"-separated key=value pairs read by position, not by key: first
                // title, second content, optional third share count. With exactly one "@", the
                // part before it becomes the shared link. For example,
                // "p@app:sharetitle=Hi&c=Body&n=3" gives link "p", title "Hi", content "Body" and
                // shareCounts "3".
                String[] s = hrefs.split("@");
                String[] paras = null;
                if(s.length == 2){
                    hrefs = s[0];
                    paras = s[1].split("&");
                }else{
                    paras = s[0].split("&");
                }

                String[] para0 = paras[0].split("=");
                String[] para1 = paras[1].split("=");
                title = para0[1];
                content = para1[1];

                if(paras.length == 3){
                    shareCounts = paras[2].split("=")[1];
                }
            } catch (Exception e) {
                view.loadUrl(hrefs);
                return true;
            }

            if(title == null || content == null){
                view.loadUrl(hrefs);
            }else{
                // Single quotes are stripped from title and content before they reach the popup.
                title = title.replace("'","");
                content = content.replace("'","");
                // The social callback and the WeChat, QQ and Qzone share setups run on every share
                // request, before the popup is created.
                CommonUtils.registerSocialCallback(activity.activity);
                CommonUtils.initWeChatShare(activity.activity);
                CommonUtils.initQqShare(activity.activity);
                CommonUtils.initQzoneShare(activity.activity);
                SharePopupWindow popupWindow = new SharePopupWindow(activity.activity, hrefs, title,content,shareCounts);
                // The popup gets a translucent black background and is anchored to the bottom of
                // the window's decor view.
                popupWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
                popupWindow.showAtLocation(activity.activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
        }else if (url.contains("@app:myred")){
            // Opens the red record screen with fromId 1 and finishes this page.
            intent = new Intent(activity.activity,RedRecordActivity.class);
            intent.putExtra("fromId",1);
            activity.startActivity(intent);
            activity.activity.finish();
        } else {
            view.loadUrl(url);
        }

        return true;
    }

    /**
     * Hosts are compared ignoring case. A URL with no host, such as a relative path, never
     * matches.
     */
    private static boolean isSameHost(String target, String base) {
        String targetHost = Uri.parse(target.trim()).getHost();
        String baseHost = Uri.parse(base).getHost();
        return targetHost != null && baseHost != null && targetHost.equalsIgnoreCase(baseHost);
    }

    @Override
    public void onReceivedSslError(WebView view,
                                   SslErrorHandler handler, SslError error) {
        // Cancelling the handler stops loading any page whose certificate fails validation.
        handler.cancel();
    }

    /**
     * WebView 完成加载后根据网页标题设置标题栏
     */
    @Override
    public void onPageFinished(WebView view, String url){
        // The page title becomes the bar title, and the strategy label shows only when that title
        // equals the renren_zhuan string. With no title, that string is shown and the label's
        // visibility is left as it was. Errors are only logged.
        try{
            if(view.getTitle() != null){
                activity.titleText.setText(view.getTitle());
                String renren = activity.activity.getResources().getString(R.string.renren_zhuan);
                if(view.getTitle().equals(renren)){
                    activity.strategyText.setVisibility(View.VISIBLE);
                }else{
                    activity.strategyText.setVisibility(View.GONE);
                }
            }else{
                activity.titleText.setText(activity.activity.getResources().getString(R.string.renren_zhuan));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
