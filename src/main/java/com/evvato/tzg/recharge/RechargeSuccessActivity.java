/*
 * Final page of a recharge, which sends the user back to where the recharge began. onCreate reads
 * fromId, url and a product type from the intent extras, keeping -1, null and -1 when one is
 * absent. The confirm button and the back key both run goBack, which picks the next page from
 * fromId and finishes this one.
 */
package com.evvato.tzg.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvato.tzg.BaseActivity;
import com.evvato.tzg.R;
import com.evvato.tzg.accountsetting.AccountSettingActivity;
import com.evvato.tzg.event.EventActivity;
import com.evvato.tzg.financialproducts.CurrentBaoDetailActivity;
import com.evvato.tzg.financialproducts.FixedBaoDetailActivity;
import com.evvato.tzg.financialproducts.SubjectDetailActivity;
import com.evvato.tzg.myaccount.InvestorActivity;

/**
 * 充值成功
 *
 */
public class RechargeSuccessActivity extends BaseActivity {

	@ViewInject(R.id.btnConfirm)
	private Button confirmButton;
	// intent的from_id
	private int fromId = -1;
	/**
	 * Passed on only when fromId is 4.
	 */
	private String url = null;
	/**
	 * Consulted only when fromId is 6. There, 3 selects FixedBaoDetailActivity, and any other
	 * value, including -1, selects SubjectDetailActivity.
	 */
	private int productType = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_success);
		ViewUtils.inject(this);

		if (getIntent() != null && getIntent().getExtras() != null) {
			if (getIntent().getExtras().containsKey("fromId")) {
				fromId = getIntent().getExtras().getInt("fromId");
			}
		}

		if (getIntent() != null && getIntent().getExtras() != null) {
			if (getIntent().getExtras().containsKey("url")) {
				url = getIntent().getExtras().getString("url");
			}
		}

		if (getIntent() != null && getIntent().getExtras() != null) {
			if (getIntent().getExtras().containsKey("")) {
				productType = getIntent().getExtras().getInt("");
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key, so the system's default handling still runs after goBack
		// has started the next page.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return false;
	}

	/**
	 * 点击事件
	 * 
	 * @param view
	 */
	@OnClick(R.id.btnConfirm)
	private void clickEvent(View view) {
		switch (view.getId()) {
		case R.id.btnConfirm:
			goBack();
			break;
		}
	}

	/**
	 * 按来源跳转到对应页面并结束当前页面
	 */
	private void goBack() {
		// Example: fromId 4 with url set opens EventActivity at that url. A fromId of -1 from a
		// missing extra, or any unlisted value, falls through to InvestorActivity.
		if (fromId == 6) {
			if (productType == 3) {// 定期宝
				Intent intent = new Intent(this, FixedBaoDetailActivity.class);
				intent.putExtra("", productType);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, SubjectDetailActivity.class);
				intent.putExtra("", productType);
				startActivity(intent);
			}
		} else if (fromId == 1) {
			Intent intent = new Intent(this, AccountSettingActivity.class);
			startActivity(intent);
		} else if (fromId == 4) {
			Intent intent = new Intent(this, EventActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
		} else if (fromId == 11) { // 活期宝
			startActivity(new Intent(this, CurrentBaoDetailActivity.class));
		} else {
			Intent intent = new Intent(this, InvestorActivity.class);
			startActivity(intent);
		}
		// Finishing after every branch keeps this page out of the back stack.
		finish();
	}
}
