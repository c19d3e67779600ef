/*
 * Static shareholder-background screen: its layout is set and ViewUtils binds the back control,
 * while Back and that control both start MoreActivity and finish this screen.
 */
package com.evvato.tzg.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvato.tzg.BaseActivity;
import com.evvato.tzg.R;

/**
 * 
 * @描述：股东背景
 */
public class ShareholderActivity extends BaseActivity{
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shareholder);
		
		ViewUtils.inject(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Consumed so that the default Back handling cannot finish this screen without starting
		// MoreActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(ShareholderActivity.this,MoreActivity.class));
    		ShareholderActivity.this.finish();
    		return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@OnClick({R.id.llBack})
	private void clickEvent(View v){
		startActivity(new Intent(ShareholderActivity.this,MoreActivity.class));
		ShareholderActivity.this.finish();
	}
	
}
