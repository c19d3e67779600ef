/*
 * Copies each frame's animated value onto the bar. The animator must produce Integer values, or
 * the cast throws ClassCastException.
 */
package com.evvato.tzg.financialproducts;

import android.animation.ValueAnimator;
import android.widget.ProgressBar;

class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	
	final FixedBaoDetailActivity activity;
	final ProgressBar progressBar;
	
	ProgressUpdateListener(FixedBaoDetailActivity a,
			ProgressBar bar) {
		this.activity = a;
		this.progressBar = bar;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		progressBar.setProgress((Integer) animation.getAnimatedValue());
	}

}
