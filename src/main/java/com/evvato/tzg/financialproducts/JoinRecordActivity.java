/*
 * Shows the investment records for the current project in a WebView and returns to the project
 * detail page. The record page is loaded with the project id from the shared
 * AppConstants.sFixedBaoInfo. The fromId and category id received in the extras are passed back
 * when the detail page is reopened, so that page still knows its origin.
 */
package com.evvato.tzg.financialproducts;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvato.tzg.BaseActivity;
import com.evvato.tzg.R;
import com.evvato.tzg.event.AppUrlWebViewClient;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;

public class JoinRecordActivity extends BaseActivity {

    /** Where the project detail page was opened from; passed back when returning */
    private int fromId = -1;
    /** Financial category id passed back when returning */
    private int financialCategoryId = 0;

    @ViewInject(R.id.webView)
    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_record);
        ViewUtils.inject(this);

        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            if (extras.containsKey("fromId")) {
                fromId = extras.getInt("fromId");
            }
            if (extras.containsKey("financialCategoryId")) {
                financialCategoryId = extras.getInt("financialCategoryId");
            }
        }

        try {
            WebSettings webSettings = webView.getSettings();
            // JavaScript is turned on, and links are handled by AppUrlWebViewClient.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDefaultTextEncodingName("utf-8");
            webView.requestFocus();
            webView.setWebViewClient(new AppUrlWebViewClient(this));
            // The token parameters from CommonUtils.getTokenParams() are sent as extra HTTP
            // headers on this request. If sFixedBaoInfo is null, the exception is caught and
            // nothing loads.
            webView.loadUrl("https://m.invest.example/app/subject/fixedBaoTodayinvestRecordShow?projectId=" + AppConstants.sFixedBaoInfo.getId(), CommonUtils.getTokenParams());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Returns to the project detail page */
    private void goBack() {
        // The detail page is started again rather than returned to, because it finished when it
        // opened this page. The category id is passed only for origin 2.
        Intent intent = new Intent(this, FixedBaoDetailActivity.class);
        intent.putExtra("fromId", fromId);
        if (fromId == 2) {
            intent.putExtra("financialCategoryId", financialCategoryId);
        }
        startActivity(intent);
        JoinRecordActivity.this.finish();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and goes through goBack like the back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({ R.id.llBack })
    private void clickEvent(View v) {
        switch (v.getId()) {
            case R.id.llBack:
                goBack();
                break;
        }
    }

}
