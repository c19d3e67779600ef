/*
 * Screen for changing the transaction password when the old one is known. On confirm, the three
 * fields are checked locally in a fixed order. If the network check passes, a loading dialog is
 * shown and the values are posted as JSON through HttpUtils with the shared cookie store;
 * ModifyTransactionPasswordCallback receives this activity to handle the reply. Focus changes swap
 * each field's background and icon, resetting all icons first so that one is active at a time.
 * Leaving dismisses any dialog, starts PasswordListActivity and finishes.
 */
package com.evvato.tzg.accountsetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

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
 * Registers as focus listener for the three fields; onFocusChange dispatches on the view id, and
 * etNewPasswordConfirm is the confirmation id in this layout.
 */
public class ModifyTransactionPasswordActivity extends BaseActivity implements View.OnFocusChangeListener{

	@ViewInject(R.id.etOldPassword) private EditText oldPasswordEdit;
	/**
	 * Package-private, unlike the other fields, so other classes in this package can reach it.
	 */
	@ViewInject(R.id.etNewPassword) EditText newPasswordEdit;
	@ViewInject(R.id.etNewPasswordConfirm) private EditText confirmPasswordEdit;
	@ViewInject(R.id.ivOldPassword) private ImageView oldPasswordIcon;
	@ViewInject(R.id.ivNewPassword) private ImageView newPasswordIcon;
	@ViewInject(R.id.ivNewPasswordConfirm) private ImageView confirmPasswordIcon;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_transaction_password);
		// Must follow setContentView, because ViewUtils looks up each annotated id in the inflated
		// layout; earlier, the fields are null and the listener calls below would throw.
		ViewUtils.inject(this);
		oldPasswordEdit.setOnFocusChangeListener(this);
		newPasswordEdit.setOnFocusChangeListener(this);
		confirmPasswordEdit.setOnFocusChangeListener(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always runs goBack, and super.onKeyDown is never called from here, for Back or any
		// other key.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			goBack();
		return false;
	}
	
	final void goBack(){
		// The dialog is dismissed before finishing so it is not left attached to a finishing
		// activity; any request already sent is not cancelled here.
		dismissLoading();
		Intent intent = new Intent(this, PasswordListActivity.class);
		startActivity(intent);
		finish();
	}
	
	@OnClick({R.id.btnConfirm, R.id.llBack})
	private void clickEvent(View v){
		switch (v.getId()) {
        case R.id.llBack:
        	goBack();
            break;
            
        case R.id.btnConfirm:
        	// Checks stop at the first failure: empty old, empty new, empty confirmation,
        	// mismatch, space, then the rule check; for example new "x 1" with confirmation "x 2"
        	// stops at the mismatch test before the space test.
        	if(oldPasswordEdit.getText().toString().length() == 0){
        		showToast(getResources().getString(R.string.input_old_transaction_password));
        		return;
        	}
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
        	// If isNetworkAvailable returns false, the click just ends, with no dialog and no
        	// request.
        	if(isNetworkAvailable(this)){
        		showLoading(R.string.loading);
        		requestModifyPayPassword();
        	}
            break;
            
		}
	}
	
	private void requestModifyPayPassword() {
		// With no current account no request is sent, but the dialog opened by the caller is
		// dismissed so the screen is not left blocked.
		if(AppConstants.sCurrentAccount == null){
			dismissLoading();
		}else{
			HttpUtils http = new HttpUtils();
			if(AppConstants.sCookieStore == null)
				AppConstants.sCookieStore = new BasicCookieStore();
			http.configCookieStore(AppConstants.sCookieStore);
			JSONObject js = new JSONObject();
			try {	
				// Old, new and confirmation values all go into the body, the last under
				// confirmNewPassword even though it has already been checked equal to the new one.
				js.put("oldPassword", oldPasswordEdit.getText().toString());
				js.put("newPassword", newPasswordEdit.getText().toString());
				js.put("confirmNewPassword", confirmPasswordEdit.getText().toString());
				RequestParams params = CommonUtils.buildRequestParams(js, this);
				// The send is asynchronous; ModifyTransactionPasswordCallback holds this activity
				// and handles the reply.
				http.send(HttpRequest.HttpMethod.POST, "https://api.lender.example/credit/investor/account/secure/modifyPayPassword", params, new ModifyTransactionPasswordCallback(this));
			} catch (JSONException e) {
				dismissLoading();
				e.printStackTrace();
			}
		}
    }

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// On focus, resetPasswordIcons runs first so only the focused field's icon is active; on
		// blur, the background and icon revert for that field only.
		switch(view.getId()){
		case R.id.etOldPassword:
			if(hasFocus){
				resetPasswordIcons();
				oldPasswordIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_edittext_password));
				oldPasswordEdit.setBackgroundResource(R.drawable.edittext_background_focus);
			}else{
				oldPasswordIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_confirm_password));
				oldPasswordEdit.setBackgroundResource(R.drawable.edittext_background);
			}
			break;
		case R.id.etNewPassword:
			if(hasFocus){
				resetPasswordIcons();
				newPasswordIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_edittext_password));
				newPasswordEdit.setBackgroundResource(R.drawable.edittext_background_focus);
			}else{
				newPasswordIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_confirm_password));
				newPasswordEdit.setBackgroundResource(R.drawable.edittext_background);
			}
			break;
		case R.id.etNewPasswordConfirm:
			if(hasFocus){
				resetPasswordIcons();
				confirmPasswordIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_edittext_password));
				confirmPasswordEdit.setBackgroundResource(R.drawable.edittext_background_focus);
			}else{
				confirmPasswordEdit.setBackgroundResource(R.drawable.edittext_background);
				confirmPasswordIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_confirm_password));
			}
			break;
		}
	}
	
	/**
	 * Called only on focus gain, to clear any icon left active by the field that had focus before.
	 */
	private void resetPasswordIcons(){
		oldPasswordIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_confirm_password));
		newPasswordIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_confirm_password));
		confirmPasswordIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_confirm_password));
	}
	
	/**
	 * resId is unused. The dialog is non-cancelable, keys go to
	 * ModifyTransactionPasswordKeyListener, and it is not shown while the activity is finishing.
	 * Exceptions are logged and swallowed.
	 */
	public void showLoading(int resId){
		try {
			helper = LoadingDialog.createLoadingDialog(this);
			helper.setCancelable(false);
			helper.setTitle(null);
			helper.setHintText(null);
			helper.setOnKeyListener(new ModifyTransactionPasswordKeyListener(this));
			if (!isFinishing())
				helper.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Does nothing when helper is null, so goBack can call it when no dialog was opened; it nulls
	 * helper after dismissing.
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
