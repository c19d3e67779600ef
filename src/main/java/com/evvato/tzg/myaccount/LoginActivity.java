/*
 * Runs the login screen. It fills the user name from the launching intent or from the saved
 * preference, checks both inputs when the login button is pressed, and posts the credentials to
 * the login endpoint using the shared cookie store, handing the reply to LoginCallback. The
 * fromId, target id and url extras are kept in fields; goBack uses them to choose the next screen,
 * and the same values are passed on to the registration and reset-password screens. While a
 * request runs, a loading dialog is shown whose Back key also goes through goBack. Fields without
 * private can be reached by same-package classes such as the callbacks and the text watcher, which
 * are given this activity.
 */
package com.evvato.tzg.myaccount;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvato.tzg.BaseActivity;
import com.evvato.tzg.R;
import com.evvato.tzg.accountsetting.ResetPasswordActivity;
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

public class LoginActivity extends BaseActivity implements DialogInterface.OnKeyListener, View.OnFocusChangeListener {
	/* 以下为page元素对象 */
	/**
	 * 灰色背景
	 */
	@ViewInject(R.id.viewGray)
	View grayOverlay;

	/**
	 * 清除用户名输入内容图标
	 */
	@ViewInject(R.id.totalDelete)
	private View clearView;
	/**
	 * 用户名
	 */
	String userName;
	/**
	 * 密码
	 */
	String password;
	/**
	 * 用户名输入框
	 */
	@ViewInject(R.id.etUserName)
	EditText userNameEdit;
	/**
	 * 密码输入框
	 */
	@ViewInject(R.id.etPassword)
	private EditText passwordEdit;
	/**
	 * 登录按钮
	 */
	@ViewInject(R.id.btnLogin)
	Button loginButton;
	/**
	 * 忘记密码按钮
	 */
	@ViewInject(R.id.tvForgotPassword)
	private TextView forgotPasswordText;

	/**
	 * 用户名前图片
	 */
	@ViewInject(R.id.ivPhone)
	private ImageView phoneIcon;

	/**
	 * 密码前图片
	 */
	@ViewInject(R.id.ivPassword)
	private ImageView passwordIcon;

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
		setContentView(R.layout.activity_login);
		// Must follow setContentView, because it binds the @ViewInject fields and the @OnClick
		// handler from the inflated layout, and every view access below depends on that.
		ViewUtils.inject(this);

		// Both inputs report focus here so onFocusChange can swap their leading icons.
		userNameEdit.setOnFocusChangeListener(this);
		passwordEdit.setOnFocusChangeListener(this);

		// Starts disabled, and this class never enables it again.
		loginButton.setEnabled(false);

		if (getIntent() != null && getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			// Each extra is read only when present, so missing keys keep the -1 and null defaults;
			// in goBack, a sourceId of -1 falls through to the home screen.
			if (bundle.containsKey("fromId")) {
				sourceId = bundle.getInt("fromId");
			}
			if (bundle.containsKey("")) {
				targetId = bundle.getInt("");
			}
			if (bundle.containsKey("userName")) {
				userName = bundle.getString("userName");
			}
			if (bundle.containsKey("url")) {
				redirectUrl = bundle.getString("url");
			}

			// A name passed in by the caller takes precedence over the saved one, and focus moves
			// straight to the password field.
			if (userName != null) {
				userNameEdit.setText(userName);
				passwordEdit.setFocusable(true);
				passwordEdit.setFocusableInTouchMode(true);
				passwordEdit.requestFocus();
			}
		}

		passwordEdit.addTextChangedListener(new LoginTextWatcher(this));

		// Falls back to the name saved under the userName preference and puts the cursor after its
		// last character.
		if (userName == null) {
			userName = CommonUtils.getString2("userName", null);
			if (userName != null) {
				userNameEdit.setText(userName);
				userNameEdit.setSelection(userName.length());
			}
		}
	}

	/**
	 * 关闭加载层并跳转回来源页面
	 */
	private void goBack() {
		dismissLoading();

		// Chooses the next screen from sourceId. 1 opens a product detail and passes targetId on:
		// FixedBaoDetailActivity when targetId is 3, SubjectDetailActivity otherwise. 2 only
		// closes. 3 and 11 open the products list. 10, 17 and 18 open EventActivity on the shared
		// login redirect URL. 12 builds a forum URL. 13 and 16 open Find. 14, 15 and any other
		// value, including the -1 default, open MainActivity.
		if (sourceId == 1) {
			if (targetId == 3) {
				Intent baoDetailIntent = new Intent(this, FixedBaoDetailActivity.class);
				baoDetailIntent.putExtra("", targetId);
				startActivity(baoDetailIntent);
			} else {
				Intent detailIntent = new Intent(this, SubjectDetailActivity.class);
				detailIntent.putExtra("", targetId);
				startActivity(detailIntent);
			}
		} else if (sourceId == 2) {
			finish();
			// Returns early to skip the finish at the end, so no new screen is started for this
			// source.
			return;
		} else if (sourceId == 3 || sourceId == 11) {
			// 理财产品
			startActivity(new Intent(this, FinancialPproductsActivity.class));
		} else if (sourceId == 10 || sourceId == 17 || sourceId == 18) {
			Intent intent = new Intent(this, EventActivity.class);
			intent.putExtra("url", AppConstants.sLoginRedirectUrl);
			startActivity(intent);
		} else if (sourceId == 12) {
			Intent intent = new Intent(this, EventActivity.class);
			intent.putExtra("fromId", 1);
			if (redirectUrl != null) {
				try {
					// If decoding throws, the stack trace is printed and the still-encoded URL is
					// used as it is.
					redirectUrl = URLDecoder.decode(redirectUrl, "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}

				// With no stored login token, only the marker is removed. Otherwise the token and
				// device id are appended, joined with & when the URL already has a ? and with ?
				// when it does not. For example, a/b@app:loginbbs becomes
				// a/b?loginToken=T&secId=D, and a/b?x=1@app:loginbbs becomes
				// a/b?x=1&loginToken=T&secId=D.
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
					// The decoded value replaces the shared static, so every later reader of
					// sLoginRedirectUrl sees the decoded form.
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
		} else if (sourceId == 13 || sourceId == 16) {
			// 发现
			startActivity(new Intent(this, FindActivity.class));
		} else if (sourceId == 14 || sourceId == 15) {
			startActivity(new Intent(this, MainActivity.class));
		} else {
			// 首页
			startActivity(new Intent(this, MainActivity.class));
		}
		// Every branch except source 2 ends here, closing the login screen after starting the next
		// one.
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
		// The hardware Back key uses the same routing as the on-screen back control.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return false;
	}

	/**
	 * 点击事件
	 * 
	 * @param view
	 *            点击控件
	 */
	@OnClick({ R.id.llBack, R.id.tvRegistration, R.id.tvForgotPassword, R.id.btnLogin, R.id.totalDelete })
	private void clickEvent(View view) {
		switch (view.getId()) {
		case R.id.llBack:
			// 返回
			goBack();
			break;
		case R.id.tvRegistration:
			// 注册
			Intent registerIntent = new Intent(this, RegistrationActivity.class);
			// Passes source, target and url on so registration can send the user to the same
			// destination; this screen then finishes.
			registerIntent.putExtra("fromId", sourceId);
			registerIntent.putExtra("", targetId);
			if (redirectUrl != null) {
				registerIntent.putExtra("url", redirectUrl);
			}
			startActivity(registerIntent);
			finish();
			break;
		case R.id.tvForgotPassword:
			// 跳转到重置密码页面
			Intent forgotPasswordIntent = new Intent(this, ResetPasswordActivity.class);
			forgotPasswordIntent.putExtra("fromId", sourceId);
			// userName holds whatever was last set: from the intent, from the preference, or from
			// the last login click. It can therefore differ from the current text in the field.
			if (userName != null) {
				forgotPasswordIntent.putExtra("userName", userName);
			}
			forgotPasswordIntent.putExtra("", targetId);
			startActivity(forgotPasswordIntent);
			finish();
			break;
		case R.id.totalDelete:
			// 全部删除
			userNameEdit.setText("");
			break;
		case R.id.btnLogin:
			// Stored in fields because requestLogin reads them from there.
			userName = userNameEdit.getText().toString();
			password = passwordEdit.getText().toString();
			// Checks run in order: empty name, then empty password, then connectivity. The dialog
			// is shown and the request sent only when all three pass.
			if (userName.length() == 0) {
				showToast(getResources().getString(R.string.input_phone_number));
			} else if (password.length() == 0) {
				showToast(getResources().getString(R.string.input_password));
			} else {
				if (isNetworkAvailable(this)) {
					showLoading(R.string.loading);
					requestLogin();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 发送登录请求
	 */
	private void requestLogin() {
		HttpUtils http = new HttpUtils();
		// The cookie store is created once and kept in a shared static, so cookies from this reply
		// go with the later requests that configure the same store.
		if (AppConstants.sCookieStore == null) {
			AppConstants.sCookieStore = new BasicCookieStore();
		}
		http.configCookieStore(AppConstants.sCookieStore);
		JSONObject jo = new JSONObject();
		try {
			jo.put("loginName", userName);
			jo.put("password", password);
			RequestParams requestParams = CommonUtils.buildRequestParams(jo, this);
			http.send(HttpRequest.HttpMethod.POST, "https://rest.lender-app.example/login", requestParams,
					new LoginCallback(this));
		} catch (Exception e) {
			dismissLoading();
			e.printStackTrace();
		}
	}

	/**
	 * 获取账户信息
	 */
	final void loadAccountInfo() {
		HttpUtils http = new HttpUtils();
		if (AppConstants.sCookieStore == null) {
			AppConstants.sCookieStore = new BasicCookieStore();
		}
		http.configCookieStore(AppConstants.sCookieStore);
		JSONObject jo = new JSONObject();
		try {
			// Posts the name held in userName, which the login click set to the submitted text,
			// and hands the reply to LoginSuccessCallback.
			jo.put("userName", userName);
			RequestParams requestParams = CommonUtils.buildRequestParams(jo, this);
			http.send(HttpRequest.HttpMethod.POST, "https://rest.lender-app.example/credit/investor/account/home/v2",
					requestParams, new LoginSuccessCallback(this));
		} catch (Exception e) {
			dismissLoading();
			e.printStackTrace();
		}
	}

	/**
	 * 焦点改变执行方法
	 * 
	 * @param view
	 *            控件view
	 * @param hasFocus
	 *            是否获得焦点
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Swaps each field's leading icon between its focused and unfocused drawable.
		switch (view.getId()) {
		case R.id.etUserName:
			if (hasFocus) {
				phoneIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_edittext_head3));
			} else {
				phoneIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_edittext_head4));
			}
			break;
		case R.id.etPassword:
			if (hasFocus) {
				passwordIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_confirm_password3));
			} else {
				passwordIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_confirm_password2));
			}
			break;
		default:
			break;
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
		// showLoading sets this as the loading dialog's key listener, so Back during a request
		// leaves through goBack. Returning true reports every key as handled.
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
			// A new dialog replaces helper on each call. It is not cancelable, so Back reaches
			// onKey instead of only closing the dialog.
			helper = LoadingDialog.createLoadingDialog(this);
			helper.setCancelable(false);
			helper.setTitle(null);
			helper.setHintText(null);
			helper.setOnKeyListener(this);
			// Skips showing while the activity is finishing, since a dialog needs a live window.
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
			// Clearing helper makes later calls do nothing, so goBack can call this whether or not
			// a dialog is showing.
			if (helper != null) {
				helper.dismiss();
				helper = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
