/*
 * Sets the bar to the fixed target when its animator ends, which Android reports also after a
 * cancel. The bar therefore finishes exactly at the target even if the last animated frame
 * differed. Start, repeat and cancel are ignored.
 */
package com.evvato.tzg.financialproducts;

import android.animation.Animator;
import android.widget.ProgressBar;

class ProgressAnimatorListener2 implements Animator.AnimatorListener {
	
	final FixedBaoDetailActivity activity;
	final ProgressBar progressBar;
	final int progress;
	
	ProgressAnimatorListener2(FixedBaoDetailActivity a, ProgressBar bar, int p) {
		this.activity = a;
		this.progressBar = bar;
		this.progress = p;
	}

	@Override
	public void onAnimationCancel(Animator animator) {

	}

	@Override
	public void onAnimationEnd(Animator animator) {
		progressBar.setProgress(progress);
	}

	@Override
	public void onAnimationRepeat(Animator animator) {

	}

	@Override
	public void onAnimationStart(Animator animator) {

	}

}
