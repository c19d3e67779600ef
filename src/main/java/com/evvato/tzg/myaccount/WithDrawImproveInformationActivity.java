/*
 * Collects a verification code, the transaction password and, on some channels, a bank-reserved
 * phone number, then submits a withdrawal. The amount, fee, card and channel arrive as intent
 * extras from the previous screen. Whether bindChannelType contains "2" decides the path: on that
 * path sendVerifyCode texts the account's own phone and confirm goes straight to confirmWithdraw.
 * On the other path the user types a phone, requestYeepayBind sends the code, and confirm first
 * calls confirmYeepayBind unless bankBound is true. Every request shares the static cookie store
 * in AppConstants and shows a non-cancelable loading dialog whose back key returns to
 * WithDrawActivity.
 */
package com.evvato.tzg.myaccount;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.evvato.tzg.accountsetting.PhoneTransactionActivity;
import com.evvato.tzg.keyboard.MyKeyboard;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;
import com.evvato.tzg.utils.LoadingDialog;

import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONObject;

/**
 * Registers itself as the loading dialog's key listener and as the focus listener of the three
 * input fields.
 */
public class WithDrawImproveInformationActivity extends BaseActivity implements DialogInterface.OnKeyListener,View.OnFocusChangeListener{

	@ViewInject(R.id.etPhoneNumber)
	private EditText phoneEdit;
	/**
	 * Password input, read through getText and hashed before it is sent.
	 */
	@ViewInject(R.id.etPassword)
	MyKeyboard passwordKeyboard;
	@ViewInject(R.id.etVerifyCode)
	private EditText verifyCodeEdit;
	@ViewInject(R.id.tvBankNo)
	private TextView bankNoView;
	@ViewInject(R.id.tvWithDrawAmount)
	private TextView withDrawAmountView;
	@ViewInject(R.id.svWithDraw)
	private ScrollView scrollView;
	@ViewInject(R.id.tvFee)
	private TextView feeView;
	@ViewInject(R.id.tvFee2)
	private TextView fee2View;
	@ViewInject(R.id.tvActualWithDraw)
	private TextView actualWithDrawView;
	@ViewInject(R.id.btnGetVerifyCode)
	Button sendCodeButton;
	@ViewInject(R.id.ivPhone)
	private ImageView phoneIcon;
	@ViewInject(R.id.ivVerifyCode)
	private ImageView verifyCodeIcon;
	@ViewInject(R.id.ivPassword)
	private ImageView passwordIcon;
	@ViewInject(R.id.rlPhoneNumber)
	private RelativeLayout phoneRow;
	@ViewInject(R.id.v1)
	private View phoneDivider;
	@ViewInject(R.id.btnConfirm)
	Button confirmButton;
	@ViewInject(R.id.tvTitle)
	private TextView titleView;
	@ViewInject(R.id.vFirstCash)
	private View firstCashView;
	
	/**
	 * Parsed with Double.parseDouble only for display; the string itself is sent to the server
	 * unchanged.
	 */
	String withdrawAmount;
	private String tailNumber;
	private String bankName;
	private String bankCode;
	private String cardNo;
	private String channelType;//渠道类型
	private String bindChannelType;//绑定银行时使用的渠道类型
	private String bankId;
	/**
	 * Compared against "0" to decide whether the fee is subtracted from the shown actual amount
	 * and whether the first-cash views appear.
	 */
	String todayCash;
	/**
	 * Subtracted from the requested amount for display when todayCash is not "0".
	 */
	double fee;
	/**
	 * Set true as soon as a code request starts on either path; confirm will not proceed until it
	 * is true.
	 */
	private boolean codeSent = false;
	/**
	 * Drives the send-code button's label and enabled state once started.
	 */
	VerifyCodeTimer countDownTimer;
	/**
	 * Must be non-null before confirming on the phone-entry path, and is sent by
	 * confirmYeepayBind.
	 */
	String requestId;
	/**
	 * While false on the phone-entry path, confirm binds the card through confirmYeepayBind
	 * instead of withdrawing.
	 */
	boolean bankBound = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_second);
		// Must follow setContentView so the @ViewInject fields and the @OnClick handler bind to
		// the inflated layout; every view access below depends on it.
		ViewUtils.inject(this);
		
		// Each field swaps its icon on focus through onFocusChange.
		passwordKeyboard.setOnFocusChangeListener(this);
		phoneEdit.setOnFocusChangeListener(this);
		verifyCodeEdit.setOnFocusChangeListener(this);
		
		
		passwordKeyboard.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
			
          
		});
		
		// Sixty seconds ticking once per second, so the label counts down from 59 to 0.
		countDownTimer = new VerifyCodeTimer(60 * 1000, 1000);
		
		if (getIntent() != null) {
			Bundle b = getIntent().getExtras();
			if (b != null) {
				try {
					withdrawAmount = b.getString("withdraw_amount");
					tailNumber = b.getString("TailNumber");
					bankName = b.getString("bankName");
					todayCash = b.getString("todayCash"); // 今日提现次数
					bankCode = b.getString("bankCode");
					fee = Double.parseDouble(b.getString(""));
					cardNo = b.getString("cardNo");
					channelType = b.getString("channelType");
					bindChannelType = b.getString("bindChannelType");
					bankId = b.getString("bankId");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The fee is shown whatever todayCash is.
			feeView.setText(AppConstants.MONEY_FORMAT.format(fee) + "");
			// For any todayCash other than "0", the first-cash views are hidden and the actual
			// amount is the amount minus the fee; for example "100" with a fee of 2.0 gives 98.0
			// before formatCurrency. For "0", the full amount is shown and the fee views stay
			// visible.
			if (!todayCash.equals("0")) {
				firstCashView.setVisibility(View.GONE);
				fee2View.setVisibility(View.GONE);
				try {
					actualWithDrawView
							.setText(Html
									.fromHtml("<font color= '#ff524c'>"
											+ CommonUtils
													.formatCurrency(Double
															.valueOf(Double
																	.parseDouble(withdrawAmount)
																	- fee))
													.replace("", "")
											+ "</font>" + "元"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				firstCashView.setVisibility(View.VISIBLE);
				fee2View.setVisibility(View.VISIBLE);
				try {
					actualWithDrawView
							.setText(Html
									.fromHtml("<font color= '#ff524c'>"
											+ CommonUtils
													.formatCurrency(Double
															.valueOf(Double
																	.parseDouble(withdrawAmount)))
													.replace("", "")
											+ "</font>" + "元"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// A non-numeric withdrawAmount is caught here and leaves the view's layout text in
			// place.
			try {
				withDrawAmountView.setText(CommonUtils
						.formatCurrency(
								Double.valueOf(Double
										.parseDouble(withdrawAmount)))
						.replace("", "")
						+ "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Produces the bank name followed by the tail_number string and the card's tail digits
			// in parentheses.
			bankNoView.setText(bankName + "("
							+ getResources().getString(R.string.tail_number)
							+ tailNumber + ")");
			//当易宝没有绑定时，绑定易宝绑定就显示绑定手机号
			if(bindChannelType.contains("2")){
				phoneRow.setVisibility(View.GONE);
				phoneDivider.setVisibility(View.GONE);
			}else {
				phoneRow.setVisibility(View.VISIBLE);
				phoneDivider.setVisibility(View.VISIBLE);
			}
		}
	}

	/****
	 * 返回上一页
	 */
	private void goBack() {
		// Dismissed first so the dialog does not outlive the finishing window.
		dismissLoading();
		// Opens WithDrawActivity explicitly instead of relying on the back stack, then closes this
		// screen.
		startActivity(new Intent(WithDrawImproveInformationActivity.this,
				WithDrawActivity.class));
		finish();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true suppresses the default back handling, so goBack is the only exit.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@OnClick({ R.id.llBack, R.id.btnConfirm, R.id.btnGetVerifyCode,
			R.id.tvFogetPassword })
	private void clickEvent(View v) {
		switch (v.getId()) {
		case R.id.llBack:
			goBack();
			break;
		case R.id.btnConfirm:
			// Disabled at once to block double submits; each early return below re-enables it,
			// while the network path leaves it disabled while the request is sent.
			confirmButton.setEnabled(false);
			if(bindChannelType.contains("2")){
				//易宝渠道重新获取短信验证码规则
			} else {
				// Phone checks run only on the phone-entry path, in order: non-empty, matching the
				// pattern, and a requestId present.
				if (phoneEdit.getText().toString().length() == 0) {
					confirmButton.setEnabled(true);
					showToast(getResources().getString(
							R.string.bank_obligate_phone));
					return;
				}
				if (!CommonUtils.matchesRegex("",
						phoneEdit.getText().toString())) {
					confirmButton.setEnabled(true);
					showToast(getResources().getString(
							R.string.input_right_phone));
					return;
				}
				if(requestId == null) {
					confirmButton.setEnabled(true);
					showToast(getResources().getString(
							R.string.obtain_verify_code));
					return;
				}
			}
			// Shared by both paths, in order: a code requested, a code typed, a password typed,
			// each failing with its own toast.
			if(!codeSent){
				confirmButton.setEnabled(true);
				showToast(getResources().getString(
						R.string.obtain_verify_code));
				return;
			}
			if (verifyCodeEdit.getText().toString().length() == 0) {
				confirmButton.setEnabled(true);
				showToast(getResources().getString(R.string.input_verify_code));
				return;
			}
			if (passwordKeyboard.getText().toString().length() == 0) {
				confirmButton.setEnabled(true);
				showToast(getResources().getString(
						R.string.input_transcation_password));
				return;
			}
			// Without network the button is simply re-enabled.
			if (isNetworkAvailable(this)) {
				showLoading(R.string.loading); // 进度条
				// On the phone-entry path an unbound card is bound first; otherwise, including
				// every "2" channel, the withdrawal is sent directly.
				if(!bindChannelType.contains("2") && !bankBound){
					confirmYeepayBind();
				} else {
					confirmWithdraw();
				}
			} else {
				confirmButton.setEnabled(true);
			}
			break;
		case R.id.btnGetVerifyCode:
			// The phone-entry path validates the typed phone and calls requestYeepayBind; the
			// other path calls sendVerifyCode for the account's phone.
			if(!bindChannelType.contains("2")){
				if (phoneEdit.getText().toString().length() == 0) {
					showToast(getResources().getString(
							R.string.bank_obligate_phone));
					return;
				}
				if (!CommonUtils.matchesRegex("",
						phoneEdit.getText().toString())) {
					showToast(getResources().getString(
							R.string.input_right_phone));
					return;
				}
				if (isNetworkAvailable(this)) {
					// codeSent flips before any response arrives, and the button stays disabled
					// here.
					codeSent = true;
					sendCodeButton.setEnabled(false);
					showLoading(R.string.loading); // 进度条
					requestYeepayBind();
				} else {
					sendCodeButton.setEnabled(true);
				}
			} else {
				if (isNetworkAvailable(this)) {
					codeSent = true;
					sendCodeButton.setEnabled(false);
					showLoading(R.string.loading); // 进度条
					sendVerifyCode();
				} else {
					sendCodeButton.setEnabled(true);
				}
			}
			break;
		case R.id.tvFogetPassword:
			// 找回密码
			Intent intent = new Intent(this, PhoneTransactionActivity.class);
			intent.putExtra("fromId", 9);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/*******
	 * 提现
	 */
	public void confirmWithdraw() {
		// Builds the JSON body from the extras and the two inputs and posts it;
		// WithDrawSubmitCallback handles the reply.
		HttpUtils httpUtils = new HttpUtils();
		// Created lazily and kept in AppConstants so every request shares the same session
		// cookies.
		if (AppConstants.sCookieStore == null) {
			AppConstants.sCookieStore = new BasicCookieStore();
		}
		httpUtils.configCookieStore(AppConstants.sCookieStore);		
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("bankCode", bankCode);
			jsonObject.put("cardNo", cardNo);
			jsonObject.put("amount", withdrawAmount);
			// Only the SHA-256 hex of the trimmed password is sent, never the typed text.
			jsonObject.put("password",CommonUtils.sha256Hex(passwordKeyboard.getText().toString().trim()));
			jsonObject.put("code", verifyCodeEdit.getText().toString().trim());
			// channelType must be numeric; a NumberFormatException lands in the catch, which
			// restores the confirm button and closes the dialog.
			jsonObject.put("channelType", Integer.parseInt(channelType));
			jsonObject.put("channelTypeBeforeBind", bindChannelType);//绑卡时使用的渠道类型
			jsonObject.put("bbid", bankId);
			RequestParams params = CommonUtils.buildRequestParams(jsonObject, this);
			httpUtils.send(HttpRequest.HttpMethod.POST,
					"https://rest.tzg.cn/tzgCredit/investor/asset/withdraw/new/cash/confirm",
					params, new WithDrawSubmitCallback(this));
		} catch (Exception e) {
			confirmButton.setEnabled(true);
			dismissLoading();
			e.printStackTrace();
		}
	}
	/********
	 * 发送短信验证码
	 */
	private void sendVerifyCode() {
		// Does nothing when no account is loaded; the phone number comes from the account, not
		// from the phone field.
		if (AppConstants.sCurrentAccount != null) {
			HttpUtils httpUtils = new HttpUtils();
			if (AppConstants.sCookieStore == null) {
				AppConstants.sCookieStore = new BasicCookieStore();
			}
			httpUtils.configCookieStore(AppConstants.sCookieStore);
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("module", "cash");
				jsonObject.put("phone", AppConstants.sCurrentAccount.getPhone());
				RequestParams params = CommonUtils.buildRequestParams(jsonObject, this);
				httpUtils.send(HttpRequest.HttpMethod.POST,
						"https://rest.tzg.cn/dynamicValidateCode/send", params,
						new SendVerifyCodeCallback(this));
			} catch (Exception e) {
				sendCodeButton.setEnabled(true);
				dismissLoading();
				e.printStackTrace();
			}
		}
	}
	
	/********
	 * 易宝绑卡时发送短信验证码
	 */
	private void requestYeepayBind() {
		// Sends the account holder's real name and ID number with the typed phone and card; the
		// reply goes to WithDrawImproveSendCodeCallback.
		if (AppConstants.sCurrentAccount != null) {
			HttpUtils httpUtils = new HttpUtils();
			if (AppConstants.sCookieStore == null) {
				AppConstants.sCookieStore = new BasicCookieStore();
			}
			httpUtils.configCookieStore(AppConstants.sCookieStore);
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("vcName", AppConstants.sCurrentAccount.getRealName());
				jsonObject.put("vcCardCode", AppConstants.sCurrentAccount.getIdCardNumber());
				jsonObject.put("phone", phoneEdit.getText().toString());
				jsonObject.put("bankCode", bankCode);//银行编码
				jsonObject.put("cardNo", cardNo);
				RequestParams params = CommonUtils.buildRequestParams(jsonObject, this);
				httpUtils.send(HttpRequest.HttpMethod.POST,
						"https://rest.tzg.cn/tzgCredit/investor/asset/withdraw/new/yeepayBindBankRquest", params,
						new WithDrawImproveSendCodeCallback(this));
			} catch (Exception e) {
				// JSON or parameter-building failures undo the disabled button and the loading
				// dialog.
				sendCodeButton.setEnabled(true);
				dismissLoading();
				e.printStackTrace();
			}
		}
	}
	
	/********
	 * 易宝绑卡确认
	 */
	private void confirmYeepayBind() {
		// Sends the same identity and card fields as requestYeepayBind, plus the typed code and
		// requestId; the reply goes to WithDrawImproveVerifyCallback.
		if (AppConstants.sCurrentAccount != null) {
			HttpUtils httpUtils = new HttpUtils();
			if (AppConstants.sCookieStore == null) {
				AppConstants.sCookieStore = new BasicCookieStore();
			}
			httpUtils.configCookieStore(AppConstants.sCookieStore);
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("vcName",AppConstants.sCurrentAccount.getRealName());
				jsonObject.put("vcCardCode",AppConstants.sCurrentAccount.getIdCardNumber());
				jsonObject.put("phone", phoneEdit.getText().toString());
				jsonObject.put("code", verifyCodeEdit.getText().toString());
				jsonObject.put("bankCode", bankCode);
				jsonObject.put("cardNo", cardNo);
				jsonObject.put("requestId", requestId);
				RequestParams params = CommonUtils.buildRequestParams(jsonObject, this);
				httpUtils.send(HttpRequest.HttpMethod.POST,
						"https://rest.tzg.cn/tzgCredit/investor/asset/withdraw/new/yeepayBindBankConfirm",
						params, new WithDrawImproveVerifyCallback(this));
			} catch (Exception e) {
				// Restores the confirm button rather than the send-code one, since this runs from
				// confirm.
				confirmButton.setEnabled(true);
				dismissLoading();
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * <p>描述:方法描述：焦点改变时的监听
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Swaps each field's icon between its highlighted and plain drawable as focus moves; other
		// views are ignored.
		switch (v.getId()) {
		case R.id.etPhoneNumber:
			if (hasFocus) {
				phoneIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_edittext_head3));
			} else {
				phoneIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_edittext_head4));
			}
			break;
		case R.id.etVerifyCode:
			if (hasFocus) {
				verifyCodeIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_verification_code2));
			} else {
				verifyCodeIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_verification_code));
			}
			break;
		case R.id.etPassword:
			if (hasFocus) {
				passwordIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_pay_password_pressed));
			} else {
				passwordIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_pay_password));
			}
			break;
		}
	}

	/**************
	 * 发送验证码定时器
	 */
	class VerifyCodeTimer extends CountDownTimer {

		public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// At zero the label returns to plain repeat3 text in blue and the button accepts
			// another request.
			sendCodeButton
					.setText(getResources().getString(R.string.repeat3));
			sendCodeButton.setTextColor(getResources().getColor(R.color.blue));
			sendCodeButton.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Disabling on every tick keeps the button locked for the whole countdown. With 59500
			// ms left the label reads repeat3 followed by "(59)", because long division truncates.
			sendCodeButton.setEnabled(false);
			sendCodeButton.setTextColor(getResources().getColor(R.color.gray));
			sendCodeButton.setText(getResources()
					.getString(R.string.repeat3)
					+ "("
					+ millisUntilFinished
					/ 1000 + ")");
		}

	}

	/*** 进度框按返回键时返回上一页 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Back on key-down returns to WithDrawActivity. Returning true for every key means the
		// dialog never handles keys itself.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
			goBack();
		return true;
	}

	/***
	 * 显示进度条
	 */
	public void showLoading(int res){
		try {
			// Each call stores a new dialog in helper, which dismissLoading later closes and
			// clears.
			helper = LoadingDialog.createLoadingDialog(this);
			helper.setCancelable(false);
			helper.setTitle(null);
			helper.setHintText(null);
			helper.setOnKeyListener(this);
			// Skipped while the activity is finishing, since showing a dialog on a closing window
			// can throw.
			if(!isFinishing())
			helper.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/*** 关闭进度条 */
	public void dismissLoading() {
		try {
			if (helper != null) {
				helper.dismiss();
				// Clearing helper makes repeated calls do nothing.
				helper = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
}
