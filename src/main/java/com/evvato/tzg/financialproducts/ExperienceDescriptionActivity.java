/*
 * Shows an experience item's web page and name from the shared AppConstants.sExperienceProduct. It
 * takes the origin and category ids from the intent extras only to pass them back to
 * SubjectDetailActivity. A product type of "1" or "2" picks a specific title string; any other or
 * null type uses the generic one. The page loads with the token headers but without appending the
 * account token to the URL.
 */
package com.evvato.tzg.financialproducts;

import android.annotation.SuppressLint;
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
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;

/**
 * Shows the page of the item held in AppConstants.sExperienceProduct. Back returns to
 * SubjectDetailActivity with the origin preserved.
 */
public class ExperienceDescriptionActivity extends BaseActivity {

	// 标题：体验标的详情
	@ViewInject(R.id.tvName)
	private TextView nameText;

	// 投资券名称
	@ViewInject(R.id.tvExperienceName)
	private TextView experienceNameText;
	// 体验标的详情内容
	@ViewInject(R.id.wvEvent)
	private WebView eventWebView;

	// 体验标的详情地址
	private String eventUrl;
	// 来源页面
	private int sourceId = -1;

	/**
	 * Passed back only when sourceId is 2.
	 */
	private int categoryId = 0;// 理财分类 Id

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_experience_description);
		ViewUtils.inject(this);
		// Both the intent and its extras are null-checked, so a launch with no extras keeps the
		// defaults.
		if (getIntent() != null && getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();

			if (bundle.containsKey("fromId")) {
				sourceId = bundle.getInt("fromId");
			}
			if (bundle.containsKey("financialCategoryId")) {
				categoryId = bundle.getInt("financialCategoryId");
			}
		}

		// When sExperienceProduct is null, eventUrl stays null, no page loads, and the title keeps its
		// layout text.
		if (AppConstants.sExperienceProduct != null) {
			experienceNameText.setText(AppConstants.sExperienceProduct.getName());// 投资券名称
			eventUrl = AppConstants.sExperienceProduct.getUrl();

			// The null check comes before equals, so a product with no type falls to the generic
			// title instead of throwing.
			if (AppConstants.sExperienceProduct.getType() != null
					&& AppConstants.sExperienceProduct.getType().equals("1")) {
				nameText.setText(getResources().getString(R.string.experience1));
			} else if (AppConstants.sExperienceProduct.getType() != null
					&& AppConstants.sExperienceProduct.getType().equals("2")) {
				nameText.setText(getResources().getString(R.string.experience2));
			} else {
				nameText.setText(getResources().getString(R.string.experience));
			}
		}

		// A null URL, either from the product or because no product is set, skips the WebView
		// setup entirely.
		if (eventUrl != null) {
			try {
				WebSettings webSettings = eventWebView.getSettings();
				// 设置WebView属性，能够执行Javascript脚本
				webSettings.setJavaScriptEnabled(true);
				// 自定义默认字符编码，定制浏览器的字符编码
				webSettings.setDefaultTextEncodingName("utf-8");
				eventWebView.setWebViewClient(new AppUrlWebViewClient(this));
				// 自动请求获取焦点
				eventWebView.requestFocus();
				eventWebView.setWebChromeClient(new ExperienceWebChromeClient(
						this));
				// Token params go in as additional HTTP headers; unlike CurrentBaoHtmlActivity,
				// the URL itself is used unchanged.
				eventWebView.loadUrl(eventUrl, CommonUtils.getTokenParams());
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@OnClick(R.id.llBack)
	private void clickEvent(View v) {

		switch (v.getId()) {
		case R.id.llBack:
			goBack();
			break;
		}

	}

	// 当点击系统菜单键或系统返回键时，调用方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void goBack() {
		Intent intent = new Intent(this, SubjectDetailActivity.class);
		// bidType is always 2 here, whatever the origin.
		intent.putExtra("bidType", 2);
		intent.putExtra("fromId", sourceId);
		// For example, fromId 2 with category 7 sends both ids back; fromId 1 sends only fromId,
		// and the category is dropped.
		if (sourceId == 2) {
			intent.putExtra("financialCategoryId", categoryId);
		}
		startActivity(intent);
		finish();

	}

}
