/*
 * Lets the user move an amount into the current product. onCreate requests the page data.
 * btnSwitch validates the entry against limitText and beginText and then asks the server to check
 * the amount. Replies go to SwitchToInfoCallback and SwitchToPopupCallback, each built with this
 * activity. The flow state sits in public fields such as switchAmount, tipText and the popup
 * references, and goBack reads those to find the popup that is showing. Every request here shares
 * AppConstants.sCookieStore.
 */
package com.evvato.tzg.financialproducts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvato.tzg.BaseActivity;
import com.evvato.tzg.R;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;
import com.evvato.tzg.utils.DensityUtil;
import com.evvato.tzg.utils.LoadingDialog;

import java.util.regex.Pattern;

import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONObject;

/**
 * 转入
 */
public class SwitchToActivity extends BaseActivity {

    @ViewInject(R.id.etSwitchNumber)
    private EditText switchNumberInput;
    @ViewInject(R.id.maskLayer)
    public TextView maskLayer;
    @ViewInject(R.id.tvProfitFate)
    private TextView profitFateView;
    @ViewInject(R.id.tvLimitNumber)
    TextView limitNumberView;
    @ViewInject(R.id.tvRemainingNumber)
    TextView remainingNumberView;
    @ViewInject(R.id.tvBeginNumber)
    TextView beginNumberView;
    @ViewInject(R.id.tvProfitDate)
    TextView profitDateView;
    @ViewInject(R.id.btnSwitch)
    public Button switchButton;

    public String switchAmount;
    public SwitchAmountPopup amountPopup;
    public SwitchConfirmPopup confirmPopup;
    /**
     * Pixel height for the popups' bottom panels, set in onCreate. It is 400dp worth of pixels
     * when the display is at least 400dp tall, and the full display height otherwise.
     */
    public int popupHeight;
    public String passwordText, tipText;
    public String resultInfo;
    public String availableText, unusedDefault;
    Activity activity;
    /**
     * limitText and beginText bound the amount in clickEvent. If limitText is still null there, it
     * falls back to "0.00".
     */
    String beginText, limitText, businessType;
    /**
     * Stays 0 unless the launch extras hold a fromId key, and it is passed back to
     * CurrentBaoDetailActivity when the screen is left.
     */
    public int fromId = 0;
    public String mobilePhone = "";

    /**
     * Each field holds the last popup of its type. goBack checks isShowing on each, so dismissed
     * ones are passed over.
     */
    public VerifyPhonePopup2 inputPopup;
    public TransactionPasswordPopup2 passwordPopup;
    public SwitchFailPopup tipPopup;
    public ModifySuccessPopup successPopup;
    public SwitchSuccessPopup failPopup;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_to);
        ViewUtils.inject(this);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int height;
        height = windowManager.getDefaultDisplay().getHeight();
        if (DensityUtil.pxToDp(height) >= 400) {
            popupHeight = DensityUtil.dpToPx(400.0F);
        } else {
            popupHeight = height;
        }
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null && bundle.containsKey("fromId")) {
                fromId = bundle.getInt("fromId", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity = this;
        // Without a network, the page data is never requested and no loading dialog appears.
        if (isNetworkAvailable(this)) {
            showLoadingDialog(R.string.loading);
            loadSwitchToInfo();
        }
    }

    @OnClick({R.id.llBack, R.id.btnSwitch})
    private void clickEvent(View v) {
        switch (v.getId()) {
            case R.id.llBack:
                goBack();
                break;
            case R.id.btnSwitch:
                // The whole text must match: digits, digits with a trailing dot, or digits with
                // one or two decimals. "10", "10.", "10.5" and "10.55" pass, while "10.555" and
                // ".5" fail.
                Pattern regex = Pattern.compile("^([0-9]+\\.)|[0-9]+(\\.[0-9]{1,2})?$");
                switchAmount = switchNumberInput.getText().toString();
                // Until the page data fills limitText, it counts as "0.00", so any positive amount
                // fails the limit check; for example, "50" shows over_limit_number.
                if (limitText == null) {
                    limitText = "0.00";
                }
                try {
                    if (switchAmount.length() == 0 || switchAmount.equals("0")) {
                        showToast(getResources().getString(R.string.input_switch_number));
                        return;
                    }
                    if (!regex.matcher(switchAmount).matches()) {
                        showToast(getResources().getString(R.string.input_right_fate));
                        return;
                    }
                    // The limit is checked first and the minimum second. With limitText "1000" and
                    // beginText "100", "2000" fails the limit and "50" fails the minimum. A parse
                    // error, such as one from a null beginText, is caught below and ends the click
                    // with no toast.
                    if (Double.parseDouble(switchAmount) > Double.parseDouble(limitText)) {
                        showToast(getResources().getString(R.string.over_limit_number));
                        return;
                    }
                    if (Double.parseDouble(switchAmount) < Double.parseDouble(beginText)) {
                        showToast(getResources().getString(R.string.less_begin_number));
                        return;
                    }
                    // The button is disabled before the check is sent, so further taps cannot send
                    // a second check while it stays off.
                    switchButton.setEnabled(false);
                    requestAmountCheck();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 返回：关闭或回退当前弹窗，无弹窗时回到详情页
     */
    final void goBack() {
        // Only the first popup in this order that is showing is handled. The confirm, fail and tip
        // popups close the flow and hide the mask. The verify, password and amount popups step
        // back to confirm, verify and password, and the success popup returns to confirm, all
        // keeping the mask up.
        if (confirmPopup != null && confirmPopup.isShowing()) {
            maskLayer.setVisibility(View.GONE);
            confirmPopup.dismiss();
        } else if (failPopup != null && failPopup.isShowing()) {
            maskLayer.setVisibility(View.GONE);
            failPopup.dismiss();
        } else if (tipPopup != null && tipPopup.isShowing()) {
            maskLayer.setVisibility(View.GONE);
            tipPopup.dismiss();
        } else if (inputPopup != null && inputPopup.isShowing()) {
            // The new popup is shown before the old one is dismissed, so the mask is not left bare
            // in between.
            confirmPopup = new SwitchConfirmPopup(activity);
            confirmPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
            confirmPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            inputPopup.dismiss();
        } else if (passwordPopup != null && passwordPopup.isShowing()) {
            inputPopup = new VerifyPhonePopup2(activity);
            inputPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
            inputPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            passwordPopup.dismiss();
        } else if (amountPopup != null && amountPopup.isShowing()) {
            passwordPopup = new TransactionPasswordPopup2(activity);
            passwordPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
            passwordPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            amountPopup.dismiss();
        } else if (successPopup != null && successPopup.isShowing()) {
            confirmPopup = new SwitchConfirmPopup(activity);
            confirmPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
            confirmPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            successPopup.dismiss();
        } else {
            // With no popup showing, the screen leaves for the detail screen with fromId and
            // finishes itself.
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
        return false;
    }

    /**
     * 获取转入页面信息
     */
    private void loadSwitchToInfo() {
        HttpUtils httpUtils = new HttpUtils();
        // The cookie store is created once and shared through AppConstants, so this request
        // carries the cookies of earlier ones.
        if (AppConstants.sCookieStore == null) {
            AppConstants.sCookieStore = new BasicCookieStore();
        }
        httpUtils.configCookieStore(AppConstants.sCookieStore);
        // The page request carries no fields of its own. If building it throws, the loading dialog
        // opened in onCreate is dismissed.
        JSONObject jsonObject = new JSONObject();
        try {
            RequestParams requestParams = CommonUtils.buildRequestParams(jsonObject, this);
            httpUtils.send(HttpRequest.HttpMethod.POST, "https://rest.finance.example/credit/currentBao/changeinto/page", requestParams, new SwitchToInfoCallback(this));
        } catch (Exception e) {
            dismissLoading();
            e.printStackTrace();
        }
    }

    /**
     * 校验转入金额
     */
    private void requestAmountCheck() {
        HttpUtils httpUtils = new HttpUtils();
        if (AppConstants.sCookieStore == null) {
            AppConstants.sCookieStore = new BasicCookieStore();
        }
        httpUtils.configCookieStore(AppConstants.sCookieStore);
        JSONObject jsonObject = new JSONObject();
        try {
            // investAmt is sent as the text the user typed, for example "10.5", not as a parsed
            // number.
            jsonObject.put("investAmt", switchAmount);
            RequestParams requestParams = CommonUtils.buildRequestParams(jsonObject, this);
            httpUtils.send(HttpRequest.HttpMethod.POST, "https://rest.finance.example/credit/investor/asset/currentbaoinvest/checkAmt", requestParams, new SwitchToPopupCallback(this));
        } catch (Exception e) {
            dismissLoading();
            e.printStackTrace();
        }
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
            helper.setOnKeyListener(new SwitchToKeyListener(this));
            // The dialog is not shown while the activity is finishing, so no window opens for an
            // activity on its way out. helper stays assigned, so dismissLoading still clears it.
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
            // helper is set to null after the dismiss, so a second call does nothing.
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
