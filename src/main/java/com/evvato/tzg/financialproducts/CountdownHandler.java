/*
 * Handles message 1 by checking whether the current product still has state 10 and, if so,
 * starting a one-second SubjectCountDownTimer toward its collect start time, provided the server
 * time, trailer time and remaining time are all positive. The product is the static
 * SubjectDetailActivity.subjectInfo, or AppConstants.sExperienceProduct when the static bidType is
 * 2. The running timer lives in the static SubjectDetailActivity.countDownTimer: this handler
 * replaces it, and SubjectCountDownTimer clears it when it finishes.
 */
package com.evvato.tzg.financialproducts;

import android.os.Handler;
import android.os.Message;

import com.evvato.tzg.utils.AppConstants;

/**
 * @category 倒计时文本信息刷新消息处理器
 * 
 */
final class CountdownHandler extends Handler {
	CountdownHandler() {
		super();
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Only what 1 does any work. Case 1 has no break, so it falls into default and then
		// reaches super.handleMessage, unless it returned early.
		case 1:
			boolean notWaitingStart = false;
			// bidType 2 reads state from AppConstants.sExperienceProduct; every other type reads it from
			// subjectInfo.
			if (SubjectDetailActivity.bidType == 2) {
				if (AppConstants.sExperienceProduct != null
						&& AppConstants.sExperienceProduct.getState() != 10) {
					notWaitingStart = true;
				}
			} else {
				if (SubjectDetailActivity.subjectInfo != null
						&& SubjectDetailActivity.subjectInfo.getState() != 10) {
					notWaitingStart = true;
				}
			}
			if (notWaitingStart) {
				// leaves without passing the message on to the base handler
				return;
			} else {
				boolean useCountdown = false;
				if (SubjectDetailActivity.bidType == 2) {
					if (AppConstants.sExperienceProduct != null) {
						useCountdown = true;
					}
				} else {
					if (SubjectDetailActivity.subjectInfo != null) {
						useCountdown = true;
					}
				}
				if (useCountdown) {
					// No countdown starts until a positive server time is known, and none starts
					// when the trailer time is zero or less.
					if (AppConstants.sServerTime > 0) {
						boolean validSubject = false;
						if (SubjectDetailActivity.bidType != 2) {
							if (SubjectDetailActivity.subjectInfo.getTrailer() > 0) {
								validSubject = true;
							}
						} else {
							if (AppConstants.sExperienceProduct.getTrailerTime() > 0) {
								validSubject = true;
							}
						}
						if (validSubject) {
							long remainingTime = 0;
							boolean isWaitStart = false;
							if (SubjectDetailActivity.bidType == 2) {
								if (AppConstants.sExperienceProduct.getState() == 10) {
									isWaitStart = true;
								}
							} else {
								if (SubjectDetailActivity.subjectInfo.getState() == 10) {
									isWaitStart = true;
								}
							}
							if (isWaitStart) {
								if (SubjectDetailActivity.bidType == 2) {
									// The remaining time is in milliseconds, because it becomes
									// the timer's millisInFuture. For example, collectStart
									// 1,000,000 with server time 940,000 gives 60,000, so the
									// timer ticks about once a second for a minute.
									remainingTime = AppConstants.sExperienceProduct
											.getCollectStart()
											- AppConstants.sServerTime;
								} else {
									remainingTime = SubjectDetailActivity.subjectInfo
											.getCollectStart()
											- AppConstants.sServerTime;
								}
							}
							if (remainingTime > 0) {
								// The previous countdown is cancelled before the new one starts,
								// instead of both updating the text.
								if (SubjectDetailActivity.countDownTimer != null) {
									try {
										SubjectDetailActivity.countDownTimer
												.cancel();
										SubjectDetailActivity.countDownTimer = null;
									} catch (Exception ex) {
										ex.printStackTrace();
									}
								}
								SubjectDetailActivity.countDownTimer = new SubjectCountDownTimer(
										this, remainingTime, 1000);
								if (SubjectDetailActivity.countDownTimer != null) {
									SubjectDetailActivity.countDownTimer
											.start();
								}
							} else {
								SubjectDetailActivity.doNothing();
							}
						} else {
							SubjectDetailActivity.doNothing();
						}
					}
				}
			}
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
