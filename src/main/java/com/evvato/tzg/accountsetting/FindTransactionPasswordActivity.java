/*
 * Two-step screen for recovering the transaction password. The first step collects an ID number, a
 * phone number and an SMS code. The code button posts the phone with module forgetPayPassword, and
 * the first confirm posts phone, ID and code to the find endpoint. The second step posts the new
 * password pair to a second endpoint, and each reply goes to its own callback class, which
 * receives this activity. Back moves from step two to step one, and from step one it either
 * finishes or returns to PasswordListActivity, depending on the fromId extra.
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
import com.lidroid.xutils.http.client.HttpRequest;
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
 * Acts as the focus listener for all five text fields; onFocusChange swaps backgrounds and, for
 * the two password fields, their icons as well.
 */
public class FindTransactionPasswordActivity extends BaseActivity implements View.OnFocusChangeListener{

	@ViewInject(R.id.etId) private EditText idEdit;
	@ViewInject(R.id.etPhone) private EditText phoneEdit;
	@ViewInject(R.id.etVerifyCode) private EditText verifyCodeEdit;
	
	/**
	 * goBack treats firstStepLayout being VISIBLE as step one and anything else as step two, which
	 * it undoes by swapping these two visibilities.
	 */
	@ViewInject(R.id.llFindPasswordFirst) LinearLayout firstStepLayout;
	@ViewInject(R.id.llFindPasswordSecond) LinearLayout secondStepLayout;
	
	/**
	 * Package-private, as are the code views below, so other classes in this package can reach
	 * them.
	 */
	@ViewInject(R.id.etNewPassword) EditText newPasswordEdit;
	@ViewInject(R.id.etConfirmPassword) private EditText confirmPasswordEdit;
	
	@ViewInject(R.id.tvSendVerifyCode2) TextView sendVerifyCodeText;
	@ViewInject(R.id.btnGetVerifyCode) Button verifyCodeButton;
	/**
	 * Stays -1 unless the launching intent carries a fromId extra; goBack uses it to choose where
	 * step one exits to.
	 */
	int sourceId = -1;
	@ViewInject(R.id.ivNew) private ImageView newPasswordIcon;
	@ViewInject(R.id.ivConfirm) private ImageView confirmPasswordIcon;
	
	/**
	 * Countdown for the code button, built once in onCreate with a 60000 ms span and 1000 ms
	 * ticks.
	 */
	VerifyCountDownTimer verifyTimer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_transaction_password);
		ViewUtils.inject(this);
		verifyTimer = new VerifyCountDownTimer(60000, 1000);
		// Each link is checked because the activity may start without extras, and containsKey
		// keeps the default -1 when the key is absent, since getInt would otherwise return 0.
		if(getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("fromId"))
			sourceId = getIntent().getExtras().getInt("fromId");
		idEdit.setOnFocusChangeListener(this);
		verifyCodeEdit.setOnFocusChangeListener(this);
		phoneEdit.setOnFocusChangeListener(this);
		confirmPasswordEdit.setOnFocusChangeListener(this);
		newPasswordEdit.setOnFocusChangeListener(this);
		newPasswordEdit.setOnFocusChangeListener(this);
		confirmPasswordEdit.setOnFocusChangeListener(this);
		
		
	}
	
	/**
	 * Inner non-static class, so its callbacks write straight to the activity's verifyCodeButton;
	 * CountDownTimer posts them through a Handler on the thread that created it, here the one
	 * running onCreate.
	 */
	class VerifyCountDownTimer extends CountDownTimer {

		public VerifyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// At the end the button is re-enabled in blue with the plain retry label.
			verifyCodeButton.setTextColor(getResources().getColor(R.color.blue));
			verifyCodeButton.setText(getResources().getString(R.string.repeat3));
			verifyCodeButton.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick keeps the button disabled and grey and appends the whole seconds left; for
			// example 42800 ms remaining shows the label followed by (42), because integer
			// division drops the fraction.
			verifyCodeButton.setEnabled(false);
			verifyCodeButton.setTextColor(getResources().getColor(R.color.gray));
	        verifyCodeButton.setText(getResources().getString(R.string.repeat3) + "(" + millisUntilFinished / 1000 + ")");
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always runs goBack, and super.onKeyDown is not called for any key.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			goBack();
		return false;
	}
	
	final void goBack(){
		// On step one, fromId 1 or 2 finishes and sets gestureCheckState to 2, any other value
		// besides -1 leaves the screen open, and -1 starts the password list.
		if(firstStepLayout.getVisibility() == View.VISIBLE){
			if(sourceId != -1){
				if(sourceId == 1 || sourceId == 2){
					finish();
					gestureCheckState = 2;
				}
			}else{
				Intent intent = new Intent(this, PasswordListActivity.class);
				startActivity(intent);
				finish();
			}
		}else{
			// On step two, back only swaps the layouts to show step one again, and the values
			// already typed stay in their fields.
			secondStepLayout.setVisibility(View.GONE);
			firstStepLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@OnClick({R.id.btnConfirm, R.id.btnConfirm2, R.id.btnGetVerifyCode, R.id.llBack})
	private void clickEvent(View v){
		switch (v.getId()) {
        case R.id.llBack:
        	goBack();
            break;
            
        case R.id.btnConfirm:
        	// Step-one checks stop at the first failure: empty ID, empty phone, empty code, then
        	// the phone format and ID format checks, each with its own toast.
        	if(idEdit.getText().toString().length() == 0){
        		showToast(getResources().getString(R.string.input_id));
        		return;
        	}
        	if(phoneEdit.getText().toString().length() == 0){
        		showToast(getResources().getString(R.string.input_phone_number));
        		return;
        	}
        	if(verifyCodeEdit.getText().toString().length() == 0){
        		showToast(getResources().getString(R.string.input_verify_code));
        		return;
        	}
        	if(!CommonUtils.matchesRegex("", phoneEdit.getText().toString())){
        		showToast(getResources().getString(R.string.invalid_phone_format));
        		return;
        	}
        	if(!CommonUtils.matchesRegex("", idEdit.getText().toString())){
        		showToast(getResources().getString(R.string.invalid_id_length));
        		return;
        	}
        	
        	if(isNetworkAvailable(this)){
        		showLoading(R.string.loading);
        		requestFindPayPassword();
        	}
            break;
            
        case R.id.btnGetVerifyCode:
        	// The button is disabled before validation to block repeated taps, and each early exit
        	// below enables it again so the user can retry.
        	verifyCodeButton.setEnabled(false);
        	if(phoneEdit.getText().toString().length() == 0){
        		verifyCodeButton.setEnabled(true);
        		showToast(getResources().getString(R.string.input_phone_number));
        		return;
        	}
        	if(!CommonUtils.matchesRegex("", phoneEdit.getText().toString())){
        		verifyCodeButton.setEnabled(true);
        		showToast(getResources().getString(R.string.invalid_phone_format));
        		return;
        	}
        	// When the network check passes, the button stays disabled while the request is sent.
        	if(isNetworkAvailable(this)){
        		sendVerifyCode();
        	}else{
        		verifyCodeButton.setEnabled(true);
        	}
            break;
            
        case R.id.btnConfirm2:
        	// Step-two checks run in order: both fields filled, equal, free of spaces, then the
        	// rule check, stopping at the first toast.
        	if(newPasswordEdit.getText().toString().length() == 0){
        		showToast(getResources().getString(R.string.input_new_transaction_password));
        		return;
        	}
        	if(confirmPasswordEdit.getText().toString().length() == 0){
        		showToast(getResources().getString(R.string.please_confirm_new_transcation_password));
        		return;
        	}
        	if(!newPasswordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())){
        		showToast(getResources().getString(R.string.password_not_match));
        		return;
        	}
        	if(newPasswordEdit.getText().toString().contains(" ")){
        		showToast(getResources().getString(R.string.password_whitespace_hint));
        		return;
        	}
        	if(!CommonUtils.matchesRegex("", newPasswordEdit.getText().toString())){
        		showToast(getResources().getString(R.string.password_rule2));
        		return;
        	}
        	if(isNetworkAvailable(this)){
        		showLoading(R.string.loading);
        		requestResetPayPassword();
        	}
            break;
            
		}
	}
	
	private void requestFindPayPassword() {
		// With no current account no request is sent, and the caller's loading dialog is dismissed
		// instead.
		if(AppConstants.sCurrentAccount == null){
			dismissLoading();
		}else{
			HttpUtils http = new HttpUtils();
			if(AppConstants.sCookieStore == null)
				AppConstants.sCookieStore = new BasicCookieStore();
			http.configCookieStore(AppConstants.sCookieStore);
			JSONObject js = new JSONObject();
			try {	
				js.put("phone", phoneEdit.getText().toString());
				// The ID number is sent under the key cardNo, along with the phone and the code as
				// typed.
				js.put("cardNo", idEdit.getText().toString());
				js.put("code", verifyCodeEdit.getText().toString());
				RequestParams params = CommonUtils.buildRequestParams(js, this);
				// Asynchronous; FindTransactionPasswordCallback receives this activity and handles
				// the reply.
				http.send(HttpRequest.HttpMethod.POST, "https://api.lender.example/credit/investor/account/secure/findPayPassword", params, new FindTransactionPasswordCallback(this));
			} catch (JSONException e) {
				dismissLoading();
				e.printStackTrace();
			}
		}
    }
	
	private void requestResetPayPassword(){
		if(AppConstants.sCurrentAccount == null){
			dismissLoading();
		}else{
			HttpUtils http = new HttpUtils();
			if(AppConstants.sCookieStore == null)
				AppConstants.sCookieStore = new BasicCookieStore();
			http.configCookieStore(AppConstants.sCookieStore);
			JSONObject js = new JSONObject();
			try {	
				// Only the new password pair is sent, and this client is configured with the same
				// shared cookie store used for step one.
				js.put("newPassword", newPasswordEdit.getText().toString());
				js.put("confirmNewPassword", confirmPasswordEdit.getText().toString());
				RequestParams params = CommonUtils.buildRequestParams(js, this);
				http.send(HttpRequest.HttpMethod.POST, "https://api.lender.example/credit/investor/account/secure/findPayPassword2", params, new FindTransactionPasswordResetCallback(this));
			} catch (JSONException e) {
				dismissLoading();
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Posts the phone with the fixed module name forgetPayPassword; on a JSONException no request
	 * went out, so the code button is enabled again.
	 */
	private void sendVerifyCode() {
		if(AppConstants.sCurrentAccount == null){
			dismissLoading();
		}else{
			HttpUtils http = new HttpUtils();
			if(AppConstants.sCookieStore == null)
				AppConstants.sCookieStore = new BasicCookieStore();
			http.configCookieStore(AppConstants.sCookieStore);
			JSONObject js = new JSONObject();
			try {	
				js.put("phone", phoneEdit.getText().toString());
				js.put("module", "forgetPayPassword");
				RequestParams params = CommonUtils.buildRequestParams(js, this);
				http.send(HttpRequest.HttpMethod.POST, "https://api.lender.example/dynamicValidateCode/send", params, new FindTransactionPasswordSendCodeCallback(this));
			} catch (JSONException e) {
				verifyCodeButton.setEnabled(true);
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Each field switches between a focus and a normal background; the ID, phone and
		// confirmation fields use one drawable pair, and the code and new password fields use the
		// other.
		switch(view.getId()){
		case R.id.etId:
			if(hasFocus){
				idEdit.setBackgroundResource(R.drawable.edittext_background_focus);
			}else{
				idEdit.setBackgroundResource(R.drawable.edittext_background);
			}
			break;
		case R.id.etPhone:
			if(hasFocus){
				phoneEdit.setBackgroundResource(R.drawable.edittext_background_focus);
			}else{
				phoneEdit.setBackgroundResource(R.drawable.edittext_background);
			}
			break;
		case R.id.etVerifyCode:
			if(hasFocus){
				verifyCodeEdit.setBackgroundResource(R.drawable.edittext_background__verifycode_focus);
			}else{
				verifyCodeEdit.setBackgroundResource(R.drawable.edittext_background__verifycode);
			}
			break;
		case R.id.etNewPassword:
			// Focusing a password field gives it the active icon and sets the other field's icon
			// to the plain one, so only one of the two shows as active.
			if(hasFocus){
				newPasswordEdit.setBackgroundResource(R.drawable.edittext_background__verifycode_focus);
				newPasswordIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_edittext_password));
				confirmPasswordIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_confirm_password));
			}else{
				newPasswordIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_confirm_password));
				newPasswordEdit.setBackgroundResource(R.drawable.edittext_background__verifycode);
			}
			break;
		case R.id.etConfirmPassword:
			if(hasFocus){
				confirmPasswordEdit.setBackgroundResource(R.drawable.edittext_background_focus);
				
				newPasswordIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_confirm_password));
				confirmPasswordIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_edittext_password));
			}else{
				confirmPasswordIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_confirm_password));
				confirmPasswordEdit.setBackgroundResource(R.drawable.edittext_background);
			}
			break;
		}
	}
	
	/**
	 * resId is unused. The dialog is non-cancelable, keys go to
	 * FindTransactionPasswordKeyListener, and it is not shown while the activity is finishing.
	 * Exceptions are logged and swallowed.
	 */
	public void showLoading(int resId){
		try {
			helper = LoadingDialog.createLoadingDialog(this);
			helper.setCancelable(false);
			helper.setTitle(null);
			helper.setHintText(null);
			helper.setOnKeyListener(new FindTransactionPasswordKeyListener(this));
			if (!isFinishing())
				helper.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Does nothing when helper is null, and nulls it after dismissing so a repeated call is a
	 * no-op.
	 */
	public void dismissLoading() {
		try {
			if(helper != null){
				helper.dismiss();
				helper = null;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
