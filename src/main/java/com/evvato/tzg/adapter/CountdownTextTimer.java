/*
 * Drives the countdown shown in FinancialProductAdapter.textView. Each tick renders the remaining
 * time as hours, minutes and seconds in HTML. When the timer finishes, it reloads the activity's
 * first page and clears the shared timer.
 */
package com.evvato.tzg.adapter;

import android.os.CountDownTimer;
import android.text.Html;

import com.evvato.tzg.utils.CommonUtils;

class CountdownTextTimer extends CountDownTimer {
	final CountdownHandler handler;
	CountdownTextTimer(CountdownHandler handler, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.handler = handler;
	}
	
	@Override
	public void onTick(long millisUntilFinished) {
		// Only the first three entries of the split array are used, as hours, minutes and seconds.
		int[] timeArray = CommonUtils.splitHoursMinutesSeconds(millisUntilFinished);
		String countdownTime = null;
		try {
			countdownTime = "<font color='#1992f5'><big>" + timeArray[0]
					+ "</big></font><font color= '#1992f5'><small>&nbsp;小时&nbsp;</small></font>"
					+ "<font color='#1992f5'><big>" + timeArray[1]
					+ "</big></font><font color= '#1992f5'><small>&nbsp;分&nbsp;</small></font>"
					+ "<font color='#1992f5'><big>" + timeArray[2]
					+ "</big></font><font color='#1992f5'><small>&nbsp;秒&nbsp;&nbsp;</small></font>";
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (countdownTime != null) {
			try {
				FinancialProductAdapter.textView.setText(Html.fromHtml(countdownTime));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onFinish() {
		FinancialProductAdapter.activity.reloadFirstPage();
		// The empty message carries no startTime, so CountdownHandler reads 0 and returns early
		// while the server time is positive.
		FinancialProductAdapter.handler.sendEmptyMessage(1);
		if (FinancialProductAdapter.cdt != null) {
			try {
				FinancialProductAdapter.cdt.cancel();
				FinancialProductAdapter.cdt = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
