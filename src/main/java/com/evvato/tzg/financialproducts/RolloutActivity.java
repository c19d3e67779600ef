/*
 * Lets the user enter an amount to move out of the current balance in AppConstants.sAssetInfo,
 * checks it, and then runs a chain of popups over maskLayer. onCreate sizes the popups and shows
 * the balance once. btnSwitch validates the text and opens RolloutConfirmPopup. The popups and
 * RolloutRequestCallback move the flow on by building the next popup with this activity and
 * writing its public fields, such as password, passwordText and the popup references, so a field
 * must be set before the popup that reads it is built. goBack reads those fields in a fixed order
 * to step the flow back.
 */
package com.evvato.tzg.financialproducts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvato.tzg.BaseActivity;
import com.evvato.tzg.R;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;
import com.evvato.tzg.utils.DensityUtil;
import com.evvato.tzg.utils.LoadingDialog;

import java.util.regex.Pattern;

/**
 * Rollout screen. The popups below form one flow shown over maskLayer. llBack and the back key
 * walk that flow backwards through goBack.
 */
public class RolloutActivity extends BaseActivity {

    @ViewInject(R.id.etRolloutNumber)
    private EditText rolloutNumberInput;
    @ViewInject(R.id.maskLayer)
    public TextView maskLayer;
    @ViewInject(R.id.tvTongqianNumber)
    private TextView tongqianNumberView;

    private Activity activity;

    public String rolloutAmount;
    /**
     * Pixel height for each popup's bottom panel. RolloutFailPopup and TransactionPasswordPopup
     * copy it into rlBottom when they are built, so it has to be set in onCreate before any popup
     * exists.
     */
    public int popupHeight;
    /**
     * TransactionPasswordListener sets password when the grid input is complete.
     * RolloutRequestCallback resets password or passwordText to empty for some reply codes.
     * RolloutFailPopup reads tipText once, when it is built.
     */
    public String password, passwordText, tipText;
    public String resultInfo;
    /**
     * Defaults to 1 and is overwritten only when the launch extras hold a fromId key. Its value is
     * passed back to CurrentBaoDetailActivity when the screen is left.
     */
    public int fromId = 1;

    /**
     * Each field holds the last popup built of its type. goBack checks isShowing on each one, so
     * an old reference to a dismissed popup is simply passed over.
     */
    public RolloutConfirmPopup rolloutConfirmPopup;
    public PasswordErrorPopup passwordErrorPopup;
    public RolloutFailPopup failPopup;
    public RolloutResultPopup resultPopup;
    public TransactionPasswordPopup transactionPasswordPopup;
    public TransactionPasswordPopup3 passwordPopup;
    public RolloutSuccessPopup successPopup;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roll_out);
        ViewUtils.inject(this);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int height;
        height = windowManager.getDefaultDisplay().getHeight();
        // Caps the panel at 400dp. If the display height converts to 700dp, the panel gets 400dp
        // worth of pixels; if it converts to 350dp, the full pixel height is used.
        if (DensityUtil.pxToDp(height) >= 400) {
            popupHeight = DensityUtil.dpToPx(400.0F);
        } else {
            popupHeight = height;
        }
        try {
            Bundle bundle = getIntent().getExtras();
            // getInt runs only when the key exists, so a launch without fromId keeps the field
            // default of 1, not getInt's fallback of 0.
            if (bundle != null && bundle.containsKey("fromId")) {
                fromId = bundle.getInt("fromId", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity = this;
        // The balance may be empty or the literal text "null", and both show 0.00元. Otherwise the
        // formatted value has its ￥ sign removed and 元 appended.
        if (!TextUtils.isEmpty(AppConstants.sAssetInfo.getCurrentBaoBalance()) && !AppConstants.sAssetInfo.getCurrentBaoBalance().equals("null")) {
            tongqianNumberView.setText(CommonUtils.formatCurrency(AppConstants.sAssetInfo.getCurrentBaoBalance()).replace("￥", "") + "元");
        } else {
            tongqianNumberView.setText("0.00元");
        }
    }

    @OnClick({R.id.llBack, R.id.btnSwitch})
    private void clickEvent(View v) {
        switch (v.getId()) {
            case R.id.llBack:
                goBack();
                break;
            case R.id.btnSwitch:
                // Because matches() needs the whole text to fit one branch, the allowed forms are
                // digits, digits with a trailing dot or .0, and digits with .00. So "12", "12.",
                // "12.0" and "12.00" pass, while "12.5" fails with the integer toast.
                Pattern regex = Pattern.compile("^([0-9]+\\.0?)|([0-9]+\\.0{2})|[0-9]+$");
                rolloutAmount = rolloutNumberInput.getText().toString();
                // Only the exact text "0" is caught here; "0.00" passes both this check and the
                // pattern.
                if (rolloutAmount.length() == 0 || rolloutAmount.equals("0")) {
                    showToast(getResources().getString(R.string.input_roll_number));
                    return;
                }
                if (!regex.matcher(rolloutAmount).matches()) {
                    showToast(getResources().getString(R.string.input_integer_fate));
                    return;
                }
                // The amount may not exceed the current balance held in sAssetInfo.
                String balance = AppConstants.sAssetInfo.getCurrentBaoBalance();
                // An empty or "null" balance counts as 0, so any positive amount is then refused.
                // For example, amount "150" with balance "100.00" shows over_current_account.
                double balanceValue = (TextUtils.isEmpty(balance) || balance.equals("null")) ? 0 : Double.parseDouble(balance);
                if (Double.parseDouble(rolloutAmount) > balanceValue) {
                    showToast(getResources().getString(R.string.over_current_account));
                    return;
                }
                // The mask stays up for the whole flow. Only the closing branches of goBack and
                // RolloutFailPopup hide it again.
                maskLayer.setVisibility(View.VISIBLE);
                rolloutConfirmPopup = new RolloutConfirmPopup(activity);
                rolloutConfirmPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
                rolloutConfirmPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * 返回：关闭或回退当前弹窗，无弹窗时回到详情页
     */
    final void goBack() {
        // The branches are tested in this order, and only the first popup found showing is
        // handled. The first three close the flow and hide the mask. The next four swap the
        // showing popup for the step before it and keep the mask up.
        if (rolloutConfirmPopup != null && rolloutConfirmPopup.isShowing()) {
            maskLayer.setVisibility(View.GONE);
            rolloutConfirmPopup.dismiss();
        } else if (resultPopup != null && resultPopup.isShowing()) {
            maskLayer.setVisibility(View.GONE);
            resultPopup.dismiss();
        } else if (failPopup != null && failPopup.isShowing()) {
            maskLayer.setVisibility(View.GONE);
            failPopup.dismiss();
        } else if (passwordErrorPopup != null && passwordErrorPopup.isShowing()) {
            // The new popup is shown before the current one is dismissed, so there is no moment
            // with only the mask on screen.
            rolloutConfirmPopup = new RolloutConfirmPopup(activity);
            rolloutConfirmPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
            rolloutConfirmPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            passwordErrorPopup.dismiss();
        } else if (transactionPasswordPopup != null && transactionPasswordPopup.isShowing()) {
            passwordErrorPopup = new PasswordErrorPopup(activity);
            passwordErrorPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
            passwordErrorPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            transactionPasswordPopup.dismiss();
        } else if (passwordPopup != null && passwordPopup.isShowing()) {
            transactionPasswordPopup = new TransactionPasswordPopup(activity);
            transactionPasswordPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
            transactionPasswordPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            passwordPopup.dismiss();
        } else if (successPopup != null && successPopup.isShowing()) {
            rolloutConfirmPopup = new RolloutConfirmPopup(activity);
            rolloutConfirmPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
            rolloutConfirmPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            successPopup.dismiss();
        } else {
            // With no popup showing, the screen opens the detail screen with fromId and finishes
            // itself, so this screen does not stay in the back stack.
            Intent intent = new Intent(this, CurrentBaoDetailActivity.class);
            intent.putExtra("fromId", fromId);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        // Returning false without calling super leaves the back key to goBack alone.
        // No key gets the default handling.
        return false;
    }

    /**
     * 展示提示框
     */
    public void showLoadingDialog(int resId) {
        try {
            helper = LoadingDialog.createLoadingDialog(this);
            // Not cancelable, so the dialog closes only through dismissLoading or the key
            // listener.
            helper.setCancelable(false);
            helper.setTitle(null);
            helper.setHintText(null);
            helper.setOnKeyListener(new RolloutKeyListener(this));
            // The dialog is not shown once the activity is finishing, which avoids opening a
            // window for an activity that is going away. helper is still assigned, so
            // dismissLoading can clear it.
            if (!isFinishing()) {
                helper.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭提示框
     */
    public void dismissLoading() {
        try {
            // Setting helper to null after the dismiss makes repeat calls do nothing, so each
            // reply path can call this without a check.
            if (helper != null) {
                helper.setOnKeyListener(null);
                helper.dismiss();
                helper = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
