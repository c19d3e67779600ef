/*
 * Resets a forgotten login password in two network steps. The get-code tap posts the phone number
 * to the send-code endpoint, and SendCodeCallback starts a 60-second VerifyCodeTimer on success,
 * which keeps that button disabled. The submit tap validates the four inputs locally, then posts
 * phone, code and new password to the reset endpoint with a ResetPasswordCallback. Both requests
 * share the cookie store kept in AppConstants. fromId, userName and extraId, read from the
 * launching intent, decide where goBack returns and what it passes on. The back key, the back bar
 * and the loading dialog's back key all lead there.
 */
package com.evvato.tzg.accountsetting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvato.tzg.BaseActivity;
import com.evvato.tzg.R;
import com.evvato.tzg.myaccount.LoginActivity;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;
import com.evvato.tzg.utils.LoadingDialog;

import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONObject;

/*
 * 找回密码
 */
public class ResetPasswordActivity extends BaseActivity implements DialogInterface.OnKeyListener, View.OnFocusChangeListener{
	@ViewInject(R.id.ivVerifyCode) private ImageView verifyCodeIcon;
	@ViewInject(R.id.ivNewPassword) private ImageView newPasswordIcon;
	@ViewInject(R.id.ivConfirmPassword) private ImageView confirmPasswordIcon;
	@ViewInject(R.id.etAccount) private EditText accountInput;
	@ViewInject(R.id.etVerifyCode) private EditText verifyCodeInput;
	@ViewInject(R.id.etNewPassword) private EditText newPasswordInput;
	@ViewInject(R.id.etConfirmPassword) private EditText confirmPasswordInput;
	/**
	 * Package-visible so SendCodeCallback can re-enable it; VerifyCodeTimer also toggles it during
	 * the countdown.
	 */
	@ViewInject(R.id.tvGetVerifyCode) TextView getVerifyCodeButton;
	@ViewInject(R.id.ivPhone) private ImageView accountIcon;
	/**
	 * Only forwarded to LoginActivity by goBack, and only when the intent supplied it.
	 */
	String userName = null;
	private String phone;
	private String newPassword;
	/**
	 * Stays -1 when the intent has no fromId; -2 makes goBack return to PasswordListActivity, and
	 * any other value is handed back in goBack's intent.
	 */
	int fromId = -1;
	int extraId = -1;
	/**
	 * Created in onCreate and started by SendCodeCallback when the send-code response has code 0.
	 */
	VerifyCodeTimer countDownTimer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		ViewUtils.inject(this);
		// 60000 ms in total with a 1000 ms interval, so onTick fires about once a second and shows
		// the seconds left.
		countDownTimer = new VerifyCodeTimer(60000, 1000); //获取验证码倒计时
		if(getIntent() != null && getIntent().getExtras() != null){
	 		Bundle bundle=getIntent().getExtras();
			//如户来自于“密码管理”，跳转至“找回密码”，之后返回“密码管理”界面
			if(bundle.containsKey("fromId")){
				fromId = bundle.getInt("fromId");
			} 
		 	if(bundle.containsKey("userName")){
		 		userName = bundle.getString("userName");
			}
		 	if(bundle.containsKey("")){
		 		extraId = bundle.getInt("");
			}
		}
		// 如果本地存有账户，则显示在手机号条目
		try {
			// With a saved account name the account field is filled and made unfocusable, so it
			// gets no focus listener; the other three fields still swap their icons on focus.
			if(AppConstants.sCurrentAccount != null){
				if(AppConstants.sCurrentAccount.getAccountName() != null){
					accountInput.setText(AppConstants.sCurrentAccount.getAccountName());
					accountInput.setFocusable(false);
					accountInput.setFocusableInTouchMode(false);
					verifyCodeInput.setOnFocusChangeListener(this);
					newPasswordInput.setOnFocusChangeListener(this);
					confirmPasswordInput.setOnFocusChangeListener(this);
				}
			}else{
				// No current account, so all four fields, including the editable account field,
				// get the icon-swapping focus listener.
				accountInput.setOnFocusChangeListener(this);
				verifyCodeInput.setOnFocusChangeListener(this);
				newPasswordInput.setOnFocusChangeListener(this);
				confirmPasswordInput.setOnFocusChangeListener(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 返回上一界面
	private void goBack() {
	 	// The loading dialog is closed before finish(), so it does not outlive the activity when
	 	// goBack is reached from the dialog's own back key.
	 	dismissLoading();
	 	Intent intent;
	 	// For example, fromId -2 opens PasswordListActivity; -1 or any other value opens
	 	// LoginActivity with userName if one was passed.
	 	if(fromId == -2){
	 		intent=new Intent(ResetPasswordActivity.this,PasswordListActivity.class);
	 	}else{
	 		//来自于“登陆界面”，跳转至“找回密码”，之后返回“登陆界面”
			intent=new Intent(ResetPasswordActivity.this,LoginActivity.class);	
			if(userName != null){
				intent.putExtra("userName", userName);
			}
	 	}
 		// -1 is not forwarded, so the target finds no fromId key, matching the containsKey check
 		// this activity uses when reading it.
 		if(fromId != -1){
 			intent.putExtra("fromId", fromId);
 		}
 		// Always forwarded, still -1 when onCreate never read a value.
 		intent.putExtra("", extraId);
 		startActivity(intent);
		// Finishing keeps this screen out of the back stack once the new activity starts.
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and routed through goBack instead of the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	// 点击事件
	@OnClick({R.id.llBack,R.id.tvGetVerifyCode,R.id.btnSubmit})
	private void clickEvent(View view) {
		switch (view.getId()) {
		case R.id.llBack:
				goBack();
				break;
		case R.id.tvGetVerifyCode:
			//获取验证码		
			getVerifyCodeButton.setEnabled(false);	
			if (isNetworkAvailable(this)) {
				sendVerifyCode();
			}else{
				getVerifyCodeButton.setEnabled(true);
			}
			break;
		case R.id.btnSubmit:
			//提交
			if(accountInput.getText().toString().length() == 0){
				showToast(getResources().getString(R.string.input_phone_number));
			}else if(verifyCodeInput.getText().toString().length() == 0){
				showToast(getResources().getString(R.string.input_verify_code));
			}else if(newPasswordInput.getText().toString().length() == 0){
				showToast(getResources().getString(R.string.please_input_new_password));
			}else if(confirmPasswordInput.getText().toString().length() == 0){
				showToast(getResources().getString(R.string.please_input_confirm_password));
			}else if(!newPasswordInput.getText().toString().equals(confirmPasswordInput.getText().toString())){
				showToast(getResources().getString(R.string.password_not_match));
			}else if(newPasswordInput.getText().toString().contains(" ")){
				showToast(getResources().getString(R.string.password_whitespace_hint));
			}else if(!CommonUtils.matchesRegex("", newPasswordInput.getText().toString())){
				showToast(getResources().getString(R.string.password_rule2));
			}else{
				// Without network nothing more happens here and no loading dialog is shown.
				if(isNetworkAvailable(this)) {
					// Validated values are copied into fields before the request, and
					// requestResetPassword sends these copies.
					phone = accountInput.getText().toString();
					newPassword = newPasswordInput.getText().toString();
					showLoading(R.string.loading);        	
					requestResetPassword();
				}
				
			}
			break;
		default:
			break;
		} 
	}
	
	private void sendVerifyCode(){
		HttpUtils utils = new HttpUtils();
		// The shared cookie store is created once and configured on every new HttpUtils, so the
		// send-code and reset requests carry the same cookies.
		if(AppConstants.sCookieStore == null){
			AppConstants.sCookieStore = new BasicCookieStore();
		}
		utils.configCookieStore(AppConstants.sCookieStore);
		JSONObject json = new JSONObject();
	    try {
	    	// The phone number is trimmed before sending the code request.
	    	json.put("phone", accountInput.getText().toString().trim());
	    	json.put("module", "forgetPassword");
			RequestParams params = CommonUtils.buildRequestParams(json, this);
			utils.send(HttpMethod.POST, "https://rest.service.example/dynamicValidateCode/send", params, new SendCodeCallback(this));
		} catch (Exception e) {
			// Any exception while building or sending re-enables the button so the user can retry.
			getVerifyCodeButton.setEnabled(true);
			dismissLoading();
			e.printStackTrace();
		}
	}
		
	private void requestResetPassword() {
		HttpUtils utils = new HttpUtils();
		if(AppConstants.sCookieStore == null){
			AppConstants.sCookieStore = new BasicCookieStore();
		}
		utils.configCookieStore(AppConstants.sCookieStore);
		JSONObject json = new JSONObject();
	    try {
	    	json.put("phone", phone);
	    	json.put("code", verifyCodeInput.getText().toString());
	    	json.put("password", newPassword);
	    	// The same value goes in both keys because clickEvent already checked that the two
	    	// fields match.
	    	json.put("confirmPassword", newPassword);
			RequestParams params = CommonUtils.buildRequestParams(json, this);
			utils.send(HttpMethod.POST, "https://rest.service.example/account/resetpassword/forgetPassword", params, new ResetPasswordCallback(this));
		} catch (Exception e) {
			// On an exception the dialog opened in clickEvent is closed here; otherwise it stays
			// up while the request runs.
			dismissLoading();
			e.printStackTrace();
		}
	}
	

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Each field switches its icon between a focused and an unfocused drawable; both password
		// rows use the same pair.
		switch (view.getId()) {
		case R.id.etAccount://账号
			if(hasFocus){
				accountIcon.setImageResource(R.drawable.icon_edittext_head3);
			}else{
				accountIcon.setImageResource(R.drawable.icon_edittext_head4);
  			}
			break;
		case R.id.etVerifyCode://验证码
			if(hasFocus){
				verifyCodeIcon.setImageResource(R.drawable.icon_verification_code2);
			}else{
				verifyCodeIcon.setImageResource(R.drawable.icon_verification_code);
  			}
			break;
		case R.id.etNewPassword://密码
			if(hasFocus){
				newPasswordIcon.setImageResource(R.drawable.icon_confirm_password3);
			}else{
				newPasswordIcon.setImageResource(R.drawable.icon_confirm_password2);
  			}
			break;
		case R.id.etConfirmPassword://确认密码
			if(hasFocus){
				confirmPasswordIcon.setImageResource(R.drawable.icon_confirm_password3);
			}else{
				confirmPasswordIcon.setImageResource(R.drawable.icon_confirm_password2);
  			}
			break;			
		default:
			break;
		}
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Acts as the loading dialog's key listener, set in showLoading. Back-down leaves the
		// screen through goBack, which also dismisses the dialog. Returning true for every key
		// lets the dialog consume them all, including back-up.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			goBack();
		}
		return true;
	}
	
  // 显示"加载中"
  public void showLoading(int strId) {
      try {
	      // helper is inherited from BaseActivity and replaced by a new dialog on each call.
	      helper = LoadingDialog.createLoadingDialog(this);
	      helper.setCancelable(false);
	      helper.setTitle(null);
	      helper.setHintText(null);
	      helper.setOnKeyListener(this);
	      // The dialog is not shown while the activity is finishing, since its window may already
	      // be going away.
	      if(!isFinishing()) helper.show();
	  } catch (Exception e) {
	      e.printStackTrace();
	  }
  }
  // 隐藏"加载中"
  public void dismissLoading() {
      try {
          if (helper != null) {
              helper.dismiss();
              // Clearing the reference makes later calls no-ops, so goBack can call this whether
              // or not a dialog is open.
              helper = null;
          }
      } catch (Exception e) {
          e.printStackTrace();
      }
  }
  
  /**
   * 获取验证码计时器
   */
  class VerifyCodeTimer extends CountDownTimer{  
	    /**
	     * Inner class, so its callbacks can update the activity's get-code button directly.
	     */
	    public VerifyCodeTimer(long millisInFuture, long countDownInterval) {  
	        super(millisInFuture, countDownInterval);  
	    }  

	    @Override  
	    public void onFinish() {  
	    	// When the countdown ends the button becomes blue and tappable again.
	    	getVerifyCodeButton.setTextColor(getResources().getColor(R.color.blue));
	    	getVerifyCodeButton.setText(getResources().getString(R.string.repeat3));
	    	getVerifyCodeButton.setEnabled(true);
	    }  
	  
	    @Override  
	    public void onTick(long millisUntilFinished) {  
	    	// Every tick keeps the button disabled and gray and appends whole seconds left; e.g.
	    	// 59400 ms left shows repeat3 followed by (59).
	    	getVerifyCodeButton.setEnabled(false);
	    	getVerifyCodeButton.setTextColor(getResources().getColor(R.color.gray));
	    	getVerifyCodeButton.setText(getResources().getString(R.string.repeat3) + "(" + millisUntilFinished / 1000 + ")");
	    }  
	  
	}  
}
