/*
 * Lets the user enter an email address and posts it, with the current login account id, to the
 * bind-email endpoint. An OK tap trims the input, rejects empty or ill-formatted text with a
 * toast, then shows a non-cancelable loading dialog before the request; that dialog lives in the
 * inherited helper field and dismissLoading clears it. The entered address is kept in emailValue
 * so showBindEmailSuccessDialog can echo it back. Back, by key or button, reopens
 * AccountSettingActivity and finishes.
 */
package com.evvato.tzg.accountsetting;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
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
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;
import com.evvato.tzg.utils.LoadingDialog;

import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *@描述: 绑定邮箱页
 */
public class BindingEmailActivity extends BaseActivity implements View.OnFocusChangeListener{
	/**邮箱输入框*/
	@ViewInject(R.id.etEmail) private EditText emailInput;
	
	/**邮箱图标*/
	@ViewInject(R.id.ivEmail) private ImageView emailIcon;
	
	/**用户输入的邮箱*/
	private String emailValue = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_email);
		ViewUtils.inject(this);
		// Only the email field reports focus changes; onFocusChange swaps its icon between the
		// focused and plain images.
		emailInput.setOnFocusChangeListener(this);
	}
	
	/****************************************
	* 功能描述：返回键监听
	****************************************/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			goBack();
			// Consumes the back key so the default finish does not run; every other key goes to
			// super.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/****************************************
	* 功能描述：再次显示之前的页面
	****************************************/
	final void goBack() {
		Intent intent = new Intent(BindingEmailActivity.this, AccountSettingActivity.class);
		startActivity(intent);
		finish();
	}
	
	/****************************************
	* 功能描述：绑定邮箱页面事件监听
	****************************************/
	@OnClick({R.id.llBack, R.id.btnOK})
	private void clickEvent(View v){
		switch (v.getId()) {
		//返回按钮
		case R.id.llBack:
			goBack();
			break;
		case R.id.btnOK:
			// Stored in the field rather than a local so the success dialog can later show the
			// submitted address.
			emailValue = emailInput.getText().toString().trim();
			if(emailValue.length() == 0){
				showToast(this.getResources().getString(R.string.please_input_email));
			}else{
				// The trimmed text is checked by CommonUtils.matchesRegex; only a true result goes
				// on to the network check and the request.
				boolean matches = CommonUtils.matchesRegex("", emailInput.getText().toString().trim());
				if(matches){
					// The loading dialog is shown only once the network check passes, so an
					// offline tap leaves nothing on screen to dismiss.
					if(isNetworkAvailable(this)){
						showLoading(R.string.loading);
						requestBindEmail();
					}
				}else{
					showToast(this.getResources().getString(R.string.invalid_email_format));
				}
			}
			break;
		}
	}
	
	/****************************************
	* 功能描述：绑定邮箱网络接口
	****************************************/
	private void requestBindEmail() {
		// Without a loaded account no request goes out, and the loading dialog opened by
		// clickEvent is closed so the screen is not left blocked.
		if(AppConstants.sCurrentAccount == null){
			dismissLoading();
		}else{
			final HttpUtils httpUtils = new HttpUtils();
			if(AppConstants.sCookieStore == null){
				AppConstants.sCookieStore = new BasicCookieStore();
			}
			httpUtils.configCookieStore(AppConstants.sCookieStore);
			JSONObject jsonObject = new JSONObject();
			try {
				// The account id and the address form the body; BindingEmailCallback receives the
				// result.
				jsonObject.put("iloginAccountId", AppConstants.sCurrentAccount.getLoginAccountId());
				jsonObject.put("email", emailValue);
				RequestParams params = CommonUtils.buildRequestParams(jsonObject, BindingEmailActivity.this);
				httpUtils.send(HttpMethod.POST, "https://rest.lendingapp.example/credit/investor/account/setup/bindEmail", params, new BindingEmailCallback(BindingEmailActivity.this));
			} catch (JSONException e) {
				// A JSON failure means nothing was sent, so the loading dialog has to be closed
				// here.
				dismissLoading();
				e.printStackTrace();
			}
		}
	}
	
	/****************************************
	* 功能描述：绑定邮箱成功
	****************************************/
	final void showBindEmailSuccessDialog() {
		// Returns early when the activity is finishing so no dialog is attached to a closing
		// window.
		if (this == null || isFinishing()) {
			return;
		}
		// 创建绑定成功对话框
		AlertDialog successDialog = new AlertDialog.Builder(this).create();
		// 显示对话框
		successDialog.show();
		// These window calls come after show(), because an AlertDialog installs its own content on
		// show and a custom content view set earlier would be replaced.
		successDialog.setCanceledOnTouchOutside(false);
		successDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		successDialog.getWindow().setContentView(R.layout.bind_email_success_dialog);
		successDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		// 为确定按钮添加事件
		Button ok = (Button) successDialog.getWindow().findViewById(R.id.btnSuccess);
		TextView bindingEmailDialogTextView = (TextView) successDialog.getWindow().findViewById(R.id.tvSuccess);
		// Shows the address captured at the last OK tap.
		bindingEmailDialogTextView.setText("" + emailValue + "");
		ok.setOnClickListener(new BindingEmailDialogClickListener(BindingEmailActivity.this, successDialog));
	}

	/****************************************
	* 功能描述：输入框焦点变化监听
	****************************************/
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.etEmail:
			if(hasFocus){
				emailIcon.setImageResource(R.drawable.icon_edittext_mail_focus);
			}else{
				emailIcon.setImageResource(R.drawable.icon_edittext_mail);
			}
			break;
		}
	}
	
	/****************************************
	* 功能描述：显示加载对话框
	****************************************/
	public void showLoading(int msg){
		try {

			// Each call creates a new dialog and overwrites helper, so every showLoading is meant
			// to be paired with one dismissLoading.
			helper = LoadingDialog.createLoadingDialog(this);
			// Not cancelable by back or an outside touch; key presses on the dialog go to
			// BindingEmailKeyListener.
			helper.setCancelable(false);
			helper.setTitle(null);
			helper.setHintText(null);
			helper.setOnKeyListener(new BindingEmailKeyListener(this));
			// Showing a dialog on a finishing activity throws, so show is skipped in that case.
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
				helper.dismiss();
				helper = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
