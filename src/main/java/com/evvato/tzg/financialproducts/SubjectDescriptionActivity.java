/*
 * Shows a subject's web page in a WebView, choosing the address from the launch fromId. The back
 * button or key returns to SubjectDetailActivity. The subject comes from
 * AppConstants.sCurrentSubject, which must be set before launch. fromId 11 loads the investment
 * income list, and any other value loads the project info page at the tab given by index.
 */
package com.evvato.tzg.financialproducts;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvato.tzg.BaseActivity;
import com.evvato.tzg.R;
import com.evvato.tzg.event.AppUrlWebViewClient;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;

/**
 * 标的说明
 */
public class SubjectDescriptionActivity extends BaseActivity {
    @ViewInject(R.id.webView)
    private WebView webView;
    @ViewInject(R.id.tvProjectName)
    private TextView projectNameView;
    /**
     * fromId starts at -1 but becomes 0 when extras exist without the key, because getInt falls
     * back to 0.
     */
    private int index = 0, fromId = -1, financialCategoryId = 0;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_description);
        ViewUtils.inject(this);
        if (getIntent() != null && getIntent().getExtras() != null) {
            index = getIntent().getExtras().getInt("index");
            fromId = getIntent().getExtras().getInt("fromId");
            // financialCategoryId is read only when present, so otherwise it stays 0.
            if (getIntent().getExtras().containsKey("financialCategoryId")) {
                financialCategoryId = getIntent().getExtras().getInt("financialCategoryId");
            }
        }
        if (AppConstants.sCurrentSubject != null) {
            // The title is the project name and the vc name joined with no separator.
            projectNameView.setText(AppConstants.sCurrentSubject.getProjectName() + AppConstants.sCurrentSubject.getVcName());
        }
        try {
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDefaultTextEncodingName("utf-8");
            webView.requestFocus();
            webView.setWebViewClient(new AppUrlWebViewClient(this));
            // The token params go as extra HTTP headers on the page request. With index 2, the
            // other branch's address ends in "#tab-2". A null sCurrentSubject throws here and is
            // caught, so no page loads.
            if (fromId == 11) {
                webView.loadUrl("https://m.finance.example/app/redTicket/investmentIncomeList?subjectId=" + AppConstants.sCurrentSubject.getSubjectId(), CommonUtils.getTokenParams());
            } else {
                webView.loadUrl("https://m.finance.example" + AppConstants.PROJECT_INFO_PATH_PREFIX + AppConstants.sCurrentSubject.getSubjectId() + "#tab-" + index, CommonUtils.getTokenParams());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.llBack)
    private void clickEvent(View v) {
        switch (v.getId()) {
            case R.id.llBack:
                goBack();
                break;
            default:
                break;
        }
    }

    private void goBack() {
        Intent intent = new Intent(this, SubjectDetailActivity.class);
        // Returning from fromId 11 passes no extras. fromId 2 also passes financialCategoryId.
        if (fromId != 11) {
            intent.putExtra("fromId", fromId);
            if (fromId == 2) {
                intent.putExtra("financialCategoryId", financialCategoryId);
            }
        }
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        // Returning false without calling super leaves the back key to goBack alone.
        return false;
    }
}
