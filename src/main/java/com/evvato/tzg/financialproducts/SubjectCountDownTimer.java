/*
 * Runs the wait-start countdown that CountdownHandler creates. Each tick renders hours, minutes
 * and seconds into the static waitStartText while the current product still has state 10.
 * Finishing moves that product from state 10 to 11 and requests fresh status. The product read
 * follows the static bidType, as in CountdownHandler. On finish the timer also cancels and clears
 * SubjectDetailActivity.countDownTimer, so CountdownHandler later finds no timer to cancel.
 */
package com.evvato.tzg.financialproducts;

import android.os.CountDownTimer;
import android.text.Html;

import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;

/**
 * @category 倒计时，主要倒计时显示、数据刷新逻辑处理
 *
 */
class SubjectCountDownTimer extends CountDownTimer {
    final CountdownHandler handler;

    SubjectCountDownTimer(CountdownHandler handler, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.handler = handler;
    }

    /**
     * Reads sExperienceProduct or subjectInfo without a null check, so the one matching bidType must be
     * set when the countdown ends.
     */
    @Override
    public void onFinish() {
        int state;
        if (SubjectDetailActivity.bidType == 2) {
            state = AppConstants.sExperienceProduct.getState();
        } else {
            state = SubjectDetailActivity.subjectInfo.getState();
        }
        // The state is set to 11 before the refresh request and the message to refreshHandler, so
        // code they run sees the new state. A product not at state 10 only gets the timer cleared.
        if (state == 10) {
            if (SubjectDetailActivity.bidType == 2) {
                AppConstants.sExperienceProduct.setState(11);
            } else {
                SubjectDetailActivity.subjectInfo.setState(11);
            }
            if (SubjectDetailActivity.bidType == 2) {
                SubjectDetailActivity.checkExperienceSubjectFor(SubjectDetailActivity.hostActivity);
            } else {
                SubjectDetailActivity.requestSubjectStatus();
            }
            SubjectDetailActivity.refreshHandler.sendEmptyMessage(1);
        }
        if (SubjectDetailActivity.countDownTimer != null) {
            try {
                SubjectDetailActivity.countDownTimer.cancel();
                SubjectDetailActivity.countDownTimer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        String html = null;
        // hms[0], hms[1] and hms[2] fill the 小时, 分 and 秒 slots of the text, in that order.
        int[] hms = CommonUtils.splitHoursMinutesSeconds(millisUntilFinished);
        if (SubjectDetailActivity.bidType == 2 ? AppConstants.sExperienceProduct != null
                : SubjectDetailActivity.subjectInfo != null) {
            try {
                if (SubjectDetailActivity.bidType == 2 ? AppConstants.sExperienceProduct.getState() == 10
                        : SubjectDetailActivity.subjectInfo.getState() == 10) {
                    html = "<font color='#1992f5'><big>" + hms[0] + "</big></font>"
                            + "<font color= '#1992f5'><small>&nbsp;小时&nbsp;</small></font>" + "<font color='#1992f5'><big>"
                            + hms[1] + "</big></font>"
                            + "<font color= '#1992f5'><small>&nbsp;分&nbsp;</small></font>" + "<font color='#1992f5'><big>"
                            + hms[2] + "</big></font>"
                            + "<font color='#1992f5'><small>&nbsp;秒&nbsp;&nbsp;</small></font>";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // When the product is missing, or its state is no longer 10, html stays null and the text
        // keeps its last value.
        if (html != null) {
            try {
                SubjectDetailActivity.waitStartText.setText(Html.fromHtml(html));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
