/*
 * Shows the result of a submitted withdrawal: the requested amount, the fee and the actual amount,
 * all read from intent extras, with the first-cash views revealed only when todayCash is "0". Both
 * buttons and the back key lead to goBack, which opens InvestorActivity for user type 2 and
 * otherwise just finishes.
 */
package com.evvato.tzg.myaccount;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvato.tzg.BaseActivity;
import com.evvato.tzg.R;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;

public class WithDrawSuccessActivity extends BaseActivity{

	@ViewInject(R.id.tvFee)
	private TextView fee;
	@ViewInject(R.id.tvApply2)
	private TextView applyAmount;
	@ViewInject(R.id.tvActual2)
	private TextView actualAmount;
	@ViewInject(R.id.vFirstCash)
	private View firstCashView;
	@ViewInject(R.id.tvFee2)
	private TextView fee2View;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_with_draw_success);
		ViewUtils.inject(this);
		try {
		 // The actual amount arrives as a double extra and the requested amount as a string. A
		 // missing extras bundle throws into the catch, leaving the remaining views unset.
		 Spanned sp = Html.fromHtml("<font color= '#ff524c'>"
		          + CommonUtils.formatCurrency(Double
				.valueOf(getIntent().getExtras().getDouble("actualAmount")))
				.replace("", "") + "元" + "</font>");
	      applyAmount.setText(CommonUtils.formatCurrency(
				getIntent().getExtras().getString("withdraw_amount")).replace(
				"", "")+"");
	      // Both branches set the same fee text; "0" only adds the two first-cash views.
	      if(getIntent().getExtras().getString("todayCash").equals("0")){
				fee.setText(AppConstants.MONEY_FORMAT.format(getIntent().getExtras().getDouble(""))+"");
				firstCashView.setVisibility(View.VISIBLE);
				fee2View.setVisibility(View.VISIBLE);
			}else{
				fee.setText(AppConstants.MONEY_FORMAT.format(getIntent().getExtras().getDouble(""))+"");
			}
	      actualAmount.setText(sp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Consumed so the back key always goes through goBack.
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}	
	
	@OnClick({R.id.llBack, R.id.btnConfirm})
	private void clickEvent(View v){
		switch (v.getId()) {
		case R.id.llBack:
			goBack();
			break;
		case R.id.btnConfirm:
			goBack();
			break;
		default:
			break;
		}
	}
	/*****
	 * 跳转到个人中心
	 */
	private void goBack(){
		//跳转到个人中心
		if (AppConstants.sCurrentAccount != null
				&& AppConstants.sCurrentAccount.getUserType() == 2) {
			// Only user type 2 is sent to InvestorActivity; any other type, or no account, just
			// returns to the previous screen.
			startActivity(new Intent(WithDrawSuccessActivity.this, InvestorActivity.class));
		}
		// Runs in either case, so this screen never stays on the stack.
		finish();
	}
	
}
