/*
 * Reacts to the result of checking a drawn gesture. On success it routes by activity.fromId and
 * updates the isClosedGesture and needCheckGesture preferences. On failure it counts down
 * activity.maxAttempts and shakes a tip showing how many remain. At zero it shows a dialog whose
 * OK logs the user out through VerifyGestureErrorDialogListener. onPatternSet is unused here.
 */
package com.evvato.tzg.accountsetting;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.evvato.tzg.BaseActivity;
import com.evvato.tzg.R;
import com.evvato.tzg.SplashActivity;
import com.evvato.tzg.home.MainActivity;
import com.evvato.tzg.myaccount.InvestorActivity;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;
import com.evvato.tzg.utils.GesturePathView;

class VerifyGesturePasswordListener implements GesturePathView.GestureCallback {
    final VerifyGesturePasswordActivity activity;
    VerifyGesturePasswordListener(VerifyGesturePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPatternSet(String pattern) {
    }

    @Override
    public void onVerifySuccess() {

        activity.gestureView.clearWithDelay(0);
        // A fromId of 1 stores isClosedGesture as true and 3 stores it as false; both then open
        // PasswordListActivity.
        if ((activity.fromId == 1) || (activity.fromId == 3)) {
            CommonUtils.putBoolean("isClosedGesture", activity.fromId == 1);
            activity.startActivity(new Intent(activity, PasswordListActivity.class));
            activity.finish();
        } else {
            CommonUtils.putBoolean("isClosedGesture", false);
            // A fromId of 2 goes on to gesture setup. A fromId of 4 clears needCheckGesture and
            // opens InvestorActivity.
            if (activity.fromId == 2) {
                activity.startActivity(new Intent(activity, SetupGesturePasswordActivity.class));
                activity.finish();
            } else if (activity.fromId == 4) {
                CommonUtils.putBoolean("needCheckGesture", false);
                activity.startActivity(new Intent(activity, InvestorActivity.class));
                activity.finish();
            } else {
                // For any other fromId, a SplashActivity as sCurrentActivity starts MainActivity;
                // otherwise BaseActivity.gestureCheckState becomes 2. needCheckGesture is cleared
                // only when sCurrentActivity is non-null, but this screen finishes either way.
                if (AppConstants.sCurrentActivity != null) {
                    if ((AppConstants.sCurrentActivity instanceof SplashActivity)) {
                        Intent intent = new Intent(activity, MainActivity.class);
                        activity.startActivity(intent);
                    } else {
                        BaseActivity.gestureCheckState = 2;
                    }
                    CommonUtils.putBoolean("needCheckGesture", false);
                }
                activity.finish();
            }
        }
    }

    @Override
    public void onVerifyFailure() {
        // The count drops before the check. With maxAttempts at 5, the first failure leaves 4 and
        // shows the tip, and the fifth failure reaches 0 and opens the dialog.
        activity.maxAttempts -= 1;
        if (activity.maxAttempts > 0) {
            activity.gestureView.clearWithDelay(1000);
            // The remaining count is passed into the gesture_error_tip resource string through
            // String.format.
            activity.tipView.setText(String.format(activity.getResources().getString(R.string.gesture_error_tip), new Object[]{Integer.valueOf(activity.maxAttempts)}));
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.shake);
            activity.tipView.startAnimation(animation);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(R.string.app_name).setMessage(R.string.gesture_password_error_five).setPositiveButton(R.string.ok, new VerifyGestureErrorDialogListener(this));

            // The dialog is not cancelable, so back cannot close it; only OK, which logs the user
            // out, dismisses it.
            builder.setCancelable(false);
            builder.show();
        }

    }
}
