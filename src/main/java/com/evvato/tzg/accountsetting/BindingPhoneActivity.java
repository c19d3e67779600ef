/*
 * Runs a two-step change of the bound phone number. Step one, visible first, has the current
 * number prefilled: a tap sends a code to the account's phone, and Next verifies the code entered.
 * Step two takes a new number and its code, sending and verifying them the same way, and
 * requestModifyPhone posts the new number with its code. All requests share the AppConstants
 * cookie store and pass this activity and an isNewPhone flag to their callbacks, while two
 * one-minute timers drive the resend labels. Back while in step two returns to step one and resets
 * both timers.
 */
package com.evvato.tzg.accountsetting;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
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
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;
import com.evvato.tzg.utils.LoadingDialog;

import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *@描述: 绑定手机（修改手机号）
 */
public class BindingPhoneActivity extends BaseActivity implements View.OnFocusChangeListener{
	
	/** 旧手机号输入框*/
	@ViewInject(R.id.etOldPhone) private EditText oldPhoneInput;
	
	/** 获取旧手机号验证码标签*/
	@ViewInject(R.id.tvGetVerifyCode) TextView oldPhoneCodeView;
	
	/** 下一步按钮*/
	@ViewInject(R.id.btnNext) private Button nextButton;
	
	/** 验证码输入框*/
	@ViewInject(R.id.etVerifyCode) private EditText oldCodeInput;
	
	/** 新手机号输入框*/
	@ViewInject(R.id.etNewPhone) EditText newPhoneInput;
	
	/** 获取新手机号验证码标签*/
	@ViewInject(R.id.tvGetVerifyCode2) TextView newPhoneCodeView;
	
	/** 确认按钮*/
	@ViewInject(R.id.btnConfirm) private Button confirmButton;
	
	/** 验证码输入框*/
	@ViewInject(R.id.etVerifyCode2) private EditText newPhoneCodeInput;
	
	/** 提交按钮*/
	@ViewInject(R.id.btnSubmit) private Button submitButton;
	
	/** 旧手机号定时器*/
	OldPhoneTimer oldPhoneTimer;
	
	/** 新手机号定时器*/
	NewPhoneTimer newPhoneTimer;
	
	/** 绑定手机第一步*/
	@ViewInject(R.id.llFirst) LinearLayout firstStep;
	
	/** 绑定手机第二步*/
	@ViewInject(R.id.llSecond) LinearLayout secondStep;
	
	/**改变绑定手机标题*/
	@ViewInject(R.id.tvTitle) TextView titleView;
	
	/**旧手机号图标*/
	@ViewInject(R.id.ivPhone1) private ImageView oldPhoneIcon;
	
	/**旧验证码图标*/
	@ViewInject(R.id.ivVerifyCode1) private ImageView oldCodeIcon;
	
	/**新手机号图标*/
	@ViewInject(R.id.ivPhone2) private ImageView newPhoneIcon;
	
	/**新验证码图标*/
	@ViewInject(R.id.ivVerifyCode2) private ImageView newCodeIcon;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_phone);
		ViewUtils.inject(this);
		// Both timers run 60 s with a 1 s tick; they are built once here and are cancelled, not
		// replaced, in goBack.
		oldPhoneTimer = new OldPhoneTimer(60000, 1000);
		newPhoneTimer = new NewPhoneTimer(60000, 1000);
		oldPhoneInput.setOnFocusChangeListener(this);
		oldCodeInput.setOnFocusChangeListener(this);
		newPhoneCodeInput.setOnFocusChangeListener(this);
		newPhoneInput.setOnFocusChangeListener(this);
		// The old-number field is prefilled from the account, but sendVerifyCode(false) and
		// verifyCode(false) use the account's stored number rather than this field's text.
		if(AppConstants.sCurrentAccount != null && AppConstants.sCurrentAccount.getPhone() != null){
			oldPhoneInput.setText(AppConstants.sCurrentAccount.getPhone());
		}
		// Step one is visible at launch; goBack reads these visibilities to choose between leaving
		// the screen and returning to step one.
		secondStep.setVisibility(View.GONE);
		firstStep.setVisibility(View.VISIBLE);
	}

	/****************************************
	* 功能描述：绑定手机返回键监听
	****************************************/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			goBack();
			// Consumes back so goBack can step back within the flow instead of finishing.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/****************************************
	* 功能描述：再次显示之前的页面
	****************************************/
	final void goBack() {
		// Step one visible, or neither step visible, leaves for AccountSettingActivity; only a
		// visible step two keeps the user on this screen.
		if(firstStep.getVisibility() == View.VISIBLE){
			Intent intent = new Intent(BindingPhoneActivity.this, AccountSettingActivity.class);
			startActivity(intent);
			finish();
		}else if(secondStep.getVisibility() == View.VISIBLE){
			secondStep.setVisibility(View.GONE);
			firstStep.setVisibility(View.VISIBLE);
			// cancel() does not call onFinish, so each label's text and enabled state are reset by
			// hand, and the typed codes are cleared so a stale code is not reused.
			if(oldPhoneTimer != null){
				oldPhoneTimer.cancel();
				oldPhoneCodeView.setText(getResources().getString(R.string.get_verify_code));
				oldPhoneCodeView.setEnabled(true);
				oldCodeInput.setText("");
			}
			if(newPhoneTimer != null){
				newPhoneTimer.cancel();
				newPhoneCodeView.setText(getResources().getString(R.string.get_verify_code));
				newPhoneCodeView.setEnabled(true);
				newPhoneCodeInput.setText("");
			}
			// Restores step one's title.
			titleView.setText(getResources().getString(R.string.change_binding_phone));
		}else{
			Intent intent = new Intent(BindingPhoneActivity.this, AccountSettingActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	/****************************************
	* 功能描述：绑定手机页面事件监听
	****************************************/
	@OnClick({R.id.llBack, R.id.tvGetVerifyCode, R.id.btnNext, R.id.tvGetVerifyCode2, R.id.btnConfirm})
	private void clickEvent(View v){
		switch (v.getId()) {
		//返回按钮
		case R.id.llBack:
			goBack();
			break;
		case R.id.tvGetVerifyCode:
			if(isNetworkAvailable(this)){
				// Disabled before sending to block repeat taps; within this class it is re-enabled
				// by the JSON-failure catch in sendVerifyCode and by OldPhoneTimer's onFinish.
				oldPhoneCodeView.setEnabled(false);
				sendVerifyCode(false);
			}else{
				oldPhoneCodeView.setEnabled(true);
			}
			break;
		case R.id.btnNext:
			// Only emptiness is checked here; the code itself is judged by the verify endpoint.
			if(oldCodeInput.getText().toString().trim().length() == 0){
				showToast(getResources().getString(R.string.input_verify_code));
			}else{
				if(isNetworkAvailable(this)){
					showLoading(R.string.loading);
					verifyCode(false);
				}
			}
			break;
		case R.id.tvGetVerifyCode2:
			// Disabled at once and re-enabled on each path that does not send: empty input, a
			// failed format check, or no network.
			newPhoneCodeView.setEnabled(false);
			if (newPhoneInput.getText().toString().trim().length() == 0) {
				newPhoneCodeView.setEnabled(true);
				showToast(getResources().getString(R.string.input_phone_number));
			}else{
				// The trimmed new number is checked through CommonUtils.matchesRegex before any
				// code is requested.
				boolean result = CommonUtils.matchesRegex("", newPhoneInput.getText().toString().trim());
				if(result){
					if(isNetworkAvailable(this)){
						sendVerifyCode(true);
					}else{
						newPhoneCodeView.setEnabled(true);
					}
				}else{
					newPhoneCodeView.setEnabled(true);
					showToast(getResources().getString(R.string.invalid_phone_format));
				}
			}
			break;
		case R.id.btnConfirm:
			// The format is checked before the code, so a bad number is reported first even when
			// the code is also missing.
			boolean result = CommonUtils.matchesRegex("", newPhoneInput.getText().toString().trim());
			if(result){
				if(newPhoneCodeInput.getText().toString().trim().length() == 0){
					showToast(getResources().getString(R.string.input_verify_code));
				}else{
					if(isNetworkAvailable(this)){
						showLoading(R.string.loading);
						// Same verify call with isNewPhone true, sending the new number and its
						// code.
						verifyCode(true);
					}
				}
			}else{
				showToast(getResources().getString(R.string.invalid_phone_format));
			}
			break;
		}
	}
	
	/****************************************
	* 功能描述：1. 发送旧手机号验证码
	* 		        2. 发送新手机号验证码
	****************************************/
	private void sendVerifyCode(Boolean isNewPhone) {
		//用户登录信息丢失
		if(AppConstants.sCurrentAccount == null){
			// With no account, no request goes out and the loading dialog is closed.
			dismissLoading();
		}else{
			final HttpUtils httpUtils = new HttpUtils();
			if(AppConstants.sCookieStore == null){
				AppConstants.sCookieStore = new BasicCookieStore();
			}
			httpUtils.configCookieStore(AppConstants.sCookieStore);
			JSONObject jsonObject = new JSONObject();
			try {
				//新手机号
				if(isNewPhone){
					// module marks the purpose of the code, newPhoneNumber for step two and
					// phoneNumberChange for step one; verifyCode sends the same pairs, so a code
					// is checked against the purpose it was sent for.
					jsonObject.put("phone", newPhoneInput.getText().toString().trim());
					jsonObject.put("module", "newPhoneNumber");
				}
				//旧手机号
				else{
					// Step one sends to the account's stored number, whatever is typed in the
					// prefilled field.
					jsonObject.put("phone", AppConstants.sCurrentAccount.getPhone());
					jsonObject.put("module", "phoneNumberChange");
				}
				RequestParams params = CommonUtils.buildRequestParams(jsonObject, BindingPhoneActivity.this);
				httpUtils.send(HttpMethod.POST, "https://rest.lendingapp.example/dynamicValidateCode/send", params,
								new BindingPhoneSendCodeCallback(BindingPhoneActivity.this, isNewPhone));
			} catch (JSONException e) {
				// The catch re-enables both labels rather than only the one matching isNewPhone.
				newPhoneCodeView.setEnabled(true);
				oldPhoneCodeView.setEnabled(true);
				e.printStackTrace();
			}
		}
	}
	
	/****************************************
	* 功能描述：
	* 		     1. 验证旧手机号验证码
	*              2. 验证新手机号验证码
	****************************************/
	private void verifyCode(Boolean isNewPhone) {
		//用户登录信息丢失
		if(AppConstants.sCurrentAccount == null){
			// Same guard as sendVerifyCode: no account means the loading dialog is closed and
			// nothing is sent.
			dismissLoading();
		}else{
			final HttpUtils httpUtils = new HttpUtils();
			if(AppConstants.sCookieStore == null){
				AppConstants.sCookieStore = new BasicCookieStore();
			}
			httpUtils.configCookieStore(AppConstants.sCookieStore);
			JSONObject jsonObject = new JSONObject();
			try {
				//验证新手机号
				if(isNewPhone){
					// Verification sends phone, module and code; BindingPhoneVerifyCallback is
					// given the same isNewPhone flag.
					jsonObject.put("phone", newPhoneInput.getText().toString().trim());
					jsonObject.put("module", "newPhoneNumber");
					jsonObject.put("code", newPhoneCodeInput.getText().toString().trim());
				}
				//验证旧手机号
				else{
					jsonObject.put("phone", AppConstants.sCurrentAccount.getPhone());
					jsonObject.put("module", "phoneNumberChange");
					jsonObject.put("code", oldCodeInput.getText().toString().trim());
				}
				RequestParams params = CommonUtils.buildRequestParams(jsonObject, BindingPhoneActivity.this);
				httpUtils.send(HttpMethod.POST, "https://rest.lendingapp.example/dynamicValidateCode/verify", params, new BindingPhoneVerifyCallback(BindingPhoneActivity.this, isNewPhone));
			} catch (JSONException e) {
				// No request went out, so the loading dialog opened by the click handler is closed
				// here.
				dismissLoading();
				e.printStackTrace();
			}
		}
	}
	
	/****************************************
	* 功能描述：修改绑定手机网络接口
	****************************************/
	final void requestModifyPhone() {
		//用户登录信息丢失
		if(AppConstants.sCurrentAccount == null){
			// Same account guard again; the loading dialog is closed and nothing is sent.
			dismissLoading();
		}else{
			final HttpUtils httpUtils = new HttpUtils();
			if(AppConstants.sCookieStore == null){
				AppConstants.sCookieStore = new BasicCookieStore();
			}
			httpUtils.configCookieStore(AppConstants.sCookieStore);
			JSONObject jsonObject = new JSONObject();
			try {
				// The final change sends only the new number and its code, with no module field.
				jsonObject.put("phone", newPhoneInput.getText().toString().trim());
				jsonObject.put("code", newPhoneCodeInput.getText().toString().trim());
				RequestParams params = CommonUtils.buildRequestParams(jsonObject, BindingPhoneActivity.this);
				httpUtils.send(HttpMethod.POST, "https://rest.lendingapp.example/credit/investor/account/setup/modifyPhone", params, new BindingPhoneSubmitCallback(BindingPhoneActivity.this));
			} catch (JSONException e) {
				dismissLoading();
				e.printStackTrace();
			}
		}
	}
	
	/****************************************
	* 功能描述：
	* 		    1.旧手机号输入框焦点变化
	*              2.旧验证码输入框焦点变化
	*              3.新手机号输入框焦点变化
	*              4.新验证码输入框焦点变化
	****************************************/
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.etOldPhone:
			if(hasFocus){
				// Each field has its own icon: gaining focus picks the highlighted image and
				// losing it the plain one.
				oldPhoneIcon.setImageResource(R.drawable.icon_edittext_head3);
			}else{
				oldPhoneIcon.setImageResource(R.drawable.icon_edittext_head4);
			}
			break;
		case R.id.etVerifyCode:
			if(hasFocus){
				oldCodeIcon.setImageResource(R.drawable.icon_verification_code2);
			}else{
				oldCodeIcon.setImageResource(R.drawable.icon_verification_code);
			}
			break;
		case R.id.etNewPhone:
			if(hasFocus){
				newPhoneIcon.setImageResource(R.drawable.icon_edittext_head3);
			}else{
				newPhoneIcon.setImageResource(R.drawable.icon_edittext_head4);
			}
			break;
		case R.id.etVerifyCode2:
			if(hasFocus){
				newCodeIcon.setImageResource(R.drawable.icon_verification_code2);
			}else{
				newCodeIcon.setImageResource(R.drawable.icon_verification_code);
			}
			break;
		}
	}
	
	/****************************************
	* 功能描述：显示加载对话框
	****************************************/
	public void showLoading(int msg){
		try {

			// Creates a fresh non-cancelable dialog in the inherited helper field; a call made
			// while one is showing replaces the reference.
			helper = LoadingDialog.createLoadingDialog(this);
			helper.setCancelable(false);
			helper.setTitle(null);
			helper.setHintText(null);
			// Key presses on the dialog go to BindingPhoneKeyListener.
			helper.setOnKeyListener(new BindingPhoneKeyListener(this));
			// show is skipped on a finishing activity, where attaching a window would throw.
			if(!isFinishing()){
				helper.show();
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/****************************************
	* 功能描述：隐藏加载对话框
	****************************************/
	public void dismissLoading(){
		try {
			// 隐藏加载框
			if(helper != null){
				// Nulling helper makes repeat calls no-ops until the next showLoading.
				helper.dismiss();
				helper = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/****************************************
	* 功能描述：旧手机号定时器
	****************************************/
	class OldPhoneTimer extends CountDownTimer{
		public OldPhoneTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// When the minute ends, the label turns blue again and becomes tappable to resend.
			oldPhoneCodeView.setTextColor(getResources().getColor(R.color.blue));
			oldPhoneCodeView.setText(getResources().getString(R.string.repeat3));
			oldPhoneCodeView.setEnabled(true);
			
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick keeps the label disabled and gray and appends whole seconds left by
			// integer division, e.g. 42300 ms left shows (42).
			oldPhoneCodeView.setEnabled(false);
			oldPhoneCodeView.setTextColor(getResources().getColor(R.color.gray));
			oldPhoneCodeView.setText(getResources().getString(R.string.repeat3) + "(" + millisUntilFinished / 1000 + ")");
		}
	}
	
	/****************************************
	* 功能描述：新手机号定时器
	****************************************/
	class NewPhoneTimer extends CountDownTimer{
		public NewPhoneTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Mirrors OldPhoneTimer for the step-two label.
			newPhoneCodeView.setTextColor(getResources().getColor(R.color.blue));
			newPhoneCodeView.setText(getResources().getString(R.string.repeat3));
			newPhoneCodeView.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Same countdown text as OldPhoneTimer, e.g. 9800 ms left shows (9).
			newPhoneCodeView.setEnabled(false);
			newPhoneCodeView.setTextColor(getResources().getColor(R.color.gray));
			newPhoneCodeView.setText(getResources().getString(R.string.repeat3) + "(" + millisUntilFinished / 1000 + ")");
		}
	}
}
