/*
 * Runs a phone-number sign-up screen: the user requests an SMS code, fills in the code and a
 * password twice, and on confirm the fields are checked locally before the code is sent to the
 * server for verification. Every request builds a new xUtils HttpUtils on the shared static cookie
 * store in AppConstants and hands the response to a callback object constructed with this
 * activity. While webViewShowing is set the WebView covers the form, and goBack either restores
 * the form or leaves for the screen chosen by the fromId extra. A loading dialog held in the
 * inherited helper field is opened by showProgress and closed by dismissLoading, also on every
 * request-building failure.
 */
package com.evvato.tzg.myaccount;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvato.tzg.BaseActivity;
import com.evvato.tzg.R;
import com.evvato.tzg.event.EventActivity;
import com.evvato.tzg.find.FindActivity;
import com.evvato.tzg.home.MainActivity;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;
import com.evvato.tzg.utils.LoadingDialog;

import java.net.URLDecoder;

import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONObject;

/**
 * Besides being the screen, it listens for keys on its own loading dialog and for focus changes on
 * all five input fields.
 */
public class RegistrationActivity extends BaseActivity implements
		DialogInterface.OnKeyListener, View.OnFocusChangeListener {

	@ViewInject(R.id.ivVerifyCode)
	private ImageView verifyCodeImage;

	@ViewInject(R.id.ivPassword)
	private ImageView passwordImage;

	@ViewInject(R.id.ivPasswordConfirm)
	private ImageView passwordConfirmImage;

	@ViewInject(R.id.ivInviteCode)
	private ImageView inviteCodeImage;

	@ViewInject(R.id.cbInvitation)
	private CheckBox invitationCheckBox;

	@ViewInject(R.id.rlShowInviteCode)
	LinearLayout showInviteCodeLayout;

	@ViewInject(R.id.cbProtocol)
	private CheckBox protocolCheckBox;

	@ViewInject(R.id.llContent)
	LinearLayout contentLayout;

	@ViewInject(R.id.tvTitle)
	TextView titleView;

	@ViewInject(R.id.btnGetVerifyCode)
	Button getVerifyCodeButton;

	@ViewInject(R.id.tvProtocol)
	private TextView protocolTextView;

	@ViewInject(R.id.wvRegistration)
	WebView registrationWebView;

	@ViewInject(R.id.tvBack)
	TextView backView;

	@ViewInject(R.id.viewGray2)
	View grayView;

	@ViewInject(R.id.btnConfirm)
	View confirmButton;


	private String userNameText;

	private String passwordText;

	@ViewInject(R.id.etVerifyCode)
	private EditText verifyCodeEdit;

	@ViewInject(R.id.etPassword)
	private EditText passwordEdit;

	@ViewInject(R.id.etInviteCode)
	EditText inviteCodeEdit;

	@ViewInject(R.id.etPasswordConfirm)
	private EditText passwordConfirmEdit;

	@ViewInject(R.id.etUserName)
	private EditText userNameEdit;

	@ViewInject(R.id.ivUserName)
	private ImageView userNameImage;

	/**
	 * True while the WebView covers the form; goBack checks it first, so back closes the WebView
	 * before it leaves the screen.
	 */
	Boolean webViewShowing = false;

	CodeCountDownTimer countDownTimer;

	/**
	 * Read only by addInputWatcher; it starts false, so the call from onCreate takes the
	 * password-confirm branch.
	 */
	Boolean inviteCodeEnabled = false;

	/**
	 * Which screen opened registration, from the fromId extra; it stays -1 when absent, and
	 * goBack's final branch then returns to LoginActivity.
	 */
	int fromId = -1;

	int targetId = -1;

	/**
	 * Address from the url extra, possibly URL-encoded; goBack uses it only when fromId is 12, and
	 * falls back to the shared AppConstants.sLoginRedirectUrl when it is null.
	 */
	String url = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration);
		ViewUtils.inject(this);
		// 60000 ms in total with a 1000 ms tick, so the button label counts down by one second per
		// tick, e.g. 30000 ms left shows (30).
		countDownTimer = new CodeCountDownTimer(60000, 1000);
		// Extras are optional; each key is read only when present, so a missing key keeps the
		// field's default.
		if (getIntent() != null && getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			if (bundle.containsKey("fromId")) {
				fromId = bundle.getInt("fromId");
			}
			if (bundle.containsKey("userName")) {
				userNameText = bundle.getString("userName");
			}
			if (bundle.containsKey("")) {
				targetId = bundle.getInt("");
			}
			if (bundle.containsKey("url")) {
				url = bundle.getString("url");
			}
		}
		userNameEdit.setOnFocusChangeListener(this);
		passwordConfirmEdit.setOnFocusChangeListener(this);
		inviteCodeEdit.setOnFocusChangeListener(this);
		passwordEdit.setOnFocusChangeListener(this);
		verifyCodeEdit.setOnFocusChangeListener(this);
		// Confirm starts disabled, and this method never enables it.
		confirmButton.setEnabled(false);
		// With a prefilled user name, focus goes straight to the verification-code field.
		if (userNameText != null) {
			userNameEdit.setText(userNameText);
			verifyCodeEdit.setFocusable(true);
			verifyCodeEdit.setFocusableInTouchMode(true);
			verifyCodeEdit.requestFocus();
		}
		
		invitationCheckBox
		.setOnCheckedChangeListener(new InputToggleListener(this));
		addInputWatcher();
	}

	/**
	 * Attaches one TextWatcher, to the invite-code field or to the password-confirm field
	 * depending on inviteCodeEnabled; each call adds another watcher and leaves earlier ones
	 * attached.
	 */
	final void addInputWatcher() {
		if (inviteCodeEnabled) {
			inviteCodeEdit
					.addTextChangedListener(new FieldEmptyHintWatcher(this));
		} else {
			passwordConfirmEdit
					.addTextChangedListener(new SubmitEnableWatcher(this));
		}
	}

	// Closes the protocol view, or returns to the screen that opened registration
	private void goBack() {
		// Closes any loading dialog first, so it does not stay open over the restored form or the
		// next screen.
		dismissLoading();
		if (webViewShowing) {
			contentLayout.setVisibility(View.VISIBLE);
			registrationWebView.setVisibility(View.GONE);
			backView.setText(R.string.cancel);
			webViewShowing = false;
			titleView.setText(getResources().getString(R.string.registration));
		} else {
			// With the WebView hidden, fromId picks the next screen: 2 goes to the main screen, 10
			// and 12 to the event page, 13 to the find screen, and any other value, -1 included,
			// to login.
			if (fromId == 2) {
				Intent intent2 = new Intent(RegistrationActivity.this,
						MainActivity.class);
				intent2.putExtra("", targetId);
				startActivity(intent2);
				finish();
			} else if (fromId == 10) {
				Intent intent2 = new Intent(this, EventActivity.class);
				intent2.putExtra("url", AppConstants.sLoginRedirectUrl);
				startActivity(intent2);
				finish();
			} else if (fromId == 12) {
				Intent intent2 = new Intent(this, EventActivity.class);
				intent2.putExtra("fromId", 1);
				// The url extra takes precedence over the shared redirect address; it is
				// URL-decoded, and if decoding throws, the still-encoded text is used.
				if (url != null) {
					try {
						url = URLDecoder.decode(url, "UTF-8");
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Without a stored login token the marker is only stripped; with one,
					// loginToken and secId are appended, joined by '&' when the address already
					// has a query and by '?' otherwise, e.g. 'page?id=7@app:loginbbs' with token T
					// and device id D becomes 'page?id=7&loginToken=T&secId=D'.
					if (CommonUtils.getString2(
							"loginToken", "").equals("")) {
						intent2.putExtra("url",
								url.replace("@app:loginbbs", ""));
					} else {
						if (url.contains("?")) {
							intent2.putExtra(
									"url",
									url.replace("@app:loginbbs", "")
											+ "&loginToken="
											+ CommonUtils.getString2(
													"loginToken", "") + "&secId="
											+ CommonUtils.getDeviceId2(this));
						} else {
							intent2.putExtra(
									"url",
									url.replace("@app:loginbbs", "")
											+ "?loginToken="
											+ CommonUtils.getString2(
													"loginToken", "") + "&secId="
											+ CommonUtils.getDeviceId2(this));
						}
					}
				} else {
					try {
						// The decoded address is written back into the shared static field, so
						// later readers get the decoded form and each pass through here decodes it
						// once more.
						AppConstants.sLoginRedirectUrl = URLDecoder
								.decode(AppConstants.sLoginRedirectUrl,
										"UTF-8");
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (CommonUtils.getString2("loginToken", "")
							.equals("")) {
						intent2.putExtra(
								"url",
								AppConstants.sLoginRedirectUrl.replace(
										"@app:loginbbs", ""));
					} else {
						if (AppConstants.sLoginRedirectUrl.contains("?")) {
							intent2.putExtra(
									"url",
									AppConstants.sLoginRedirectUrl.replace(
											"@app:loginbbs", "")
											+ "&loginToken="
											+ CommonUtils.getString2(
													"loginToken", "") + "&secId="
											+ CommonUtils.getDeviceId2(this));
						} else {
							intent2.putExtra(
									"url",
									AppConstants.sLoginRedirectUrl.replace(
											"@app:loginbbs", "")
											+ "?loginToken="
											+ CommonUtils.getString2(
													"loginToken", "") + "&secId="
											+ CommonUtils.getDeviceId2(this));
						}
					}
				}
				// Branches 12 and 13 start the next screen without calling finish, so this
				// activity stays below it on the back stack.
				startActivity(intent2);
			} else if (fromId == 13) {
				startActivity(new Intent(this, FindActivity.class));
			} else {
				Intent intent = new Intent(RegistrationActivity.this,
						LoginActivity.class);
				intent.putExtra("", targetId);
				intent.putExtra("fromId", fromId);
				startActivity(intent);
				finish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back runs goBack; every key, back included, returns false without calling super, so
		// Activity's own onKeyDown never runs here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return false;
	}

	/**
	 * xUtils binds clicks on these five view ids to this method once ViewUtils.inject has run in
	 * onCreate.
	 */
	@OnClick({ R.id.btnConfirm, R.id.btnGetVerifyCode, R.id.tvLogin,
			R.id.tvProtocol, R.id.tvBack })
	@SuppressLint({ "InflateParams", "SetJavaScriptEnabled" })
	private void clickEvent(View v) {
		switch (v.getId()) {
		case R.id.btnConfirm:
			userNameText = userNameEdit.getText().toString();
			passwordText = passwordEdit.getText().toString();
			// Checks run in order and only the first failing one shows a toast: code present,
			// password present, no spaces, 8 to 20 characters inclusive (7 and 21 fail, 8 and 20
			// pass), the pattern check, both passwords equal, protocol accepted.
			if (verifyCodeEdit.getText().toString().length() == 0) {
				showToast(getResources().getString(R.string.input_verify_code));
			} else if (passwordEdit.getText().toString().length() == 0) {
				showToast(getResources().getString(R.string.input_password2));
			} else if (passwordEdit.getText().toString().contains(" ")) {
				showToast(getResources().getString(
						R.string.password_whitespace_hint2));
			} else if (passwordEdit.getText().toString().length() < 8
					|| passwordEdit.getText().toString().length() > 20) {
				showToast(getResources().getString(R.string.password_rule3));
			} else if (!CommonUtils.matchesRegex(
					"",
					passwordEdit.getText().toString())) {
				showToast(getResources().getString(R.string.password_rule2));
			} else if (!passwordEdit.getText().toString()
					.equals(passwordConfirmEdit.getText().toString())) {
				showToast(getResources().getString(R.string.password_not_match));
			} else if (!protocolCheckBox.isChecked()) {
				showToast(getResources().getString(R.string.agree_protocol));
			} else
			{
				// Only when every check passes and the network is up does it open the loading
				// dialog and send the code; the dialog is then closed by the response handler or
				// by verifyCode's catch.
				if(isNetworkAvailable(this)){
					showProgress(R.string.loading);
					passwordText = passwordEdit.getText().toString();
					verifyCode();
				}
			}
			break;
		case R.id.btnGetVerifyCode:
			// A code is requested only for a non-empty phone number that passes the pattern check.
			if (userNameEdit.getText().length() == 0) {
				showToast(getResources().getString(R.string.input_phone_number));
			} else if (!CommonUtils.matchesRegex(
					"",
					userNameEdit.getText().toString())) {
				showToast(getResources().getString(R.string.input_right_phone));
			} else {
				if(isNetworkAvailable(this)){
					// Disabled before sending so repeated taps cannot request several codes;
					// sendVerifyCode re-enables it if building the request throws.
					getVerifyCodeButton.setEnabled(false);
					sendVerifyCode();
				}else{
					getVerifyCodeButton.setEnabled(true);
				}
			}
			break;
		case R.id.tvProtocol:
			// The protocol is fetched without opening a loading dialog.
			if(isNetworkAvailable(this)){
				loadProtocol();
			}
			break;
		case R.id.tvBack:
			goBack();
			break;
		case R.id.tvLogin:
			// The login link replaces this screen without passing fromId or targetId on.
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			break;
		}
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Swaps each field's icon between its focused and unfocused drawable; the password and
		// confirm fields share the same pair.
		switch (view.getId()) {
		case R.id.etVerifyCode:
			if (hasFocus) {
				verifyCodeImage.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_verification_code2));
			} else {
				verifyCodeImage.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_verification_code));
			}
			break;
		case R.id.etPassword:
			if (hasFocus) {
				passwordImage.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_confirm_password3));
			} else {
				passwordImage.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_confirm_password2));
			}
			break;
		case R.id.etUserName:
			if (hasFocus) {
				userNameImage.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_edittext_head3));
			} else {
				userNameImage.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_edittext_head4));
			}
			break;
		case R.id.etPasswordConfirm:
			if (hasFocus) {
				passwordConfirmImage.setImageDrawable(getResources()
						.getDrawable(R.drawable.icon_confirm_password3));
			} else {
				passwordConfirmImage.setImageDrawable(getResources()
						.getDrawable(R.drawable.icon_confirm_password2));
			}
			break;
		case R.id.etInviteCode:
			if (hasFocus) {
				inviteCodeImage.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_invitation_code2));
			} else {
				inviteCodeImage.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_invitation_code));
			}
			break;
		}

	}

	/**
	 * Package-visible, like login and loadAccountHome, so it can be called from outside this
	 * class; it posts the whole sign-up form to the register endpoint.
	 */
	final void requestRegister() {
		HttpUtils mXHttpUtils = new HttpUtils();
		// The cookie store is static and created lazily, so every request from this and other
		// activities shares one cookie session.
		if (AppConstants.sCookieStore == null) {
			AppConstants.sCookieStore = new BasicCookieStore();
		}
		mXHttpUtils.configCookieStore(AppConstants.sCookieStore);
		JSONObject jsonObject1 = new JSONObject();
		try {
			jsonObject1.put("phoneNumber",
					userNameEdit.getText().toString());
			jsonObject1.put("password", passwordEdit.getText().toString());
			jsonObject1.put("agreeProtocol", "true");
			jsonObject1.put("deviceType", "android");
			jsonObject1.put("dynamicVerifyCode", verifyCodeEdit.getText()
					.toString());
			// The invite code is sent only when typed; an empty field leaves the key out.
			if (inviteCodeEdit.getText().toString().length() > 0) {
				jsonObject1.put("inviteCode", inviteCodeEdit.getText()
						.toString());
			}
			// registerSource comes from the manifest meta-data stored under the channel key.
			jsonObject1.put(
					"registerSource",
					CommonUtils.getMetaDataValue(this,
							AppConstants.UMENG_CHANNEL_KEY));
			RequestParams requestParams = CommonUtils.buildRequestParams(
					jsonObject1, this);
			mXHttpUtils.send(HttpMethod.POST, "https://api.finance.example/register",
					requestParams, new RegisterCallback(this));
		} catch (Exception e) {
			// If building or sending throws, no callback will run, so the dialog is closed here.
			dismissLoading();
			e.printStackTrace();
		}
	}

	final void login() {
		HttpUtils mXHttpUtils = new HttpUtils();
		if (AppConstants.sCookieStore == null) {
			AppConstants.sCookieStore = new BasicCookieStore();
		}
		mXHttpUtils.configCookieStore(AppConstants.sCookieStore);
		JSONObject jsonObject1 = new JSONObject();
		try {
			// The typed phone number is sent as the loginName.
			jsonObject1.put("loginName", userNameEdit.getText().toString());
			jsonObject1.put("password", passwordEdit.getText().toString());
			RequestParams requestParams = CommonUtils.buildRequestParams(
					jsonObject1, this);
			mXHttpUtils.send(HttpMethod.POST, "https://api.finance.example/login",
					requestParams, new LoginCallback2(this));
		} catch (Exception e) {
			dismissLoading();
			e.printStackTrace();
		}
	}

	/**
	 * Requests the account home data for the typed user name; the response goes to a callback
	 * built with this activity.
	 */
	final void loadAccountHome() {
		HttpUtils mXHttpUtils = new HttpUtils();
		if (AppConstants.sCookieStore == null) {
			AppConstants.sCookieStore = new BasicCookieStore();
		}
		mXHttpUtils.configCookieStore(AppConstants.sCookieStore);
		JSONObject jsonObject1 = new JSONObject();
		try {
			jsonObject1.put("userName", userNameEdit.getText().toString());
			RequestParams requestParams = CommonUtils.buildRequestParams(
					jsonObject1, this);
			mXHttpUtils.send(HttpMethod.POST,
					"https://api.finance.example/credit/investor/account/home/v2",
					requestParams, new LoginRedirectCallback(this));
		} catch (Exception e) {
			dismissLoading();
			e.printStackTrace();
		}
	}

	private void sendVerifyCode() {
		HttpUtils mHttpUtils = new HttpUtils();
		if (AppConstants.sCookieStore == null) {
			AppConstants.sCookieStore = new BasicCookieStore();
		}
		mHttpUtils.configCookieStore(AppConstants.sCookieStore);
		JSONObject jsonObject1 = new JSONObject();

		try {
			// Asks the server to send a code to the typed phone for the register module.
			jsonObject1.put("phone", userNameEdit.getText().toString());
			jsonObject1.put("module", "register");
			RequestParams requestParams = CommonUtils.buildRequestParams(
					jsonObject1, this);
			mHttpUtils.send(HttpMethod.POST,
					"https://api.finance.example/dynamicValidateCode/send", requestParams,
					new SendCodeCallback(this));
		} catch (Exception e) {
			// Undoes the disable done in clickEvent so the user can tap again.
			getVerifyCodeButton.setEnabled(true);
			dismissLoading();
			e.printStackTrace();
		}
	}

	private void verifyCode() {
		HttpUtils mHttpUtils = new HttpUtils();
		if (AppConstants.sCookieStore == null) {
			AppConstants.sCookieStore = new BasicCookieStore();
		}
		mHttpUtils.configCookieStore(AppConstants.sCookieStore);
		JSONObject jsonObject1 = new JSONObject();

		try {
			// Sends the same phone and module values as sendVerifyCode, plus the typed code.
			jsonObject1.put("phone", userNameEdit.getText().toString());
			jsonObject1.put("module", "register");
			jsonObject1.put("code", verifyCodeEdit.getText().toString());
			RequestParams requestParams = CommonUtils.buildRequestParams(
					jsonObject1, this);
			mHttpUtils.send(HttpMethod.POST,
					"https://api.finance.example/dynamicValidateCode/verify", requestParams,
					new VerifyCodeCallback(this));
		} catch (Exception e) {
			dismissLoading();
			e.printStackTrace();
		}
	}

	private void loadProtocol() {
		HttpUtils mHttpUtils = new HttpUtils();
		if (AppConstants.sCookieStore == null)
			AppConstants.sCookieStore = new BasicCookieStore();
		mHttpUtils.configCookieStore(AppConstants.sCookieStore);
		try {
			// This request has no body fields, so null is passed here.
			RequestParams requestParams = CommonUtils.buildRequestParams(
					null, this);
			mHttpUtils.send(HttpMethod.POST, "https://api.finance.example/register/protocol",
					requestParams, new ProtocolCallback(this));
		} catch (Exception e) {
			dismissLoading();
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Acts only on ACTION_DOWN, so a single press runs goBack once and not again on release;
		// returning true consumes every key the dialog receives.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN)
			goBack();
		return true;
	}

	/**
	 * Creates a fresh non-cancelable dialog on each call and stores it in helper, replacing any
	 * earlier reference; because it is not cancelable, back presses reach onKey instead of
	 * dismissing it.
	 */
	public void showProgress(int text) {
		try {
			helper = LoadingDialog
					.createLoadingDialog(this);
			helper.setCancelable(false);
			helper.setTitle(null);
			helper.setHintText(null);
			helper.setOnKeyListener(this);
			// Showing a dialog for a finishing activity can fail on its window, so it is skipped
			// then.
			if (!isFinishing())
				helper.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dismissLoading() {
		try {
			if (helper != null) {
				helper.dismiss();
				// Clearing helper makes a second call a no-op.
				helper = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An inner, non-static class, so it can reach the activity's button and resources.
	 */
	class CodeCountDownTimer extends CountDownTimer {

		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// When the count ends, the button turns blue again and is enabled for another request.
			getVerifyCodeButton.setTextColor(getResources().getColor(
					R.color.blue));
			getVerifyCodeButton.setText(getResources().getString(
					R.string.repeat3));
			getVerifyCodeButton.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick keeps the button disabled and grey and appends the whole seconds left to
			// the repeat text.
			getVerifyCodeButton.setEnabled(false);
			getVerifyCodeButton.setTextColor(getResources().getColor(
					R.color.gray));
			getVerifyCodeButton.setText(getResources().getString(
					R.string.repeat3)
					+ "(" + (millisUntilFinished / 1000) + ")");
		}

	}

}
