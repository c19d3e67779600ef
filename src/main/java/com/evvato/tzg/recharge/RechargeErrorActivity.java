/*
 * Shows why a recharge failed. When the user leaves by the back key or either button, it closes
 * itself and opens RechargeActivity again for type 2 accounts, passing on the bidType it was
 * given. onCreate reads the reason text and bidType from the launching intent before goBack uses
 * them.
 */
package com.evvato.tzg.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvato.tzg.BaseActivity;
import com.evvato.tzg.R;
import com.evvato.tzg.utils.AppConstants;

public class RechargeErrorActivity extends BaseActivity {

	@ViewInject(R.id.tvErrorReason)
	private TextView errorReasonView;

	private int bidType = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_error);
		// Binds the annotated view and click handler, and needs the layout to be set first.
		ViewUtils.inject(this);
		// With no extras at all, the lookups throw and the exception is swallowed, leaving the
		// reason blank and bidType at -1; with extras but no bidType key, getInt gives 0.
		try {
			String errorReason = this.getIntent().getExtras().getString("errorReason");
			errorReasonView.setText(errorReason);
			bidType = this.getIntent().getExtras().getInt("bidType");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK :
				// 点击返回按钮时关闭页面，必要时跳转到充值页
				goBack();
				break;

			default :
				break;
		}
		return false;
	}

	@OnClick({R.id.btHome, R.id.leftMenu})
	private void clickEvent(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btHome:
			goBack();
			break;
		case R.id.leftMenu:
			goBack();
			break;
		}
	}
	
	private void goBack() {
		// True only when an account is set and its user type is 2; e.g. type 1, or no account at
		// all, just finishes.
		if ((AppConstants.sCurrentAccount == null
				|| AppConstants.sCurrentAccount.getUserType() != 1)
				&& AppConstants.sCurrentAccount != null
				&& AppConstants.sCurrentAccount.getUserType() == 2) {
			Intent intent = new Intent(RechargeErrorActivity.this, RechargeActivity.class);
	    	intent.putExtra("bidType", bidType);
	    	startActivity(intent);
		}
		finish();
	}
}
