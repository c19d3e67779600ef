/*
 * Shows why a withdraw failed, taking the text from the "errorReason" extra. The back key, the
 * back view and the OK icon all go through goBack, which reopens WithDrawActivity only for
 * accounts of user type 2 and then closes this screen.
 */
package com.evvato.tzg.myaccount;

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

public class WithDrawErrorActivity extends BaseActivity {
	@ViewInject(R.id.tvErrorReason)
	private TextView errorReasonText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_with_draw_error);
		ViewUtils.inject(this);
		// With no extras the lookup throws and the text keeps its layout default.
		try {
			errorReasonText.setText(getIntent().getExtras().getString("errorReason"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Back closes this screen and is consumed; other keys keep their default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@OnClick({ R.id.ivOk, R.id.llBack })
	private void clickEvent(View v) {
		goBack();
	}

	/** Closes this screen, returning investors to the withdraw screen. */
	private void goBack() {
		// This condition comes down to a non-null account with user type 2; every other case only
		// finishes.
		if ((AppConstants.sCurrentAccount == null || AppConstants.sCurrentAccount.getUserType() != 1) && AppConstants.sCurrentAccount != null
				&& AppConstants.sCurrentAccount.getUserType() == 2) {
			startActivity(new Intent(WithDrawErrorActivity.this, WithDrawActivity.class));
		}
		finish();
	}
}
