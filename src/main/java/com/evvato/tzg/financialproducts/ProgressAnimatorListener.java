/*
 * Sets a ProgressBar to a fixed progress value when an animation ends. It is meant to be added as
 * a listener to that animation, and its start, repeat and cancel hooks do nothing.
 */
package com.evvato.tzg.financialproducts;

import android.animation.Animator;
import android.widget.ProgressBar;

class ProgressAnimatorListener implements Animator.AnimatorListener{
	
	final SubjectDetailActivity activity;
	final ProgressBar bar;
	final int progress;
	
	ProgressAnimatorListener(SubjectDetailActivity activity, ProgressBar bar, int progress){
		this.activity = activity;
		this.bar = bar;
		this.progress = progress;
	}

	@Override
	public void onAnimationCancel(Animator arg0) {
		
	}

	@Override
	public void onAnimationEnd(Animator arg0) {
		// The stored target is written at the end, so the bar finishes on the exact value whatever
		// the animation showed last.
		bar.setProgress(progress);
	}
	

	@Override
	public void onAnimationRepeat(Animator arg0) {
		
	}

	@Override
	public void onAnimationStart(Animator arg0) {
		
	}
	
}
