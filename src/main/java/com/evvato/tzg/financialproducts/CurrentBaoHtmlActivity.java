/*
 * Shows one of three product web pages in a WebView, chosen by the fromId extra: 1 is the
 * introduction, 2 the question help and 3 the fund details. Each URL gets the account token
 * appended, and CommonUtils.getTokenParams is passed as extra HTTP headers. Any other value,
 * including a missing extra (0), loads nothing and keeps the layout title. Every back path opens
 * CurrentBaoDetailActivity again and finishes this screen.
 */
package com.evvato.tzg.financialproducts;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.evvato.tzg.utils.LoadingDialog;

public class CurrentBaoHtmlActivity extends BaseActivity implements
		DialogInterface.OnKeyListener {

	// 铜钱宝的ui内容
	@ViewInject(R.id.wvCurrent)
	private WebView webView;
	// 标题 （1 铜钱宝介绍，2 问题解答，3 资金明细）
	@ViewInject(R.id.tvTitle)
	private TextView titleText;
	/**
	 * Stays 0 when the fromId extra is absent, in which case no page is loaded.
	 */
	private Integer sourceId = 0;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_current_bao_html5);
		ViewUtils.inject(this);
		try {
			Bundle extras = getIntent().getExtras();// 获取bundle对象
			if (extras != null) {
				if (extras.containsKey("fromId")) {
					sourceId = extras.getInt("fromId", 0);
				}
			}

			// The settings are applied before loadUrl so the first page already runs with
			// JavaScript and UTF-8 defaults.
			WebSettings webSettings = webView.getSettings();
			// 设置WebView属性，能够执行Javascript脚本
			webSettings.setJavaScriptEnabled(true);
			// 自定义默认字符编码，定制浏览器的字符编码
			webSettings.setDefaultTextEncodingName("utf-8");
			// 自动请求焦点
			webView.requestFocus();
			// Installed before loading, so this client handles navigation from the first page
			// onward.
			webView.setWebViewClient(new AppUrlWebViewClient(this));

			if (sourceId == 1) {
				titleText.setText("铜钱宝介绍");
				webView.loadUrl(
						CommonUtils
								.appendAccountToken("https://m.finance.example/app/subject/currentBaoDesc"),
						CommonUtils.getTokenParams());
			} else if (sourceId == 2) {
				titleText.setText("问题解答");
				webView.loadUrl(
						CommonUtils
								.appendAccountToken("https://m.finance.example/app/subject/currentBaoHelp"),
						CommonUtils.getTokenParams());
			} else if (sourceId == 3) {
				titleText.setText("资金明细");
				webView.loadUrl(
						CommonUtils
								.appendAccountToken("https://m.finance.example/app/subject/currentBaoLists"),
						CommonUtils.getTokenParams());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void goBack() {
		// No fromId is passed, so the detail screen's sourceId becomes 0 and its own back leads to
		// InvestorActivity.
		Intent intent = new Intent(CurrentBaoHtmlActivity.this,
				CurrentBaoDetailActivity.class);
		startActivity(intent);
		finish();
	}

	// 当点击系统菜单键或系统返回键时，调用方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes back and goes to the detail screen instead of the previous stack entry.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@OnClick(R.id.llBack)
	private void clickEvent(View v) {
		switch (v.getId()) {
		case R.id.llBack:
			goBack();

			break;
		}
	}

	@Override
	public boolean onKey(DialogInterface dialogInterface, int keyCode,
			KeyEvent event) {// 点击返回键
		// Reacts only to the down event of a back press and consumes every key.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			goBack();
		}
		return true;
	}

	// 显示加载进度条
	public void showLoading(int messageId) {
		try {
			// Works like the detail screen's loader: it is non-cancelable, routes back presses to
			// onKey and is not shown while the activity is finishing.
			helper = LoadingDialog.createLoadingDialog(this);
			helper.setCancelable(false);
			// 设置标题
			helper.setTitle(null);
			// 设置提示文字,可选
			helper.setHintText(null);
			helper.setOnKeyListener(this);

			if (!this.isFinishing()) {
				helper.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 取消加载对话框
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
