/*
 * Shows the signed-in investor's account settings: real-name status, a masked phone number and a
 * masked email, each read from the shared AppConstants.sCurrentAccount. On creation it starts an
 * account-home POST when the network is up, then fills the three rows from whatever account object
 * is already held, without waiting for the reply. A tap on a row opens the matching edit screen
 * and finishes this activity; those screens return by starting a new AccountSettingActivity. Back,
 * by key or by the on-screen button, opens InvestorActivity and finishes.
 */
package com.evvato.tzg.accountsetting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.evvato.tzg.utils.DensityUtil;

import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONObject;

/**
 *@描述: 账户设置页面
 */
public class AccountSettingActivity extends BaseActivity{
	/**设置-真实姓名文本*/
	@ViewInject(R.id.tvRealName) private TextView realNameView;
	
	/**设置-绑定手机文本*/
	@ViewInject(R.id.tvPhone) private TextView phoneView;
	
	/**设置-绑定邮箱文本*/
	@ViewInject(R.id.tvEmail) private TextView emailView;
	
	/**设置-绑定邮箱这一row*/
	@ViewInject(R.id.rlEmail) private RelativeLayout emailRow;
	
	/**真实姓名后的图标*/
	@ViewInject(R.id.ivRealName) private ImageView realNameIcon;
	
	/**设置-真实姓名这一row*/
	@ViewInject(R.id.rlRealName) private RelativeLayout realNameRow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_setting);
		ViewUtils.inject(this);
		// The request runs asynchronously; the show calls below use the account already cached, so
		// they run even when offline or before the reply arrives.
		if(isNetworkAvailable(this)){
			requestAccountHome();
		}
		showRealName();
		showPhone();
		showEmail();
	}

	/****************************************
	* 功能描述：再次显示之前的页面
	****************************************/
	private void goBack() {
		Intent intent = new Intent(AccountSettingActivity.this, InvestorActivity.class);
		startActivity(intent);
		finish();
	}
	
	/****************************************
	* 功能描述：返回键监听
	****************************************/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			goBack();
			break;
		}
		// Returns false for every key without calling super, so the only back handling here is
		// goBack.
		return false;
	}
	
	/****************************************
	* 功能描述：设置页面事件监听
	****************************************/
	@OnClick({R.id.llBack, R.id.rlRealName, R.id.rlPhone, R.id.rlEmail, R.id.rlPassword, R.id.rlLogout})
	private void clickEvent(View v){
		Intent intent;
		// Each navigation case finishes this activity after starting the target, so only the new
		// screen remains on top and it must start this activity again to come back.
		switch (v.getId()) {
		//返回按钮
		case R.id.llBack:
			goBack();
			break;
		//真实姓名
		case R.id.rlRealName:
			intent = new Intent(AccountSettingActivity.this, UserInformationActivity.class);
			startActivity(intent);
			finish();
			break;
		//绑定手机
		case R.id.rlPhone:
			intent = new Intent(AccountSettingActivity.this, BindingPhoneActivity.class);
			startActivity(intent);
			finish();
			break;
		//绑定邮箱
		case R.id.rlEmail:
			// A verified email (status 1) makes the row do nothing; with no account loaded the
			// binding screen still opens.
			if(AppConstants.sCurrentAccount == null || AppConstants.sCurrentAccount.getEmailStatus() != 1){
				intent = new Intent(AccountSettingActivity.this, BindingEmailActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		//密码
		case R.id.rlPassword:
			intent = new Intent(AccountSettingActivity.this, PasswordListActivity.class);
			startActivity(intent);
			finish();
			break;
		//退出账户
		case R.id.rlLogout:
			// Logout goes through a confirmation dialog: the positive button hands off to
			// AccountSettingLogoutListener and the negative one to DismissClickListener.
			new AlertDialog.Builder(this)
	        .setTitle(this.getResources().getString(R.string.app_name))
	        .setMessage(this.getResources().getString(R.string.logout_dialog_content))
	        .setPositiveButton(this.getResources().getString(R.string.ok),new AccountSettingLogoutListener(AccountSettingActivity.this))
	        .setNegativeButton(this.getResources().getString(R.string.cancel), new DismissClickListener(AccountSettingActivity.this)).create().show();
			break;
		}
	}
	
	/****************************************
	* 功能描述：真实姓名显示
	****************************************/
	@SuppressLint("RtlHardcoded") final void showRealName() {
		//已认证
		if(AppConstants.sCurrentAccount != null && AppConstants.sCurrentAccount.getRealNameStatus() == 1){
			// Verified means realNameStatus equals 1; only then is the row enabled for taps that
			// open UserInformationActivity.
			realNameView.setText(getResources().getString(R.string.already_realname_check));
			realNameRow.setEnabled(true);
		}
		//未认证
		else{
			// Unverified: the trailing icon is hidden and the label is stretched to fill the row,
			// right-aligned with a 43 dp right margin; disabling the row stops taps from opening
			// UserInformationActivity.
			realNameIcon.setVisibility(View.GONE);
			realNameView.setText(getResources().getString(R.string.unfinished_realname_check));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);  
			params.setMargins(0, 0, DensityUtil.dpToPx(43.0F), 0);
			realNameView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			realNameView.setLayoutParams(params);
			realNameRow.setEnabled(false);
		}
	}
	
	/****************************************
	* 功能描述：绑定手机显示
	****************************************/
	final void showPhone() {
		//已绑定
		if(AppConstants.sCurrentAccount != null && AppConstants.sCurrentAccount.getPhoneStatus() == 1){
			String phoneNumberHint = AppConstants.sCurrentAccount.getPhone();
			if(phoneNumberHint != null && phoneNumberHint.length() > 0){
				try {
					// Keeps the first three and last four characters, e.g. 13812345678 becomes
					// 138****5678; a value shorter than four characters throws, the exception is
					// caught and the unmasked value is shown.
					phoneNumberHint = phoneNumberHint.substring(0, 3) + "****" + phoneNumberHint.substring(phoneNumberHint.length() - 4, phoneNumberHint.length());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			phoneView.setText(phoneNumberHint);
		}
		//未绑定
		else{
			phoneView.setText(getResources().getString(R.string.not_binding_phone));
		}
	}
	
	/****************************************
	* 功能描述：绑定邮箱显示
	****************************************/
	final void showEmail() {
		if(AppConstants.sCurrentAccount != null && AppConstants.sCurrentAccount.getEmailStatus() == 1){
			try{
				String email = AppConstants.sCurrentAccount.getEmail();
				String emailHint = "";
				emailHint = email.charAt(0) + "*@" + email.split("@")[1];
				emailView.setText(emailHint);
			} catch (Exception e) {
				e.printStackTrace();
				emailView.setText(AppConstants.sCurrentAccount.getEmail());
			}
		}else{
			emailView.setText(getResources().getString(R.string.not_binding_mail));
		}
	}
	
	/****************************************
	* 功能描述：网络接口-账户主页接口
	****************************************/
	private void requestAccountHome() {
		final HttpUtils httpUtils = new HttpUtils();
		// The static HTTP cache is emptied first so no earlier cached response is reused for this
		// call.
		HttpUtils.sHttpCache.clear();
		// The cookie store is created once and shared through AppConstants, so requests from this
		// screen and the binding screens carry the same session cookies.
		if(AppConstants.sCookieStore == null){
			AppConstants.sCookieStore = new BasicCookieStore();
		}
		httpUtils.configCookieStore(AppConstants.sCookieStore);
		JSONObject jsonObject = new JSONObject();
		try {
			// The body is an empty JSON object; CommonUtils.buildRequestParams turns it into the
			// posted parameters, and AccountSettingCallback receives the reply.
			RequestParams params = CommonUtils.buildRequestParams(jsonObject, AccountSettingActivity.this);
			httpUtils.send(HttpMethod.POST, "https://rest.lendingapp.example/credit/investor/account/home/v2", params, new AccountSettingCallback(AccountSettingActivity.this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
