/*
 * Drives the two-draw gesture-password setup. The first valid pattern is kept in
 * activity.gesturePath and passed to updateLockPath, and the next valid pattern must equal it. On
 * a match the pattern is saved through CommonUtils.sha256Hex rather than raw, isSkipGesture is
 * cleared and the user moves on. The activity's isFirstStep carries the step between calls, and
 * the two verify callbacks are left empty.
 */
package com.evvato.tzg.accountsetting;

import android.content.Intent;
import android.text.Html;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.evvato.tzg.R;
import com.evvato.tzg.myaccount.InvestorActivity;
import com.evvato.tzg.utils.CommonUtils;
import com.evvato.tzg.utils.GesturePathView;

class GesturePasswordSetupListener implements GesturePathView.GestureCallback {
    final SetupGesturePasswordActivity activity;
    GesturePasswordSetupListener(SetupGesturePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPatternSet(String gesturePassword) {

        // A pattern that fails isValidGesture shows the rule text in white and clears the view. It
        // leaves isFirstStep unchanged, so the same step repeats.
        if (!activity.isValidGesture(gesturePassword)) {
            activity.resetView.setText(Html.fromHtml("<font color='#FFFFFF'>" + activity.getResources().getString(R.string.gesture_password_rule) + "</font>"));

            activity.gestureView.clearWithDelay(0);

        } else {
            if (activity.isFirstStep) {
                activity.gesturePath = gesturePassword;
                activity.updateLockPath(gesturePassword);
                activity.gestureView.clearWithDelay(0);
                activity.resetView.setText(activity.getString(R.string.reset_gesture_code));
            } else {
                // On a mismatch, gesturePath is kept and isFirstStep stays false, so only the
                // confirming draw has to be redone.
                if (gesturePassword.equals(activity.gesturePath)) {
                    Toast.makeText(activity, activity.getResources().getString(R.string.setup_success), Toast.LENGTH_SHORT).show();
                    activity.gestureView.clearWithDelay(0);
                    CommonUtils.putBoolean("isSkipGesture", false);
                    CommonUtils.putString("gesturePassword", CommonUtils.sha256Hex(gesturePassword));

                    // A setupCode of 1 continues to InvestorActivity; any other value goes to
                    // PasswordListActivity.
                    if (activity.setupCode == 1) {
                        activity.startActivity(new Intent(activity, InvestorActivity.class));
                    } else {
                        activity.startActivity(new Intent(activity, PasswordListActivity.class));
                    }
                    activity.finish();
                } else {
                    activity.resetView.setText(Html.fromHtml("<font color='#c70c1e'>" + activity.getResources().getString(R.string.gesture_password_not_match) + "</font>"));
                    Animation shakeAnimation = AnimationUtils.loadAnimation(activity, R.anim.shake);
                    activity.resetView.startAnimation(shakeAnimation);
                    activity.gestureView.clearWithDelay(1000);
                }
            }
            // This runs after both valid branches, so once one valid pattern has been drawn, every
            // later draw is treated as confirmation.
            activity.isFirstStep = false;
        }
    }

    @Override
    public void onVerifySuccess() {

    }

    @Override
    public void onVerifyFailure() {

    }
}
