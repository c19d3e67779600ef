/*
 * Shows the amount, order number and time of a finished recharge, read from the intent extras. On
 * confirm or back it opens a screen chosen by the sourceId and extraId extras, then finishes
 * itself. The "fromId", "url" and extraId values are the ones forwarded by the recharge screens.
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
import com.evvato.tzg.accountsetting.AccountSettingActivity;
import com.evvato.tzg.event.EventActivity;
import com.evvato.tzg.financialproducts.CurrentBaoDetailActivity;
import com.evvato.tzg.financialproducts.FixedBaoDetailActivity;
import com.evvato.tzg.financialproducts.SubjectDetailActivity;
import com.evvato.tzg.myaccount.InvestorActivity;
import com.evvato.tzg.utils.CommonUtils;

public class RechargeSucceedActivity extends BaseActivity {

	@ViewInject(R.id.tvAmount2)
	private TextView amountText;
	@ViewInject(R.id.tvRechargeTime2)
	private TextView rechargeTimeText;
	@ViewInject(R.id.tvRechargeNum2)
	private TextView orderNumText;
	private String amount;
	private String orderNum;
	private String rechargeTime;
	private int sourceId = -1;
	private String url = null;
	private int extraId = -1;
	/**
	 * Everything runs inside one try, so an intent without extras throws at the first unguarded
	 * getExtras() call. That exception is caught, leaving the text views unset.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_succeed);
		ViewUtils.inject(this);
		try {
			if ((getIntent() != null) && (getIntent().getExtras() != null)) {
				if (getIntent().getExtras().containsKey("fromId")) {
					sourceId = getIntent().getExtras().getInt("fromId");
				}
			}
			if ((getIntent() != null) && (getIntent().getExtras() != null)) {
				if (getIntent().getExtras().containsKey("url")) {
					url = getIntent().getExtras().getString("url");
				}
			}
			if ((getIntent() != null) && (getIntent().getExtras() != null)) {
				if (getIntent().getExtras().containsKey("")) {
					extraId = getIntent().getExtras().getInt("");
				}
			}
			amount = getIntent().getExtras().getString("amount");
			orderNum = getIntent().getExtras().getString("orderNum");
			rechargeTime = getIntent().getExtras().getString("dtRechargeStr");
			// The amount string is passed through CommonUtils.formatCurrency before display.
			amountText.setText(CommonUtils.formatCurrency(amount).replace("", "") + "");
			orderNumText.setText(orderNum);
			rechargeTimeText.setText(rechargeTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * super.onKeyDown is skipped, so for back goBack alone decides where to go.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return false;
	}
	
	@OnClick({ R.id.btnConfirm })
	private void clickEvent(View v) {
		switch (v.getId()) {
		case R.id.btnConfirm:
			goBack();
			break;
		}
	}
	/**
	 * sourceId 6 opens FixedBaoDetailActivity when extraId is 3 and SubjectDetailActivity
	 * otherwise. 1 opens account settings, 4 opens EventActivity with the url, and 11 opens
	 * CurrentBaoDetailActivity. Any other value, including the default -1, opens InvestorActivity.
	 * This screen finishes in every case.
	 */
	private void goBack() {
		if (sourceId == 6) {
			if (extraId == 3) {
				Intent intent = new Intent(this, FixedBaoDetailActivity.class);
				intent.putExtra("", extraId);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, SubjectDetailActivity.class);
				intent.putExtra("", extraId);
				startActivity(intent);
			}
		} else if (sourceId == 1) {
			startActivity(new Intent(this, AccountSettingActivity.class));
		} else if (sourceId == 4) {
			Intent intent = new Intent(this, EventActivity.class);
			intent.putExtra("url", url);
			startActivity(intent);
		} else if(sourceId == 11){
			startActivity(new Intent(this, CurrentBaoDetailActivity.class));
		}else {
			startActivity(new Intent(this, InvestorActivity.class));
		}
		finish();
	}
}
