/*
 * Checks a gesture password before letting the user continue. onCreate reads fromId, shows the
 * account name (masked for user type 1) and builds a GestureLockLayout with the value stored under
 * gesturePassword and a VerifyGesturePasswordListener bound to this activity. The forgot-gesture
 * link clears user data and sends the user to LoginActivity.
 */
package com.evvato.tzg.accountsetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvato.tzg.BaseActivity;
import com.evvato.tzg.R;
import com.evvato.tzg.myaccount.LoginActivity;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;
import com.evvato.tzg.utils.GestureLockLayout;

public class VerifyGesturePasswordActivity extends BaseActivity{
	@ViewInject(R.id.tvTitle) private TextView titleView;
	@ViewInject(R.id.tvUserName) private TextView userNameView;
	@ViewInject(R.id.flGestureContainer)private FrameLayout gestureContainer;
	@ViewInject(R.id.tvTip)TextView tipView;
	@ViewInject(R.id.tvForgotGesture)private TextView forgotGestureView;
	GestureLockLayout gestureView;
	int maxAttempts = 5;
	int fromId = -1; // 判断跳转来源界面
	
	@Override
	public void onCreate(Bundle savedInstanceState) {  
	    super.onCreate(savedInstanceState);  
	    setContentView(R.layout.activity_verify_gesture_password); 
	    ViewUtils.inject(this);
	    if(getIntent() != null && getIntent().getExtras() != null){
	 		Bundle bundle=getIntent().getExtras();
			if(bundle.containsKey("fromId")){
				fromId = bundle.getInt("fromId");
			} 
		} 
	    // Only user type 1 is masked; other account names are shown whole.
	    if(AppConstants.sCurrentAccount != null){
			if(AppConstants.sCurrentAccount.getAccountName() != null){
				String name = AppConstants.sCurrentAccount.getAccountName();
				if(AppConstants.sCurrentAccount.getUserType() == 1){
					if(name != null && name.length() > 0){	
						try {
							// Keeps the first three and last four characters, e.g. "12345678901"
							// becomes "123****8901". A name shorter than four characters throws,
							// and the catch restores the full name.
							name = name.substring(0, 3)+"****"+name.substring(name.length()-4, name.length());
						} catch (Exception e) {
							name= AppConstants.sCurrentAccount.getAccountName();
							e.printStackTrace();
						}
					}
				}
				userNameView.setText(""+name);
			}
		}
	    setUpGestureView();
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			// The back key only calls ignoreBack, which has no body, and the method returns false.
			ignoreBack();
		}
		return false;
	}
	
	private void ignoreBack() {
	}
	
	@OnClick({R.id.llBack,R.id.tvForgotGesture})
	private void clickEvent(View view) {
		switch (view.getId()) {
		case R.id.llBack:
			ignoreBack();
			break;
		case R.id.tvForgotGesture:
			//忘记手势密码
			clearUserData(1);
			Intent intent=new Intent(VerifyGesturePasswordActivity.this,LoginActivity.class);
			startActivity(intent);
			finish();
	        break;
		default:
			break;
		}
	}
	
	/* 初始化手势控件 */
	private void setUpGestureView() {
		// Unlike the setup screen, this passes true and the stored gesturePassword value into the
		// layout.
		gestureView = new GestureLockLayout(this, true, CommonUtils.getString2("gesturePassword", ""), new VerifyGesturePasswordListener(this));
		gestureView.setParentView(gestureContainer);
	}
}
