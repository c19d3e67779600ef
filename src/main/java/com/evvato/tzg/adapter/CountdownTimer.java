/*
 * Drives a countdown shown in FinancialProductAdapter2's static timeView. Each tick writes the
 * remaining time as styled hours, minutes and seconds. On finish it reloads the product list and
 * sends message 1 to the static handler. It then cancels and clears the shared static timer field
 * so a new timer can be assigned.
 */
package com.evvato.tzg.adapter;

import android.os.CountDownTimer;
import android.text.Html;

import com.evvato.tzg.utils.CommonUtils;

class CountdownTimer extends CountDownTimer {

    final CountdownHandler2 owner;

    CountdownTimer(CountdownHandler2 owner, long millisInFuture,
                   long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
    }

    @Override
    public void onFinish() {
        FinancialProductAdapter2.activity.reloadProducts();
        FinancialProductAdapter2.handler.sendEmptyMessage(1);
        if (FinancialProductAdapter2.countdownTimer != null) {
            try {
                FinancialProductAdapter2.countdownTimer.cancel();
                FinancialProductAdapter2.countdownTimer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The three parts are placed in order before the 小时, 分 and 秒 labels, so the split must
        // return hours, minutes and seconds in that order.
        int[] timeParts = CommonUtils
                .splitHoursMinutesSeconds(millisUntilFinished);
        String tickTimeInfo = null;
        try {
            tickTimeInfo = (("<font color='#1992f5'><big>" + timeParts[0])
                    + ("</big></font><font color= '#1992f5'><small>" + "&nbsp;小时&nbsp;")
                    + ("</small></font><font color='#1992f5'><big>" + timeParts[1])
                    + ("</big></font><font color= '#1992f5'><small>" + "&nbsp;分&nbsp;")
                    + ("</small></font><font color='#1992f5'><big>" + timeParts[2])
                    + ("</big></font><font color='#1992f5'><small>" + "&nbsp;秒&nbsp;&nbsp;")
                    + ("</small></font>"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If building the text fails, the view keeps the last time it showed.
        if (tickTimeInfo != null) {
            try {
                FinancialProductAdapter2.timeView.setText(Html.fromHtml(tickTimeInfo));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
