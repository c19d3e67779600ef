/*
 * Screen for changing the login password of the signed-in account. On submit, three fields (old,
 * new, confirmation) are checked locally. If the checks pass and the network is available, the
 * values are posted as JSON through xUtils HttpUtils with the shared cookie store, and
 * ChangeLoginPasswordCallback receives this activity to handle the reply. Focus changes swap the
 * icon beside each field so that one icon is highlighted at a time. Leaving by the Back key or the
 * back row starts PasswordListActivity and finishes this screen.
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
 * Registers itself as the focus listener of all three password fields, so onFocusChange below
 * dispatches on the view id.
 */
public class ChangeLoginPasswordActivity extends BaseActivity implements View.OnFocusChangeListener{

	@ViewInject(R.id.etOldPassword) private EditText oldPasswordEdit;
	@ViewInject(R.id.etNewPassword) private EditText newPasswordEdit;
	@ViewInject(R.id.etConfirmPassword) private EditText confirmPasswordEdit;
	@ViewInject(R.id.viewGray2) View grayView;
	/**
	 * Package-private rather than private, so other classes in this package can reach it.
	 */
	@ViewInject(R.id.btnSubmit) Button submitButton;
	
	@ViewInject(R.id.ivOldPassword) private ImageView oldPasswordIcon;
	@ViewInject(R.id.ivNewPassword) private ImageView newPasswordIcon;
	@ViewInject(R.id.ivConfirmPassword) private ImageView confirmPasswordIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_login_password);
		// Injection must run after setContentView, because ViewUtils resolves each @ViewInject id
		// in the inflated layout; before it every annotated field is null and the listener calls
		// below would throw.
		ViewUtils.inject(this);
		oldPasswordEdit.setOnFocusChangeListener(this);
		newPasswordEdit.setOnFocusChangeListener(this);
		confirmPasswordEdit.setOnFocusChangeListener(this);
		// Submit starts disabled and nothing in this class enables it again; the watcher is
		// attached only to the confirmation field and receives this activity.
		submitButton.setEnabled(false);
		confirmPasswordEdit.addTextChangedListener(new ChangeLoginPasswordTextWatcher(this));
	}
	
	/**
	 * Starts PasswordListActivity explicitly instead of relying on the back stack, then finishes
	 * so this screen is not kept underneath it.
	 */
	final void goBack(){
		Intent intent = new Intent(this, PasswordListActivity.class);
		startActivity(intent);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes Back, so the default handling, which would only finish this
		// activity, never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@OnClick({R.id.btnSubmit, R.id.llBack, R.id.tvForgotPassword})
	private void clickEvent(View v){
		switch (v.getId()) {
        case R.id.llBack:
        	goBack();
            break;
        case R.id.btnSubmit:
        	// Checks stop at the first failure with a single toast: empty old, empty new, empty
        	// confirmation, mismatch, space, then the rule check; for example new "ab 12" with
        	// confirmation "ab 12" passes the match test but stops at the space test.
        	if(oldPasswordEdit.getText().toString().length() == 0){
        		showToast(getResources().getString(R.string.please_input_old_password));
        		return;
        	}
        	if(newPasswordEdit.getText().toString().length() == 0){
        		showToast(getResources().getString(R.string.please_input_new_password));
        		return;
        	}
        	if(confirmPasswordEdit.getText().toString().length() == 0){
        		showToast(getResources().getString(R.string.please_input_confirm_password));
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
        		requestModifyPassword();
        	}
            break;
            
        case R.id.tvForgotPassword:
        	Intent intent = new Intent(this, ResetPasswordActivity.class);
        	// Passes fromId -2 to the reset screen and finishes this one, so this screen is not
        	// left on the stack beneath it.
        	intent.putExtra("fromId", -2);
			startActivity(intent);
			finish();
            break;
		}
	}
	
	private void requestModifyPassword() {
		// Without a current account no request is sent, but the dialog opened by the caller is
		// dismissed so the screen is not left blocked.
		if(AppConstants.sCurrentAccount == null){
			dismissLoading();
		}else{
			HttpUtils http = new HttpUtils();
			// The cookie store is created lazily and kept in AppConstants, so every request built
			// in these screens shares the same cookies.
			if(AppConstants.sCookieStore == null)
				AppConstants.sCookieStore = new BasicCookieStore();
			http.configCookieStore(AppConstants.sCookieStore);
			// All three values, including the confirmation, go into the JSON body, and
			// CommonUtils.buildRequestParams turns it into request parameters with this activity
			// as context.
			JSONObject js = new JSONObject();
			try {	
				js.put("oldPassword", oldPasswordEdit.getText().toString());
				js.put("newPassword", newPasswordEdit.getText().toString());
				js.put("confirmNewPassword", confirmPasswordEdit.getText().toString());
				RequestParams params = CommonUtils.buildRequestParams(js, this);
				// The send is asynchronous; the reply goes to ChangeLoginPasswordCallback, which
				// holds this activity.
				http.send(HttpRequest.HttpMethod.POST, "https://api.lender.example/credit/investor/account/secure/modifyPassword", params, new ChangeLoginPasswordCallback(this));
			} catch (JSONException e) {
				dismissLoading();
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFocusChange(View view, boolean active) {
		// Gaining focus first resets all three icons to the plain drawable and then highlights the
		// focused one; losing focus reverts only that field's icon.
		switch(view.getId()){
		case R.id.etOldPassword:
			if(active){
				resetPasswordIcons();
				oldPasswordIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_confirm_password3));
			}else{
				oldPasswordIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_confirm_password2));
			}
			break;
		case R.id.etNewPassword:
			if(active){
				resetPasswordIcons();
				newPasswordIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_confirm_password3));
			}else{
				newPasswordIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_confirm_password2));
			}
			break;
		case R.id.etConfirmPassword:
			if(active){
				resetPasswordIcons();
				confirmPasswordIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_confirm_password3));
			}else{
				confirmPasswordIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_confirm_password2));
			}
			break;
		}
	}
	
	private void resetPasswordIcons(){
		oldPasswordIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_confirm_password2));
		newPasswordIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_confirm_password2));
		confirmPasswordIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_confirm_password2));
	}
	
	/**
	 * resId is not used, and title and hint are both cleared. The dialog is non-cancelable, so
	 * keys reach it only through ChangeLoginPasswordKeyListener. It is shown only while the
	 * activity is not finishing. Exceptions are logged and swallowed.
	 */
	public void showLoading(int resId){
		try {
			helper = LoadingDialog.createLoadingDialog(this);
			helper.setCancelable(false);
			helper.setTitle(null);
			helper.setHintText(null);
			helper.setOnKeyListener(new ChangeLoginPasswordKeyListener(this));
			if (!isFinishing())
				helper.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Does nothing when helper is null, and nulls it after dismissing so a second call is a no-op;
	 * exceptions from dismiss are logged and swallowed.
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
