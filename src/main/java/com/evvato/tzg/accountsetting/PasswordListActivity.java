/*
 * Builds the password settings screen, where the user reaches the login, gesture and transaction
 * password flows. onCreate reads the stored "gesturePassword" string and the "isClosedGesture"
 * flag through CommonUtils. From them it sets the gesture switch and decides whether the gesture
 * row and its dividers are shown. Each row tapped opens another activity and usually finishes this
 * one. The transaction row is the exception: when the current account has no fast pay password, it
 * opens a setup dialog here instead.
 */
package com.evvato.tzg.accountsetting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvato.tzg.BaseActivity;
import com.evvato.tzg.R;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;

/**
 * Back navigation, from both the key and the on-screen back area, always restarts
 * AccountSettingActivity rather than popping the back stack.
 */
public class PasswordListActivity extends BaseActivity {

    @ViewInject(R.id.sGesturePassword)
    private Switch gesturePasswordSwitch;

    @ViewInject(R.id.rlTransactionPassword)
    private RelativeLayout transactionPasswordLayout;
    @ViewInject(R.id.tvTransactionPasswordTitle)
    private TextView transactionPasswordTitle;

    @ViewInject(R.id.rlGesturePassword2)
    private RelativeLayout gesturePasswordLayout;

    /**
     * Reassigned on every showPhonePasswordSettingDialog call, so it only refers to the most
     * recently created dialog.
     */
    AlertDialog passwordDialog;

    @ViewInject(R.id.v1)
    private View divider1;
    @ViewInject(R.id.v2)
    private View divider2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_list);
        // Must run after setContentView so the @ViewInject fields can be found in the inflated
        // layout; before this call they are null.
        ViewUtils.inject(this);

        // With no stored gesture password the gesture row is hidden and divider2 replaces
        // divider1.
        if(CommonUtils.getString2("gesturePassword","").equals("")){
            gesturePasswordLayout.setVisibility(View.GONE);
            divider1.setVisibility(View.GONE);
            divider2.setVisibility(View.VISIBLE);

        }

        // The switch is on only when a gesture password is stored and "isClosedGesture" is false.
        // For example, a stored password with isClosedGesture true leaves it off.
        if (CommonUtils.getString2("gesturePassword", "").equals("") || CommonUtils.getBoolean("isClosedGesture", false)) {
            gesturePasswordSwitch.setChecked(false);
        } else {
            gesturePasswordSwitch.setChecked(true);
        }

        if (gesturePasswordSwitch.isChecked()) {
            if (!CommonUtils.getString2("gesturePassword", "").equals("")) {
                gesturePasswordLayout.setVisibility(View.VISIBLE);

                divider1.setVisibility(View.VISIBLE);
                divider2.setVisibility(View.GONE);
            }
        } else {
            // When the switch is off but a password is stored, only the row is hidden; the
            // dividers keep whatever visibility they already had.
            if (!CommonUtils.getString2("gesturePassword", "").equals("")) {
                gesturePasswordLayout.setVisibility(View.GONE);
            }
        }

        // The listener is attached after the setChecked calls above, so setting the initial state
        // does not trigger it.
        gesturePasswordSwitch.setOnCheckedChangeListener(new PasswordListGestureSwitchListener(this));
    }

    private void goBack() {

            Intent intent = new Intent(PasswordListActivity.this, AccountSettingActivity.class);
            startActivity(intent);
            finish();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns true, so it does not reach the default handling. Back opens
        // AccountSettingActivity instead of returning to the previous screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.llBack, R.id.rlLoginPassword, R.id.rlTransactionPassword, R.id.rlGesturePassword2})
    private void clickEvent(View view) {
        switch (view.getId()) {
            case R.id.llBack:
                goBack();
                break;
            case R.id.rlLoginPassword:
                Intent intent = new Intent(PasswordListActivity.this, ChangeLoginPasswordActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.rlGesturePassword2:
                // A lock state of 1 blocks opening gesture verification; with no current account
                // the tap is allowed through.
                if(AppConstants.sCurrentAccount == null || AppConstants.sCurrentAccount.getLockState() != 1) {
                    intent = new Intent(PasswordListActivity.this, VerifyGesturePasswordActivity.class);
                    intent.putExtra("fromId", 2);
                    startActivity(intent);
                    finish();
                }
                break;

            case R.id.sGesturePassword:

                    if (AppConstants.sCurrentAccount == null || AppConstants.sCurrentAccount.getLockState() != 1) {
                        if (((Switch) view).isChecked()) {
                            if (!CommonUtils.getString2("gesturePassword", "").equals("")) {
                                intent = new Intent(PasswordListActivity.this, VerifyGesturePasswordActivity.class);
                                intent.putExtra("fromId", 3);
                                startActivity(intent);
                                finish();


                            } else {
                                startActivity(new Intent(PasswordListActivity.this, SetupGesturePasswordActivity.class));
                            }

                        } else {
                            if (!CommonUtils.getString2("gesturePassword", "").equals("")) {
                                intent = new Intent(PasswordListActivity.this, VerifyGesturePasswordActivity.class);
                                intent.putExtra("fromId", 1);
                                startActivity(intent);
                                finish();

                            }

                        }
                    }
                break;
            case R.id.rlTransactionPassword:

                    // An account whose fast pay password is null, the text "null" or empty counts
                    // as not having one, and gets the setup dialog instead of
                    // PhoneTransactionActivity.
                    if (AppConstants.sCurrentAccount == null || AppConstants.sCurrentAccount.getFastPayPassword() == null || AppConstants.sCurrentAccount.getFastPayPassword().equals("null")||AppConstants.sCurrentAccount.getFastPayPassword().equals("")) {
                        showPhonePasswordSettingDialog();


                } else {
                    intent = new Intent(PasswordListActivity.this, PhoneTransactionActivity.class);
                    startActivity(intent);
                    finish();


                }
                break;
            default:
                break;
        }
    }

    @SuppressLint("InflateParams") private void showPhonePasswordSettingDialog() {

        passwordDialog = new AlertDialog.Builder(this).create();
        // The custom layout is placed on the dialog window after show(), replacing the content the
        // builder would have used.
        passwordDialog.show();
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard appear for this dialog window.
        passwordDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        passwordDialog.getWindow().setContentView(R.layout.mobile_password_setting_dialog);
        // Touches outside do not close the dialog; it closes through its cancel or OK views, whose
        // listeners receive this activity.
        passwordDialog.setCanceledOnTouchOutside(false);
        ImageView cancelButton;
        cancelButton = (ImageView) passwordDialog.getWindow().findViewById(R.id.cancel);
        Button okButton = (Button) passwordDialog.getWindow().findViewById(R.id.btnOk);
        okButton.setOnClickListener(new PasswordListPhoneTransactionListener(this));
        cancelButton.setOnClickListener(new DismissDialogListener(this));


    }

}
