/*
 * Animator listener that MainActivity attaches to the progress animation. When the animation ends,
 * it writes the target captured at construction straight to the bar, so the final value is exact
 * whatever the last frame produced. ValueAnimator.cancel also fires onAnimationEnd, so cancelling
 * an older animation in restartProgressAnimation first sets that older target.
 */
package com.evvato.tzg.home;

import android.animation.Animator;
import android.widget.ProgressBar;

class ProgressEndListener implements Animator.AnimatorListener {
                
                final MainActivity activity;
                
                final ProgressBar progressBar;
                
                final int targetProgress;
                
                ProgressEndListener(MainActivity activity, ProgressBar progressBar,
                                                int progress) {
                                this.activity = activity;
                                this.progressBar = progressBar;
                                this.targetProgress = progress;
                }
                
                @Override
                public void onAnimationCancel(Animator animation) {
                }
                
                @Override
                public void onAnimationEnd(Animator animation) {
                                this.progressBar.setProgress(this.targetProgress);
                }
                
                @Override
                public void onAnimationRepeat(Animator animation) {
                }
                
                @Override
                public void onAnimationStart(Animator animation) {
                }
}
