/*
 * Reads the fromId and financialCategoryId extras on creation and keeps them for the way back.
 * Both the Back key and the dismiss icon call goBack, which starts FixedBaoDetailActivity with
 * those values and then finishes this screen.
 */
package com.evvato.tzg.financialproducts;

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

/**
 * Shows product terms from AppConstants.sFixedBaoInfo, which the detail screen fills. If it is
 * null, every field stays blank.
 */
public class FixedBaoInfoActivity extends BaseActivity {

	@ViewInject(R.id.tvPeriod)
	private TextView periodText;

	@ViewInject(R.id.tvRate)
	private TextView rateText;

	@ViewInject(R.id.tvPaymentStyle)
	private TextView paymentStyleText;

	@ViewInject(R.id.tvValueDate)
	private TextView valueDateText;

	@ViewInject(R.id.tvEndDate)
	private TextView endDateText;

	@ViewInject(R.id.tvJoinCondition)
	private TextView joinConditionText;

	@ViewInject(R.id.tvJoingRate)
	private TextView joiningRateText;

	@ViewInject(R.id.tvRedemptionRate)
	private TextView redemptionRateText;

	@ViewInject(R.id.tvSafeguardMode)
	private TextView safeguardModeText;
	
	@ViewInject(R.id.tvInvestmentLimit)
	private TextView investmentLimitText;

	/**
	 * -1 means no fromId extra was given; categoryId defaults to 0.
	 */
	private int sourceId = -1;
	private int categoryId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fixed_bao_info);
		ViewUtils.inject(this);
		if (getIntent() != null && getIntent().getExtras() != null) {
			Bundle data = getIntent().getExtras();
			if (data.containsKey("fromId")) {
				sourceId = data.getInt("fromId");
			}
			if (data.containsKey("financialCategoryId")) {
				categoryId = data.getInt("financialCategoryId");
			}
		}
		// Only period, rate, repay style, dates and join condition are filled; the fee, safeguard
		// and limit views keep the layout's contents.
		if (AppConstants.sFixedBaoInfo != null) {
			periodText.setText(AppConstants.sFixedBaoInfo.getPeriod() + "天");
			try {
				// An unparsable rate leaves rateText unchanged and only logs.
				rateText.setText(AppConstants.MONEY_FORMAT.format(Double.parseDouble(AppConstants.sFixedBaoInfo.getInterestRate())) + "%");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Same mapping as the detail screen; repay modes other than 1 and 2 leave the view
			// unchanged.
			if (AppConstants.sFixedBaoInfo.getRepayMode() == 1) {
				paymentStyleText.setText(getResources().getString(R.string.repaymode1));
			} else if (AppConstants.sFixedBaoInfo.getRepayMode() == 2) {
				paymentStyleText.setText(getResources().getString(R.string.repaymode3));
			}
			valueDateText.setText(AppConstants.sFixedBaoInfo.getLockTime());
			endDateText.setText(AppConstants.sFixedBaoInfo.getOutLockTime());
			String minAmount = AppConstants.sFixedBaoInfo.getMinAmount();
			String increaseAmount = AppConstants.sFixedBaoInfo.getIncreaseAmount();
			// If either parse fails, both amounts revert to their raw strings. The increase amount
			// keeps any commas, so a comma in it makes both fall back.
			try {
				minAmount = AppConstants.MONEY_FORMAT.format(Double
						.parseDouble(minAmount.replace(",", "")));
				increaseAmount = AppConstants.MONEY_FORMAT.format(Double.parseDouble(increaseAmount));
			} catch (Exception e) {
				// fall back to the unformatted values for both amounts
				minAmount = AppConstants.sFixedBaoInfo.getMinAmount();
				increaseAmount = AppConstants.sFixedBaoInfo.getIncreaseAmount();
			}
			// With minAmount 1000 and increaseAmount 100, both formatted by MONEY_FORMAT, the
			// sentence states the minimum join amount and the step it grows by.
			joinConditionText.setText("加入金额" + minAmount + "元起，且以" + increaseAmount + "元倍数递增");
		}
	}

	private void goBack() {
		Intent intent = new Intent(this, FixedBaoDetailActivity.class);
		intent.putExtra("fromId", sourceId);
		// The category id is forwarded only when the source id is 2; for other sources the detail
		// screen receives only fromId.
		if (sourceId == 2) {
			intent.putExtra("financialCategoryId", categoryId);
		}
		// The detail screen is started before this one finishes.
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always leads to the detail screen. Other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@OnClick(R.id.ivDismiss)
	private void clickEvent(View v) {
		goBack();
	}
}
