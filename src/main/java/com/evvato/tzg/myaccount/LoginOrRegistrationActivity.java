/*
 * Asks for a phone number as the first step of login or registration. The Next button checks that
 * the number is non-empty and matches a pattern, then posts it to the phone-availability endpoint
 * using the shared cookie store and hands the reply to LoginOrRegistrationCallback. The fromId,
 * target id and url extras are kept in fields, and goBack uses them to decide which screen opens
 * on leaving. A non-cancelable loading dialog covers the request. Its Back key, the hardware Back
 * key and the back icon all go through goBack, which first dismisses the dialog.
 */
package com.evvato.tzg.myaccount;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvato.tzg.BaseActivity;
import com.evvato.tzg.R;
import com.evvato.tzg.event.EventActivity;
import com.evvato.tzg.financialproducts.FinancialPproductsActivity;
import com.evvato.tzg.financialproducts.FixedBaoDetailActivity;
import com.evvato.tzg.financialproducts.SubjectDetailActivity;
import com.evvato.tzg.find.FindActivity;
import com.evvato.tzg.home.MainActivity;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;
import com.evvato.tzg.utils.LoadingDialog;

import java.net.URLDecoder;

import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONObject;

public class LoginOrRegistrationActivity extends BaseActivity implements DialogInterface.OnKeyListener {
	/* 以下为page元素对象 */
	/**
	 * 手机号
	 */
	String phone;

	/**
	 * 注册手机号输入框
	 */
	@ViewInject(R.id.etUserPhone)
	private EditText phoneEdit;
	/**
	 * 下一步按钮
	 */
	@ViewInject(R.id.btnNext)
	private Button nextButton;

	/**
	 * 注册礼品web页面
	 */
	@ViewInject(R.id.wvRegisterGift)
	private WebView giftWebView;

	/**
	 * 灰色背景
	 */
	@ViewInject(R.id.viewGray)
	View grayOverlay;
	/**
	 * 跳转来源ID
	 */
	int sourceId = -1;
	/**
	 * 跳转目标ID
	 */
	int targetId = -1;
	/**
	 * 跳转URL
	 */
	String redirectUrl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_register);
		// Binds the annotated views and the click handler; it must come after setContentView.
		ViewUtils.inject(this);

		// Extras are read only when present, so a plain launch keeps sourceId at -1, and goBack
		// then sends the user to MainActivity.
		if (getIntent() != null && getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			if (bundle.containsKey("fromId")) {
				sourceId = bundle.getInt("fromId");
			}
			if (bundle.containsKey("")) {
				targetId = bundle.getInt("");
			}
			if (bundle.containsKey("url")) {
				redirectUrl = bundle.getString("url");
			}
		}

		// Registered after injection so that phoneEdit is already bound. The watcher receives this
		// activity.
		addPhoneWatcher();

	}

	/**
	 * 关联手机号输入框的文本监听
	 */
	private void addPhoneWatcher() {
		// 关联文本事件
		phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
	}

	/**
	 * 点击事件
	 * 
	 * @param view
	 *            点击控件
	 */
	@OnClick({ R.id.ivBack, R.id.btnNext })
	private void clickEvent(View view) {
		switch (view.getId()) {
		case R.id.ivBack:
			// 返回
			com.umeng.analytics.MobclickAgent.onEvent(this, "LoginRegisterBackButton");
			goBack();
			break;
		case R.id.btnNext:
			// 下一步
			phone = phoneEdit.getText().toString();
			// Checks run in order: empty input, then the pattern, then connectivity. The dialog
			// and request happen only when all three pass.
			if (phone.length() == 0) {
				showToast(getResources().getString(R.string.input_phone_number));
			} else if (!CommonUtils.matchesRegex("", phone)) {
				showToast(getResources().getString(R.string.input_right_phone));
			} else {
				if (isNetworkAvailable(this)) {
					showLoading(R.string.loading);
					requestPhoneAvailable();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 关闭加载层并跳转回来源页面
	 */
	private void goBack() {
		dismissLoading();

		// Routing is narrower than on the login screen. 1 opens a product detail chosen by whether
		// targetId is 3. 2 only closes. 3 opens products. 10 opens the shared login redirect URL.
		// 12 builds a forum URL. 13 opens Find. Every other value, including 11 and 14 to 18,
		// lands on MainActivity.
		if (sourceId == 1) {
			if (targetId == 3) {
				Intent intent = new Intent(this, FixedBaoDetailActivity.class);
				intent.putExtra("", targetId);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, SubjectDetailActivity.class);
				intent.putExtra("", targetId);
				startActivity(intent);
			}
		} else if (sourceId == 2) {
			finish();
			// Returns right after closing, skipping the finish at the end, so no new screen is
			// started.
			return;
		} else {
			if (sourceId == 3) {
				// 理财产品
				startActivity(new Intent(this, FinancialPproductsActivity.class));
			} else if (sourceId == 10) {
				Intent intent = new Intent(this, EventActivity.class);
				intent.putExtra("url", AppConstants.sLoginRedirectUrl);
				startActivity(intent);
			} else if (sourceId == 12) {
				Intent intent = new Intent(this, EventActivity.class);
				intent.putExtra("fromId", 1);
				if (redirectUrl != null) {
					try {
						// If decoding fails, the encoded URL is kept and used.
						redirectUrl = URLDecoder.decode(redirectUrl, "UTF-8");
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Without a stored login token, only the marker is stripped. With one, the
					// token and device id are appended after & if the URL already has a ? and
					// after ? otherwise; for example, p@app:loginbbs becomes
					// p?loginToken=T&secId=D.
					if (CommonUtils.getString2("loginToken", "").equals("")) {
						intent.putExtra("url", redirectUrl.replace("@app:loginbbs", ""));
					} else {
						// 当用户登录后
						if (redirectUrl.contains("?")) {
							intent.putExtra("url",
									redirectUrl.replace("@app:loginbbs", "") + "&loginToken="
											+ CommonUtils.getString2("loginToken", "") + "&secId="
											+ CommonUtils.getDeviceId2(this));
						} else {
							intent.putExtra("url",
									redirectUrl.replace("@app:loginbbs", "") + "?loginToken="
											+ CommonUtils.getString2("loginToken", "") + "&secId="
											+ CommonUtils.getDeviceId2(this));
						}
					}
				} else {
					try {
						// Writes the decoded URL back into the shared static, so every later
						// reader gets the decoded form.
						AppConstants.sLoginRedirectUrl = URLDecoder.decode(AppConstants.sLoginRedirectUrl, "UTF-8");
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (CommonUtils.getString2("loginToken", "").equals("")) {
						intent.putExtra("url", AppConstants.sLoginRedirectUrl.replace("@app:loginbbs", ""));
					} else {
						// 当用户登录后
						if (AppConstants.sLoginRedirectUrl.contains("?")) {
							intent.putExtra("url",
									AppConstants.sLoginRedirectUrl.replace("@app:loginbbs", "") + "&loginToken="
											+ CommonUtils.getString2("loginToken", "") + "&secId="
											+ CommonUtils.getDeviceId2(this));
						} else {
							intent.putExtra("url",
									AppConstants.sLoginRedirectUrl.replace("@app:loginbbs", "") + "?loginToken="
											+ CommonUtils.getString2("loginToken", "") + "&secId="
											+ CommonUtils.getDeviceId2(this));
						}
					}
				}

				startActivity(intent);
			} else if (sourceId == 13) {
				// 发现
				startActivity(new Intent(this, FindActivity.class));
			} else {
				// 首页
				startActivity(new Intent(this, MainActivity.class));
			}
		}
		// Every branch except source 2 ends here.
		finish();
	}

	/**
	 * 按下返回键
	 * 
	 * @param keyCode
	 *            key编号
	 * @param event
	 *            事件对象
	 * @return boolean
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return false;
	}

	/**
	 * 检查手机号是否可用
	 */
	private void requestPhoneAvailable() {
		HttpUtils http = new HttpUtils();
		// Uses the same lazily created static cookie store as the other account requests, so
		// session cookies are shared between them.
		if (AppConstants.sCookieStore == null) {
			AppConstants.sCookieStore = new BasicCookieStore();
		}
		http.configCookieStore(AppConstants.sCookieStore);
		JSONObject jo = new JSONObject();
		try {
			jo.put("phone", phone);
			RequestParams requestParams = CommonUtils.buildRequestParams(jo, this);
			http.send(HttpRequest.HttpMethod.POST, "https://rest.lender-app.example/register/phoneAvailable",
					requestParams, new LoginOrRegistrationCallback(this));
		} catch (Exception e) {
			// A failure while building or sending closes the dialog so the screen is usable again.
			dismissLoading();
			e.printStackTrace();
		}
	}

	/**
	 * 按键监听
	 * 
	 * @param dialog
	 *            dialog对象
	 * @param keyCode
	 *            键值
	 * @param event
	 *            事件对象
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Set as the loading dialog's listener in showLoading, so Back during the request leaves
		// through goBack. True is returned for every key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			goBack();
		}
		return true;
	}

	/**
	 * 显示加载层
	 */
	public void showLoading(int resId) {
		try {
			helper = LoadingDialog.createLoadingDialog(this);
			// Not cancelable, so Back is passed to onKey rather than quietly closing the dialog.
			helper.setCancelable(false);
			helper.setTitle(null);
			helper.setHintText(null);
			helper.setOnKeyListener(this);
			// Not shown if the activity is already finishing, since the dialog needs a live
			// window.
			if (!isFinishing()) {
				helper.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭加载层
	 */
	public void dismissLoading() {
		try {
			if (helper != null) {
				helper.dismiss();
				// helper is cleared after dismissing, so repeated calls such as the one in goBack
				// do nothing.
				helper = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
