/*
 * Sets the transaction password. The two fields are checked locally, then posted to the
 * setPayPassword endpoint with the shared cookie store, and SetupTransactionPasswordCallback
 * handles the reply. A loading dialog covers the request, and its keys go to
 * SetupTransactionPasswordKeyListener. fromId from the launching intent decides whether goBack
 * opens InvestorActivity or PasswordListActivity.
 */
package com.evvato.tzg.accountsetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvato.tzg.BaseActivity;
import com.evvato.tzg.R;
import com.evvato.tzg.myaccount.InvestorActivity;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;
import com.evvato.tzg.utils.LoadingDialog;

import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 设置交易密码
 */
public class SetupTransactionPasswordActivity extends BaseActivity implements View.OnFocusChangeListener{
	/**
	 * Package-visible, unlike the confirmation field.
	 */
	@ViewInject(R.id.etNewPassword) EditText newPasswordInput;
	@ViewInject(R.id.etNewPasswordConfirm) private EditText confirmInput;	
	@ViewInject(R.id.btnConfirm) private Button confirmButton;
	@ViewInject(R.id.ivNewPassword)private ImageView newPasswordIcon;
	@ViewInject(R.id.ivConfirmPassword)private ImageView confirmPasswordIcon;		
	/**
	 * Stays -1 without an intent extra; only 2 and 9 send goBack to InvestorActivity.
	 */
	private int fromId = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup_transaction_password);
		ViewUtils.inject(this);
		// Both fields swap icons and backgrounds through onFocusChange.
		newPasswordInput.setOnFocusChangeListener(this);
		confirmInput.setOnFocusChangeListener(this);
		if(getIntent() != null && getIntent().getExtras() != null){
	 		Bundle bundle=getIntent().getExtras();
			if(bundle.containsKey("fromId")){
				fromId = bundle.getInt("fromId");
			} 
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through goBack, which finishes this activity, and the method returns
		// false.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			goBack();
		}
		return false;
	}
		
	// 返回上一界面
	final void goBack() {
		// For example, fromId -1 or 5 opens PasswordListActivity, while 2 or 9 opens
		// InvestorActivity.
		if(fromId != 2 && fromId != 9){
			Intent intent=new Intent(SetupTransactionPasswordActivity.this,PasswordListActivity.class);
			startActivity(intent);
		}else{
			Intent intent=new Intent(SetupTransactionPasswordActivity.this,InvestorActivity.class);
			startActivity(intent);
		}
		// Finishing keeps this screen out of the back stack after either target starts.
		finish();	
	}
	
	@OnClick({R.id.llBack,R.id.btnConfirm})
	private void clickEvent(View view) {
		switch (view.getId()) {
		case R.id.llBack:
			goBack();
			break;
		case R.id.btnConfirm:
			// Checks stop at the first failure with a single toast; e.g. matching passwords
			// containing a space show only password_whitespace_hint.
			if(newPasswordInput.getText().toString().length() == 0){
				showToast(getResources().getString(R.string.input_new_transaction_password));
			}else if(confirmInput.getText().toString().length() == 0){
				showToast(getResources().getString(R.string.please_confirm_new_transcation_password));
			}else if(!newPasswordInput.getText().toString().equals(confirmInput.getText().toString())){
				showToast(getResources().getString(R.string.password_not_match));
			}else if(confirmInput.getText().toString().contains(" ")){
				showToast(getResources().getString(R.string.password_whitespace_hint));
			}else if(!CommonUtils.matchesRegex("", confirmInput.getText().toString())){
				showToast(getResources().getString(R.string.password_rule2));
			}else{
				// Without network nothing is sent and no dialog is shown.
				if(isNetworkAvailable(this)) {
					showLoading(R.string.loading);
					requestSetPayPassword();				
				}
			}
			break;
		default:
			break;
		}
	}
	
	// 提交交易密码
	private void requestSetPayPassword() {
		// The current account only gates the request and is not put in the body; with no account
		// the dialog opened in clickEvent is closed and nothing is sent.
		if(AppConstants.sCurrentAccount == null){
			dismissLoading();
		}else{
			HttpUtils utils = new HttpUtils();
			if(AppConstants.sCookieStore == null){
				AppConstants.sCookieStore = new BasicCookieStore();
			}
			// The shared store from AppConstants gives this request the same cookies as earlier
			// requests.
			utils.configCookieStore(AppConstants.sCookieStore);
			JSONObject json = new JSONObject();
		    try {
		    	json.put("password", newPasswordInput.getText().toString());
		    	json.put("confirmPassword", confirmInput.getText().toString());
				RequestParams params = CommonUtils.buildRequestParams(json, this);
				utils.send(HttpMethod.POST, "https://rest.service.example/tzgCredit/investor/account/secure/setPayPassword", params, new SetupTransactionPasswordCallback(this));
			} catch (JSONException e) {
				dismissLoading();
				e.printStackTrace();
			}
		}		
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Focusing one field resets the other field's icon to the unfocused drawable and
		// highlights its own icon and background; losing focus restores its own.
		switch (view.getId()) {
		case R.id.etNewPassword:
			if(hasFocus){
				confirmPasswordIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_confirm_password));
				newPasswordIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_edittext_password));
				newPasswordInput.setBackgroundResource(R.drawable.edittext_background_focus);
			}else{
				newPasswordIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_confirm_password));
				newPasswordInput.setBackgroundResource(R.drawable.edittext_background);
			}
			break;
		case R.id.etNewPasswordConfirm:
			if(hasFocus){
				newPasswordIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_confirm_password));
				confirmPasswordIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_edittext_password));
				confirmInput.setBackgroundResource(R.drawable.edittext_background_focus);
			}else{
				confirmPasswordIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_confirm_password));
				confirmInput.setBackgroundResource(R.drawable.edittext_background);
			}
			break;
		default:
			break;
		}
	}
	
 	// 显示"加载中..."
    public void showLoading(int strId) {
        try {
	        helper = LoadingDialog.createLoadingDialog(this);
	        helper.setCancelable(false);
	        helper.setTitle(null);
	        helper.setHintText(null);
	        // Back handling while loading is delegated to a separate listener class bound to this
	        // activity.
	        helper.setOnKeyListener(new SetupTransactionPasswordKeyListener(this));
	        // The dialog is not shown while the activity is finishing.
	        if(!isFinishing()) helper.show();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
    }
    //隐藏"加载中..."
    public void dismissLoading() {
        try {
            if (helper != null) {
                helper.dismiss();
                // Clearing the reference makes repeated calls no-ops.
                helper = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
