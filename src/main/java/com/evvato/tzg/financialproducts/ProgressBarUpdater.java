/*
 * Copies each animated integer from a ValueAnimator into a progress bar, so the bar moves through
 * the animated values frame by frame.
 */
package com.evvato.tzg.financialproducts;

import android.animation.ValueAnimator;
import android.widget.ProgressBar;

class ProgressBarUpdater implements ValueAnimator.AnimatorUpdateListener {
	final SubjectDetailActivity activity;
	final ProgressBar progressBar;

	ProgressBarUpdater(SubjectDetailActivity activity, ProgressBar progressBar) {
		super();
		this.activity = activity;
		this.progressBar = progressBar;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		// The cast needs an animator that produces Integer values, such as one built with
		// ValueAnimator.ofInt.
		int val = (Integer) animation.getAnimatedValue();
		progressBar.setProgress(val);
	}
}
