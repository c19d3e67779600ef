/*
 * Lets the user set or change the fast pay (transaction) password, confirmed either by an SMS
 * verify code or by an existing pay password. onCreate picks one of two forms from fromId and the
 * current account's fastPayPassword and tradePassword. The phone/verify-code form uses a 223 dp
 * container; the old-password form uses a 167 dp one. On submit, clickEvent validates the fields
 * in a fixed order, copies phone and newPassword into fields, shows the loading dialog, and posts
 * JSON through xUtils HttpUtils. All requests share AppConstants.sCookieStore, and results go to
 * callback classes that are handed this activity. The back key and the loading dialog's back key
 * both go through goBack, which chooses the target screen from fromId.
 */
package com.evvato.tzg.accountsetting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvato.tzg.BaseActivity;
import com.evvato.tzg.R;
import com.evvato.tzg.financialproducts.CurrentBaoDetailActivity;
import com.evvato.tzg.myaccount.InvestorActivity;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;
import com.evvato.tzg.utils.DensityUtil;
import com.evvato.tzg.utils.LoadingDialog;

import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONObject;

/**
 * Acts as the loading dialog's key listener and as the focus listener for all five input fields.
 */
public class PhoneTransactionActivity extends BaseActivity implements DialogInterface.OnKeyListener, View.OnFocusChangeListener {

    @ViewInject(R.id.rlAccount)
    private RelativeLayout accountLayout;
    @ViewInject(R.id.etAccount)
    private EditText accountInput;
    @ViewInject(R.id.ivPhone)
    private ImageView phoneIcon;

    @ViewInject(R.id.etVerifyCode)
    private EditText verifyCodeInput;
    @ViewInject(R.id.ivVerifyCode)
    private ImageView verifyCodeIcon;

    @ViewInject(R.id.etNewPassword)
    private EditText newPasswordInput;
    @ViewInject(R.id.ivNewPassword)
    private ImageView newPasswordIcon;
    @ViewInject(R.id.etConfirmPassword)
    private EditText confirmPasswordInput;
    @ViewInject(R.id.ivConfirmPassword)
    private ImageView confirmPasswordIcon;
    @ViewInject(R.id.tvTitle)
    private TextView titleText;
    @ViewInject(R.id.rlPhone)
    private RelativeLayout phoneLayout;
    @ViewInject(R.id.tvGetVerifyCode)
    TextView getVerifyCodeText;
    /**
     * Built in onCreate for 60 seconds with 1 second ticks; it drives the label and enabled state
     * of getVerifyCodeText.
     */
    CodeCountDownTimer countDownTimer;
    @ViewInject(R.id.btnSubmit)
    Button submitButton;
    @ViewInject(R.id.viewGray2)
    View grayView;
    /**
     * phone and newPassword are copied from the inputs at submit time and read later by the
     * request methods, so edits made after the tap are not sent.
     */
    private String phone;
    private String newPassword;

    @ViewInject(R.id.rlOldPassword)
    private RelativeLayout oldPasswordLayout;
    @ViewInject(R.id.etOldPassword)
    private EditText oldPasswordInput;
    @ViewInject(R.id.ivOldPassword)
    private ImageView oldPasswordIcon;

    @ViewInject(R.id.tvforgetOldPassword)
    private TextView forgetOldPasswordText;

    /**
     * Boxed Integer; the comparisons with 9, 8 and 11 unbox it. getIntExtra defaults to 0, so a
     * launch without the extra takes the else branches in onCreate and goBack.
     */
    Integer fromId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_transaction_password);
        ViewUtils.inject(this);
        try {
            fromId = getIntent().getIntExtra("fromId", 0);
            // 60000 ms total, ticking every 1000 ms; onTick shows millisUntilFinished / 1000, so a
            // tick at 59500 ms displays 59.
            countDownTimer = new CodeCountDownTimer(60000L, 1000L);

            accountInput.setOnFocusChangeListener(this);
            verifyCodeInput.setOnFocusChangeListener(this);
            newPasswordInput.setOnFocusChangeListener(this);
            confirmPasswordInput.setOnFocusChangeListener(this);
            oldPasswordInput.setOnFocusChangeListener(this);


            // Submit starts disabled, and nothing in this class sets it back to enabled.
            submitButton.setEnabled(false);

            // Only the confirm field gets a text watcher, which is handed this activity.
            confirmPasswordInput.addTextChangedListener(new PhoneTransactionTextWatcher(this));

            // The container's existing params object is mutated and set back, so only its height
            // changes.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) accountLayout.getLayoutParams();
            // fromId 9 always shows the verify-code form with the phone prefilled and leaves the
            // title text unchanged.
            if (fromId == 9) {
                // The new password input is re-anchored below the phone row at 55 dp, since the
                // old-password row is hidden.
                RelativeLayout.LayoutParams newPasswordLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(55));
                newPasswordLayoutParams.addRule(RelativeLayout.BELOW, R.id.rlPhone);
                if (AppConstants.sCurrentAccount != null) {
                    accountInput.setText(AppConstants.sCurrentAccount.getPhone());
                }

                layoutParams.height = DensityUtil.dpToPx(223);
                accountLayout.setLayoutParams(layoutParams);

                oldPasswordLayout.setVisibility(View.GONE);
                phoneLayout.setVisibility(View.VISIBLE);
                newPasswordInput.setLayoutParams(newPasswordLayoutParams);

            } else {
                if (AppConstants.sCurrentAccount != null) {
                    // No usable fast pay password means the setup title; a null value, empty text
                    // or the text "null" all count as absent. The trade password then chooses
                    // which form is shown.
                    if (AppConstants.sCurrentAccount.getFastPayPassword() == null || AppConstants.sCurrentAccount.getFastPayPassword().equals("")||AppConstants.sCurrentAccount.getFastPayPassword().equals("null")) {
                        titleText.setText(getResources().getString(R.string.phone_transcation_password_setup));
                        RelativeLayout.LayoutParams newPasswordLayoutParams;
                        // Without a trade password there is no old password to check, so the
                        // verify-code form is used.
                        if (AppConstants.sCurrentAccount.getTradePassword() == null || AppConstants.sCurrentAccount.getTradePassword().equals("null")||AppConstants.sCurrentAccount.getTradePassword().equals("")) {
                            newPasswordLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(55));
                            newPasswordLayoutParams.addRule(RelativeLayout.BELOW, R.id.rlPhone);
                            layoutParams.height = DensityUtil.dpToPx(223);
                            accountLayout.setLayoutParams(layoutParams);
                            if (AppConstants.sCurrentAccount != null) {
                                accountInput.setText(AppConstants.sCurrentAccount.getPhone());
                            }
                            oldPasswordLayout.setVisibility(View.GONE);
                            phoneLayout.setVisibility(View.VISIBLE);
                        } else {
                            // An existing pay password can be used instead of a verify code
                            newPasswordLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(55));
                            // Anchoring below the old-password row places the new password
                            // directly under it.
                            newPasswordLayoutParams.addRule(RelativeLayout.BELOW, R.id.rlOldPassword);

                            phoneLayout.setVisibility(View.GONE);
                            oldPasswordLayout.setVisibility(View.VISIBLE);
                            // The visibility of this text is what the submit handler checks to
                            // choose the old-password path.
                            forgetOldPasswordText.setVisibility(View.VISIBLE);

                            // 167 dp instead of 223 dp: 56 dp less, about one 55 dp row, because
                            // the phone row is hidden.
                            layoutParams.height = DensityUtil.dpToPx(167);
                            accountLayout.setLayoutParams(layoutParams);
                        }
                        newPasswordInput.setLayoutParams(newPasswordLayoutParams);
                    } else {
                        // An existing fast pay password gives the modify title and the verify-code
                        // form, with a 50 dp new-password row instead of 55 dp.
                        titleText.setText(getResources().getString(R.string.phone_transcation_password_modify));
                        RelativeLayout.LayoutParams newPasswordLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(50));
                        newPasswordLayoutParams.addRule(RelativeLayout.BELOW, R.id.rlPhone);
                        if (AppConstants.sCurrentAccount != null) {
                            accountInput.setText(AppConstants.sCurrentAccount.getPhone());
                        }

                        layoutParams.height = DensityUtil.dpToPx(223);
                        accountLayout.setLayoutParams(layoutParams);

                        oldPasswordLayout.setVisibility(View.GONE);
                        phoneLayout.setVisibility(View.VISIBLE);
                        newPasswordInput.setLayoutParams(newPasswordLayoutParams);
                    }
                } else {
                    // Without a current account the setup title and verify-code form are shown,
                    // and the phone is not prefilled.
                    titleText.setText(getResources().getString(R.string.phone_transcation_password_setup));
                    RelativeLayout.LayoutParams newPasswordLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(55));
                    newPasswordLayoutParams.addRule(RelativeLayout.BELOW, R.id.rlPhone);
                    layoutParams.height = DensityUtil.dpToPx(223);
                    accountLayout.setLayoutParams(layoutParams);
                    oldPasswordLayout.setVisibility(View.GONE);
                    phoneLayout.setVisibility(View.VISIBLE);
                    if (AppConstants.sCurrentAccount != null) {
                        accountInput.setText(AppConstants.sCurrentAccount.getPhone());
                    }
                    newPasswordInput.setLayoutParams(newPasswordLayoutParams);
                }


            }

        } catch (Exception e) {
            // Any exception ends setup at the point reached and is only printed; the screen stays
            // open.
            e.printStackTrace();
        }
    }

    /**
     * Handles the back area, the forgot-old-password link, the get-code link and submit.
     */
    @OnClick({R.id.llBack, R.id.tvforgetOldPassword, R.id.tvGetVerifyCode, R.id.btnSubmit})
    private void clickEvent(View view) {
        switch (view.getId()) {
            case R.id.llBack:
                goBack();
                break;
            case R.id.tvforgetOldPassword:

                // Switches from the old-password form to the verify-code form, with the same 223
                // dp layout as above.
                titleText.setText(getResources().getString(R.string.phone_transcation_password_setup));
                RelativeLayout.LayoutParams newPasswordLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(55));
                newPasswordLayoutParams.addRule(RelativeLayout.BELOW, R.id.rlPhone);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) accountLayout.getLayoutParams();
                if (AppConstants.sCurrentAccount != null) {
                    accountInput.setText(AppConstants.sCurrentAccount.getPhone());
                }

                layoutParams.height = DensityUtil.dpToPx(223);
                accountLayout.setLayoutParams(layoutParams);
                oldPasswordLayout.setVisibility(View.GONE);
                phoneLayout.setVisibility(View.VISIBLE);
                // Hiding this text also moves later submits onto the verify-code path.
                forgetOldPasswordText.setVisibility(View.GONE);
                newPasswordInput.setLayoutParams(newPasswordLayoutParams);
                break;
            case R.id.tvGetVerifyCode:

                // Disabled first so repeated taps do nothing while the request is prepared. It is
                // re-enabled on the empty-phone and no-network branches; after sendVerifyCode it
                // is re-enabled only on that method's failure paths.
                getVerifyCodeText.setEnabled(false);
                if (accountInput.getText().toString().length() == 0) {
                    getVerifyCodeText.setEnabled(true);
                    showToast(getResources().getString(R.string.input_phone_number));
                } else {
                    if (isNetworkAvailable(this)) {
                        sendVerifyCode();
                    } else {
                        getVerifyCodeText.setEnabled(true);
                    }
                }
                break;
            case R.id.btnSubmit:
                // With no current account, or later no network, submit does nothing and shows no
                // toast.
                if (AppConstants.sCurrentAccount != null) {
                    // Old-password path: checks old, new and confirm are non-empty, both new
                    // fields are exactly 6 characters, they match and contain no space.
                    if (forgetOldPasswordText.getVisibility() == View.VISIBLE) {
                        if (oldPasswordInput.getText().toString().length() == 0) {
                            showToast(getResources().getString(R.string.input_old_transaction_password));
                        } else {
                            if (newPasswordInput.getText().toString().length() == 0) {
                                showToast(getResources().getString(R.string.please_input_new_password2));
                            } else {
                                if (confirmPasswordInput.getText().toString().length() == 0) {
                                    showToast(getResources().getString(R.string.please_input_confirm_password2));
                                } else {
                                    // Both fields must be exactly 6 characters. For example,
                                    // "12345" is rejected here, while "12 456" passes this check
                                    // but fails the space check below.
                                    if (confirmPasswordInput.getText().toString().length() != 6 || newPasswordInput.getText().toString().length() != 6) {
                                        showToast(getResources().getString(R.string.invalid_password_length));
                                    } else {
                                        if (!newPasswordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
                                            showToast(getResources().getString(R.string.password_not_match));
                                        } else {
                                            if(newPasswordInput.getText().toString().contains(" ")){
                                                showToast(getResources().getString(R.string.password_whitespace_hint));
                                            }else {
                                                if (isNetworkAvailable(this)) {

                                                    // phone is stored here, but the pay-password request
                                                    // does not send it.
                                                    phone = accountInput.getText().toString();
                                                    newPassword = newPasswordInput.getText().toString();
                                                    showLoading(R.string.loading);
                                                    requestFastPayPasswordForPayPassword();

                                                }
                                            }

                                        }

                                    }
                                }

                            }
                        }
                    } else {
                        // Verify-code path: checks phone and code first, then runs the same
                        // password checks as the old-password path.
                        if (accountInput.getText().toString().length() == 0) {
                            showToast(getResources().getString(R.string.input_phone_number));
                        } else {

                            if (verifyCodeInput.getText().toString().length() == 0) {
                                showToast(getResources().getString(R.string.input_verify_code));
                            } else {
                                if (newPasswordInput.getText().toString().length() == 0) {
                                    showToast(getResources().getString(R.string.please_input_new_password2));
                                } else {
                                    if (confirmPasswordInput.getText().toString().length() == 0) {
                                        showToast(getResources().getString(R.string.please_input_confirm_password2));
                                    } else {
                                        if (confirmPasswordInput.getText().toString().length() != 6 || newPasswordInput.getText().toString().length() != 6) {
                                            showToast(getResources().getString(R.string.invalid_password_length));
                                        } else {
                                            if (!newPasswordInput.getText().toString().equals(confirmPasswordInput.getText().toString())) {
                                                showToast(getResources().getString(R.string.password_not_match));
                                            } else {
                                                if(newPasswordInput.getText().toString().contains(" ")){
                                                    showToast(getResources().getString(R.string.password_whitespace_hint));
                                                }else {
                                                    if (isNetworkAvailable(this)) {

                                                        phone = accountInput.getText().toString();
                                                        newPassword = newPasswordInput.getText().toString();
                                                        showLoading(R.string.loading);
                                                        // requestFastPayPasswordForVerifyCode makes the same
                                                        // check itself to choose its endpoint.
                                                        if (AppConstants.sCurrentAccount != null && AppConstants.sCurrentAccount.getFastPayPassword() != null && AppConstants.sCurrentAccount.getFastPayPassword().length() > 0&& !AppConstants.sCurrentAccount.getFastPayPassword().equals("null")) {

                                                            requestFastPayPasswordForVerifyCode();
                                                        } else {

                                                            requestFastPayPasswordForVerifyCode();
                                                        }
                                                    }
                                                }

                                            }

                                        }
                                    }

                                }
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Requests an SMS code for the phone in the account field, trimmed of spaces. Without a
     * current account it only re-enables the get-code link.
     */
    private void sendVerifyCode() {
        if (AppConstants.sCurrentAccount != null) {


            HttpUtils httpUtils = new HttpUtils();
            // Created once and shared, so every HttpUtils instance sends the same session cookies.
            if (AppConstants.sCookieStore == null) {
                AppConstants.sCookieStore = new BasicCookieStore();
            }
            httpUtils.configCookieStore(AppConstants.sCookieStore);


            JSONObject jsonObject = new JSONObject();
            try {

                jsonObject.put("phone", accountInput.getText().toString().trim());

                // The "module" value is "upFastPayPassword" when a fast pay password already
                // exists and "fastPayPassword" otherwise, using the same null, empty and "null"
                // tests as onCreate.
                if (AppConstants.sCurrentAccount != null && AppConstants.sCurrentAccount.getFastPayPassword() != null && !AppConstants.sCurrentAccount.getFastPayPassword().equals("")&& !AppConstants.sCurrentAccount.getFastPayPassword().equals("null")) {
                    jsonObject.put("module", "upFastPayPassword");
                } else {
                    jsonObject.put("module", "fastPayPassword");
                }
                RequestParams requestParams = CommonUtils.buildRequestParams(jsonObject, PhoneTransactionActivity.this);
                // The send is asynchronous; SendCodeCallback2 receives this activity to handle the
                // outcome.
                httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/dynamicValidateCode/send", requestParams, new SendCodeCallback2(this));

            } catch (Exception e) {
                // If building the request fails, the link is re-enabled. dismissLoading is
                // harmless here because it does nothing when no dialog exists.
                getVerifyCodeText.setEnabled(true);
                dismissLoading();
                e.printStackTrace();
            }
        } else {
            getVerifyCodeText.setEnabled(true);
        }
    }

    /**
     * Posts the verify code and new password. The endpoint is "upFastPayPasswordForVerifyCode"
     * when a fast pay password exists, else "setFastPayPasswordForVerifyCode".
     */
    private void requestFastPayPasswordForVerifyCode() {
        if (AppConstants.sCurrentAccount == null) {
            // Without an account the loading dialog shown by submit is dismissed so it does not
            // stay on screen.
            dismissLoading();
        } else {
            HttpUtils httpUtils = new HttpUtils();
            if (AppConstants.sCookieStore == null) {
                AppConstants.sCookieStore = new BasicCookieStore();
            }
            httpUtils.configCookieStore(AppConstants.sCookieStore);
            JSONObject jsonObject = new JSONObject();
            try {

                jsonObject.put("phone", phone);
                jsonObject.put("verifyCode", verifyCodeInput.getText().toString());
                jsonObject.put("fastPayPassword", newPassword);
                // confirmPassword repeats newPassword, which submit has already checked against
                // the confirm field.
                jsonObject.put("confirmPassword", newPassword);

                RequestParams requestParams = CommonUtils.buildRequestParams(jsonObject, PhoneTransactionActivity.this);
                String path = null;
                if (AppConstants.sCurrentAccount != null && AppConstants.sCurrentAccount.getFastPayPassword() != null && !AppConstants.sCurrentAccount.getFastPayPassword().equals("")&& !AppConstants.sCurrentAccount.getFastPayPassword().equals("null")) {
                    path = "/credit/investor/account/secure/upFastPayPasswordForVerifyCode";
                } else {
                    path = "/credit/investor/account/secure/setFastPayPasswordForVerifyCode";
                }
                httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example" + path, requestParams, new FastPayPasswordCallback(this));

            } catch (Exception e) {
                dismissLoading();
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts to setFastPayPasswordForPayPwd with the new password as "fastPayPassword" and the
     * old-password input as "confirmPassword". The result goes to SetPhonePasswordCallback.
     */
    private void requestFastPayPasswordForPayPassword() {
        if (AppConstants.sCurrentAccount == null) {
            dismissLoading();
        } else {
            HttpUtils httpUtils = new HttpUtils();
            if (AppConstants.sCookieStore == null) {
                AppConstants.sCookieStore = new BasicCookieStore();
            }
            httpUtils.configCookieStore(AppConstants.sCookieStore);
            JSONObject jsonObject = new JSONObject();
            try {

                jsonObject.put("fastPayPassword", newPassword);
                jsonObject.put("confirmPassword", oldPasswordInput.getText().toString());

                RequestParams requestParams = CommonUtils.buildRequestParams(jsonObject, PhoneTransactionActivity.this);
                httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/credit/investor/account/secure/setFastPayPasswordForPayPwd", requestParams, new SetPhonePasswordCallback(this));

            } catch (Exception e) {
                dismissLoading();
                e.printStackTrace();
            }
        }
    }

    /**
     * An inner (non-static) class so its callbacks can reach getVerifyCodeText and the activity
     * resources.
     */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the link turns blue, shows the plain retry text and becomes
            // tappable again.
            getVerifyCodeText.setTextColor(getResources().getColor(R.color.blue));
            getVerifyCodeText.setText(getResources().getString(R.string.repeat3));
            getVerifyCodeText.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Every tick re-disables the link and shows the remaining whole seconds in gray after
            // the retry text.
            getVerifyCodeText.setEnabled(false);
            getVerifyCodeText.setTextColor(getResources().getColor(R.color.gray));
            getVerifyCodeText.setText(getResources().getString(R.string.repeat3) + "(" + millisUntilFinished / 1000 + ")");
        }


    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.etVerifyCode:
                if (hasFocus) {
                    verifyCodeIcon.setImageResource(R.drawable.icon_verification_code2);
                } else {
                    verifyCodeIcon.setImageResource(R.drawable.icon_verification_code);
                }

                break;
            case R.id.etOldPassword:
                if (hasFocus) {
                    oldPasswordIcon.setImageResource(R.drawable.icon_confirm_password3);
                } else {
                    oldPasswordIcon.setImageResource(R.drawable.icon_confirm_password2);
                }

                break;
            case R.id.etNewPassword:
                if (hasFocus) {
                    newPasswordIcon.setImageResource(R.drawable.icon_confirm_password3);
                } else {
                    newPasswordIcon.setImageResource(R.drawable.icon_confirm_password2);
                }

                break;

            case R.id.etConfirmPassword:
                if (hasFocus) {
                    confirmPasswordIcon.setImageResource(R.drawable.icon_confirm_password3);
                } else {
                    confirmPasswordIcon.setImageResource(R.drawable.icon_confirm_password2);
                }

                break;

            case R.id.etAccount:
                if (hasFocus) {
                    phoneIcon.setImageResource(R.drawable.icon_edittext_head3);
                } else {
                    phoneIcon.setImageResource(R.drawable.icon_edittext_head4);
                }

                break;
            default:
                break;
        }
    }


    // Returns to the screen that opened this one, as identified by fromId
    private void goBack() {
        // Dismissed first so the loading dialog is not left attached to a window that finish() is
        // closing.
        dismissLoading();
        // fromId 9 or 8 goes to InvestorActivity, 11 to CurrentBaoDetailActivity, and any other
        // value, including the default 0, to PasswordListActivity.
        if (fromId == 9 || fromId == 8) {
            Intent intent = new Intent(PhoneTransactionActivity.this, InvestorActivity.class);
            startActivity(intent);
            finish();
        } else if (fromId == 11) {
            Intent intent = new Intent(PhoneTransactionActivity.this, CurrentBaoDetailActivity.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(PhoneTransactionActivity.this, PasswordListActivity.class);
            startActivity(intent);
            finish();
        }


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so the default finish does not run, and goBack chooses the target
        // instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each call builds a new dialog and replaces the helper reference. The id argument is not
     * read. It is not cancelable, so back presses reach onKey below.
     */
    public void showLoading(int id) {
        try {
            helper = LoadingDialog.createLoadingDialog(PhoneTransactionActivity.this);
            helper.setCancelable(false);
            helper.setTitle(null);
            helper.setHintText(null);
            helper.setOnKeyListener(this);
            // Showing a dialog for an activity that is finishing would fail, so it is skipped
            // then.
            if (!isFinishing()) {
                helper.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissLoading() {
        try {
            // Clearing helper after dismiss makes repeated calls do nothing.
            if (helper != null) {
                helper.dismiss();
                helper = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN triggers goBack, so the matching ACTION_UP does not navigate a second
        // time. Every key is reported as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            goBack();
        }
        // 返回false底层会继续处理。
        return true;
    }


}
