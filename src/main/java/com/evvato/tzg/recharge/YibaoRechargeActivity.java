/*
 * Second step of a card recharge: shows the masked amount, card and holder details passed in by
 * the previous screen. The obtain button validates the phone and posts the recharge details with
 * sendChargeRequest, whose reply goes to YibaoRechargeCallback. The next button then requires that
 * a code was requested and that requestId or orderId is set, and posts those with the typed code
 * via confirmCharge to YibaoPayCallback. Both requests share the static cookie store in
 * AppConstants and are sent only while an account is set there. The fields left package-visible
 * are the ones the same-package callbacks can reach.
 */
package com.evvato.tzg.recharge;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvato.tzg.BaseActivity;
import com.evvato.tzg.R;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;
import com.evvato.tzg.utils.LoadingDialog;

import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONObject;

import android.content.DialogInterface.OnKeyListener;
import android.view.View.OnFocusChangeListener;

/**
 *  易宝充值
 *
 */
public class YibaoRechargeActivity extends BaseActivity implements OnKeyListener, OnFocusChangeListener {

	// 充值账号
	@ViewInject(R.id.tvUserId)
	private TextView userIdText;
	// 电话号码
	@ViewInject(R.id.etPhone)
	private EditText phoneInput;
	// 验证码
	@ViewInject(R.id.etIdentifyCode)
	private EditText verifyCodeInput;
	// 获取验证码
	@ViewInject(R.id.btnObtain)
	TextView obtainCodeButton;
	// 充值按钮
	@ViewInject(R.id.btnNext)
	Button nextButton;
	// 协议展示
	@ViewInject(R.id.wvProtocol)
	private WebView protocolWebView;
	// 内容
	@ViewInject(R.id.sv1)
	private ScrollView contentScrollView;
	// 中间标题
	@ViewInject(R.id.tvTitle)
	private TextView titleText;
	// 手机图标
	@ViewInject(R.id.ivPhoneNumber)
	private ImageView phoneIcon;
	// 验证码图标
	@ViewInject(R.id.ivVerifyCode)
	private ImageView verifyCodeIcon;
	// 定时器
	ObtainCodeTimer obtainCodeTimer;

	@ViewInject(R.id.rlNumer)
	private RelativeLayout numberLayout;
	@ViewInject(R.id.tvRechargeNumber)
	private TextView rechargeNumberText;// 充值金额
	@ViewInject(R.id.llInformation)
	private LinearLayout infoLayout;// 信息
	@ViewInject(R.id.tvCardId)
	private TextView cardIdText;// 卡号
	@ViewInject(R.id.tvBankName)
	private TextView bankNameText;// 银行名
	@ViewInject(R.id.tvUserName)
	private TextView userNameText;// 用户名

	// 用户真实姓名
	private String vcName = null;
	// 身份证号
	private String vcCardCode = null;
	// 银行名称
	private String bankName = null;
	// 银行卡号
	private String cardNo = null;
	// 充值金额
	String amount = null;
	// 银行code
	private String bankCode = null;
	// 手机号码
	private String phone = null;
	// 充值请求id
	String requestId = null;
	// 充值返回的订单id
	String orderId = null;
	// 验证码
	private String verifyCode = null;
	// intent的from_id
	int fromId = -1;
	/**
	 * Optional extra. When it is absent, JSONObject.put with null leaves the key out of both
	 * request bodies.
	 */
	private String bbid = null;
	// url
	String url = null;
	// 是否已请求过获取验证码
	private boolean codeRequested = false;

	/**
	 * Overwritten in onCreate by getInt, which yields 0 rather than -1 when the extra is missing.
	 * It is only carried back to RechargeActivity by goBack.
	 */
	int productType = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yibao_recharge);
		ViewUtils.inject(this);
		// Sixty-second countdown ticking once a second. It is created here but not started by
		// onCreate.
		obtainCodeTimer = new ObtainCodeTimer(60000, 1000);
		// 手机输入框
		phoneInput.setOnFocusChangeListener(this);
		// 验证码输入框
		verifyCodeInput.setOnFocusChangeListener(this);

		// Values are taken as given. amount must hold a number, because showRechargeInfo parses it
		// right after.
		Intent intent = getIntent();
		if (intent != null) {
			Bundle b = getIntent().getExtras();
			if (b != null) {
				amount = b.getString("amount");
				vcName = b.getString("vcName");
				vcCardCode = b.getString("vcCardCode");

				bankName = b.getString("bankName");
				bankCode = b.getString("bankCode");
				cardNo = b.getString("cardNo");
				productType = b.getInt("");
				if (b.containsKey("bbid")) {
					bbid = b.getString("bbid");
				}
				// Unlike url and bbid, fromId is read without a containsKey check, so a missing
				// extra gives 0 instead of the -1 default.
				fromId = b.getInt("fromId");
				if (b.containsKey("url")) {
					url = b.getString("url");
				}
			}
		}
		showRechargeInfo();
	}

	/**
	 * 显示充值金额、银行卡及用户信息
	 */
	private void showRechargeInfo() {
		rechargeNumberText.setText(AppConstants.MONEY_FORMAT.format(Double.parseDouble(amount)).replace("", "") + "");

		if (cardNo != null) {
			// Keeps the first 4 and last 3 characters, e.g. 1234567890123456789 becomes 1234 ****
			// **** **** 789.
			String card = cardNo.substring(0, 4) + " **** **** **** " + cardNo.substring(cardNo.length() - 3, cardNo.length());
			cardIdText.setText(card);
		}

		if (vcName != null) {
			try {
				// Replaces the first character with *, so a four-letter name keeps its last three.
				// An empty name throws, and the catch shows the name unmasked.
				String name = "*" + vcName.substring(1);
				userNameText.setText(name);
			} catch (Exception e) {
				userNameText.setText(vcName);
			}
		}

		if (vcCardCode != null) {
			try {
				// Keeps the first and last 4 characters, e.g. 1234567890ABCD5678 shows as 1234
				// ********** 5678. A value under 4 characters throws and is shown as is.
				String card = vcCardCode.substring(0, 4) + " ********** " + vcCardCode.substring(vcCardCode.length() - 4, vcCardCode.length());
				userIdText.setText(card);
			} catch (Exception e) {
				userIdText.setText(vcCardCode);
			}
		}

		bankNameText.setText(bankName + "");
	}

	/**
	 * 返回充值页面
	 */
	private void goBack() {
		// The dialog is closed before this activity finishes, so it does not outlive its window.
		dismissLoading();
		// 跳转充值方式选择
		Intent intent = new Intent(this, RechargeActivity.class);
		// Passes back the same extras this screen received, under the same keys, except bbid.
		intent.putExtra("amount", amount);
		intent.putExtra("vcName", vcName);
		intent.putExtra("vcCardCode", vcCardCode);
		intent.putExtra("bankName", bankName);
		intent.putExtra("bankCode", bankCode);
		intent.putExtra("cardNo", cardNo);
		intent.putExtra("", productType);
		intent.putExtra("fromId", fromId);
		if (url != null) {
			intent.putExtra("url", url);
		}
		startActivity(intent);
		finish();
	}

	/**
	 * 点击事件
	 *
	 * @param view
	 */
	@OnClick({ R.id.llBack, R.id.btnNext, R.id.tvProtocol, R.id.btnObtain })
	private void clickEvent(View view) {
		switch (view.getId()) {
		case R.id.llBack:
			goBack();
			break;
		case R.id.btnNext:
			// codeRequested only records that the obtain button passed its checks. The
			// confirmation also needs requestId or orderId, which nothing in this class sets.
			if (!codeRequested) {
				showToast(getResources().getString(R.string.obtain_verify_code));
				break;
			}
			if (requestId != null || orderId != null) {
				// 电话号码是否为空
				if (TextUtils.isEmpty(phoneInput.getText().toString())) {
					showToast(getResources().getString(R.string.input_phone_number));
					break;
				}

				if (!CommonUtils.matchesRegex("", phoneInput.getText().toString().trim())) {
					// 电话号码格式不正确
					showToast(getResources().getString(R.string.invalid_phone_format));
					break;
				}

				// 验证码是否为空
				if (verifyCodeInput.getText().toString().length() == 0) {
					showToast(getResources().getString(R.string.input_verify_code));
					break;
				}
				// Phone and code are read again at this click, so the confirmation uses whatever
				// the fields hold now.
				phone = phoneInput.getText().toString();
				verifyCode = verifyCodeInput.getText().toString();
				// 没有网络
				if (!isNetworkAvailable(this)) {
					nextButton.setEnabled(true);
					break;
				}
				// Disabled before sending, so a second tap cannot submit again while the request
				// is out.
				nextButton.setEnabled(false);
				showLoading(R.string.loading);
				// 确认充值
				confirmCharge();

			} else {
				showToast(getResources().getString(R.string.obtain_verify_fail));
			}
			break;
		case R.id.tvProtocol:
			// The protocol replaces the form in place. The back key still runs goBack from here
			// rather than returning to the form.
			contentScrollView.setVisibility(View.GONE);
			protocolWebView.setVisibility(View.VISIBLE);
			titleText.setText(getResources().getText(R.string.recharge_protocol_title));
			protocolWebView.loadUrl("file:///android_asset/recharge_protocol.html");
			break;
		case R.id.btnObtain:
			// 没有输入手机号
			if (TextUtils.isEmpty(phoneInput.getText().toString())) {
				showToast(getResources().getString(R.string.input_phone_number));
				break;
			}
			// 电话号码格式不正确
			if (!CommonUtils.matchesRegex("", phoneInput.getText().toString().trim())) {
				showToast(getResources().getString(R.string.invalid_phone_format));
				break;
			}
			phone = phoneInput.getText().toString();
			// 网络不可用
			if (!isNetworkAvailable(this)) {
				obtainCodeButton.setEnabled(true);
				break;
			}
			// Set before sending, so a request that fails later still counts as requested for the
			// next-button check.
			codeRequested = true;
			obtainCodeButton.setEnabled(false);
			showLoading(R.string.loading);
			sendChargeRequest();
			break;
		}
	}

	/**
	 * 发送充值请求（获取验证码）
	 */
	private void sendChargeRequest() {
		// Nothing is sent when no current account is set.
		if (AppConstants.sCurrentAccount != null) {
			HttpUtils http = new HttpUtils();
			// Created lazily and kept in AppConstants, so these requests and any others using it
			// share session cookies.
			if (AppConstants.sCookieStore == null) {
				AppConstants.sCookieStore = new BasicCookieStore();
			}
			http.configCookieStore(AppConstants.sCookieStore);
			JSONObject json = new JSONObject();
			try {
				json.put("vcName", vcName);
				json.put("vcCardCode", vcCardCode);
				json.put("amount", amount);
				json.put("phone", phone);
				json.put("bankCode", bankCode);
				json.put("cardNo", cardNo);
				json.put("iChannelType", 2);
				json.put("agreeProtocol", "true");
				json.put("bbid", bbid);

				// The JSON is both turned into params by buildRequestParams and set as the UTF-8
				// body entity.
				RequestParams params = CommonUtils.buildRequestParams(json, this);
				StringEntity stringEntity = new StringEntity(json.toString(), "UTF-8");
				params.setBodyEntity(stringEntity);

				http.send(HttpRequest.HttpMethod.POST, "https://rest.platform.example/credit/investor/asset/charge/new/sendChargeRequest", params, new YibaoRechargeCallback(this));
			} catch (Exception e) {
				dismissLoading();
				e.printStackTrace();
			}
		}
	}

	/**
	 * 确认充值
	 */
	private void confirmCharge() {
		if (AppConstants.sCurrentAccount != null) {
			HttpUtils http = new HttpUtils();

			if (AppConstants.sCookieStore == null) {
				AppConstants.sCookieStore = new BasicCookieStore();
			}
			http.configCookieStore(AppConstants.sCookieStore);

			JSONObject json = new JSONObject();
			try {

				// requestId wins when both are set. The click handler only calls this when at
				// least one is non-null.
				if (requestId != null) {
					json.put("requestId", requestId);
				} else if (orderId != null) {
					json.put("orderId", orderId);
				}
				json.put("amount", amount);
				json.put("code", verifyCode);
				json.put("bankCode", bankCode);
				json.put("cardNo", cardNo);
				json.put("phone", phone);
				json.put("channelType", 2);
				json.put("bbid", bbid);

				RequestParams params = CommonUtils.buildRequestParams(json, this);

				http.send(HttpRequest.HttpMethod.POST, "https://rest.platform.example/credit/investor/asset/charge/new/confirm", params, new YibaoPayCallback(this));
			} catch (Exception e) {
				dismissLoading();
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key, so the default handling also runs after goBack.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return false;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Only the key press, not the release, triggers goBack, so one back tap in the dialog
		// navigates once. Returning true consumes every key, so the non-cancelable dialog never
		// acts on them itself.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			goBack();
		}
		return true;
	}

	/**
	 * 初始化对话框
	 *
	 */
	public void showLoading(int stringId) {
		try {
			// Each call builds a new dialog into the inherited helper field, which dismissLoading
			// clears.
			helper = LoadingDialog.createLoadingDialog(this);
			helper.setCancelable(false);
			helper.setTitle(null);
			helper.setHintText(null);
			helper.setOnKeyListener(this);
			// A finishing activity's window is being removed, so the dialog is built but not shown
			// then.
			if (!isFinishing()) {
				helper.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭加载对话框
	 */
	public void dismissLoading() {
		try {
			if (helper != null) {
				helper.dismiss();
				// Nulling the field makes repeated dismiss calls do nothing.
				helper = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// 焦点控制（输入框图标）
		switch (v.getId()) {
		case R.id.etPhone:
			if (hasFocus) {
				phoneIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_edittext_head3));
			} else {
				phoneIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_edittext_head4));
			}
			break;
		case R.id.etIdentifyCode:
			if (hasFocus) {
				verifyCodeIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_verification_code2));
			} else {
				verifyCodeIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_verification_code));
			}
			break;
		}
	}

	/**
	 * 倒计时器(定时回调)
	 *
	 */
	class ObtainCodeTimer extends CountDownTimer {

		/**
		 * @param millisInFuture
		 *            总倒计时时间
		 * @param countDownInterval
		 *            时间间隔
		 */
		public ObtainCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// When the count ends, the button returns to blue and becomes clickable, with the
			// plain label.
			obtainCodeButton.setTextColor(getResources().getColor(R.color.blue));
			obtainCodeButton.setText(getResources().getString(R.string.repeat3));
			obtainCodeButton.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick shows the whole seconds left, e.g. 42500 ms left gives the label followed
			// by (42). The button stays disabled meanwhile.
			obtainCodeButton.setEnabled(false);
			obtainCodeButton.setTextColor(getResources().getColor(R.color.gray));
			obtainCodeButton.setText(getResources().getString(R.string.repeat3) + "(" + millisUntilFinished / 1000 + ")");
		}
	}
}
