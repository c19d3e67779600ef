/*
 * Recomputes the red packet hint and the actual-paid label of InvestConfirmPopup3 when its red
 * packet box is toggled. refreshAmounts attaches this listener only when redPacketAmount is
 * positive.
 */
package com.evvato.tzg.financialproducts;

import android.text.Html;
import android.text.Spanned;
import android.widget.CompoundButton;

import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;

class RedPacketCheckListener implements CompoundButton.OnCheckedChangeListener {
	private InvestConfirmPopup3 controller;
	RedPacketCheckListener(InvestConfirmPopup3 c) {
		controller = c;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// When checked, redPacketAmount is subtracted from investAmountText. When unchecked, the
		// hint shows 0元 and the paid label shows the full amount. With 1000 and 50, the paid label
		// reads the formatted 950 or 1000, without the ￥ sign.
		if (isChecked) {
			Spanned redSpanned = Html
					.fromHtml("<font color='#ff524c'>" + controller.activity.redPacketAmount + "元</font>");
			controller.redHintView.setText(redSpanned);
			Spanned actualpaidSpanned = Html.fromHtml("<font color='#ff524c'>"
					+ CommonUtils.formatCurrency(
							AppConstants.MONEY_FORMAT.format(Double.parseDouble(controller.activity.investAmountText) - controller.activity.redPacketAmount))
							.replace("￥", "") + "元</font>");
			controller.actualPaidView.setText(actualpaidSpanned);
		} else {
			Spanned redSpanned = Html.fromHtml("<font color='#ff524c'>0元</font>");
			controller.redHintView.setText(redSpanned);
			Spanned actualpaidSpanned = Html.fromHtml("<font color='#ff524c'>"
					+ CommonUtils.formatCurrency(
							AppConstants.MONEY_FORMAT.format(Double
									.parseDouble(controller.activity.investAmountText))).replace("￥", "")
							+ "元</font>");
			controller.actualPaidView.setText(actualpaidSpanned);
		}
	}
}
