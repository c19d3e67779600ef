/*
 * Hosts the gesture-lock view for creating a gesture password. onCreate reads setupGestureCode
 * from the intent, then builds a GestureLockLayout with a GesturePasswordSetupListener bound to
 * this activity and places it in the container. The package-visible state (isFirstStep,
 * gesturePath, setupCode) and the helpers updateLockPath and isValidGesture are reachable from
 * that listener.
 */
package com.evvato.tzg.accountsetting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvato.tzg.BaseActivity;
import com.evvato.tzg.R;
import com.evvato.tzg.utils.GestureLockLayout;
import com.evvato.tzg.utils.LockIndicator;

public class SetupGesturePasswordActivity extends BaseActivity{
	@ViewInject(R.id.tvTitle) private TextView titleView;
	@ViewInject(R.id.tvReset)TextView resetView;
	@ViewInject(R.id.lockIndicator) private LockIndicator lockIndicator;
	@ViewInject(R.id.tvTip)private TextView tipView;
	@ViewInject(R.id.flGestureContainer)private FrameLayout gestureContainer;
	GestureLockLayout gestureView;
	boolean isFirstStep = true; 
	String gesturePath = null;
	int setupCode = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {  
	    super.onCreate(savedInstanceState);  
	    setContentView(R.layout.activity_setup_gesture_password); 
	    ViewUtils.inject(this);
	    if(getIntent() != null && getIntent().getExtras() != null){
	 		Bundle bundle=getIntent().getExtras();
			if(bundle.containsKey("setupGestureCode")){
				setupCode = bundle.getInt("setupGestureCode");
			} 
		} 
	    setUpGestureView();
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key only calls ignoreBack, which has no body, and the method returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			ignoreBack();
		}
		return false;
	}
	
	private void ignoreBack() {
	}
	
	@OnClick({R.id.tvForgotGesture,R.id.llBack})
	private void clickEvent(View view) {
		switch (view.getId()) {
		// No break, so this falls into default; a tvForgotGesture tap also reaches default and
		// does nothing.
		case R.id.llBack:
			ignoreBack();
		default:
			break;
		}
	}
	
	/* 初始化手势控件 */
	private void setUpGestureView() {
		gestureView = new GestureLockLayout(this, false, "", new GesturePasswordSetupListener(this));
		gestureView.setParentView(gestureContainer);
		updateLockPath("");
	}
    
	final void updateLockPath(String lockPath) {
        // Passes the drawn path straight to the indicator above the gesture view.
        lockIndicator.setPath(lockPath);
    }
	
	final boolean isValidGesture(String gesture) {
        // Requires a non-empty string of at least four characters; e.g. "123" fails, "1234"
        // passes, and null fails through isEmpty.
        return !TextUtils.isEmpty(gesture) && gesture.length() >= 4;
    }
}
