package com.evvato.tzg.home;

import android.animation.ValueAnimator;
import android.widget.ProgressBar;

/**
 * On each frame, writes the animated value to the bar, on the same scale ProgressEndListener
 * uses for the target.
 */
class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
                final MainActivity activity;
                final ProgressBar progressBar;
                
                ProgressUpdateListener(MainActivity activity, ProgressBar progressBar) {
                                this.activity = activity;
                                this.progressBar = progressBar;
                }
                
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                                this.progressBar.setProgress((Integer) animation.getAnimatedValue());
                }
}
