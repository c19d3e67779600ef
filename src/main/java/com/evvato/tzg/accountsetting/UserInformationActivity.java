/*
 * Shows the current account's real name and ID card number in masked form. The back key and back
 * bar both return to AccountSettingActivity.
 */
package com.evvato.tzg.accountsetting;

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

/*
 * 用户信息
 */
public class UserInformationActivity extends BaseActivity {
	@ViewInject(R.id.tvName) private TextView nameView;
	@ViewInject(R.id.tvCard) private TextView cardView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_information);
		ViewUtils.inject(this);
		showUserInformation();
	}
		
	private void showUserInformation(){
		// sCurrentAccount is dereferenced without a null check, so it must be set before this
		// screen opens.
		String name = AppConstants.sCurrentAccount.getRealName();
		if(name != null && name.length() > 0){
			try {
				// Replaces the second character with an asterisk, e.g. "ABC" becomes "A*C". A
				// one-character name throws on substring(2), and the catch leaves it unchanged for
				// display.
				name = name.substring(0, 1)+"*"+name.substring(2, name.length());
			} catch (Exception e) {
				e.printStackTrace();
			}
    		nameView.setText(name);
		}
		String card = AppConstants.sCurrentAccount.getIdCardNumber();
		if(card != null && card.length() > 0){
			try {
				// Keeps the first and last three characters around twelve asterisks, so an
				// 18-character number stays 18 characters. Fewer than three characters throws, and
				// it is shown unchanged.
				card = card.substring(0, 3)+"************"+card.substring(card.length()-3, card.length());
			} catch (Exception e) {
				e.printStackTrace();
			}
    		cardView.setText(card);
		}
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	private void goBack() {
		// Always goes to AccountSettingActivity, whatever screen opened this one, and finishes
		// itself.
		Intent intent=new Intent(UserInformationActivity.this,AccountSettingActivity.class);
 		startActivity(intent);
		finish();
	}
	// 点击事件
	@OnClick({R.id.llBack})
	private void clickEvent(View view) {
		switch (view.getId()) {
		case R.id.llBack:
				goBack();
				break;
		default:
			break;
		}
	}
}
