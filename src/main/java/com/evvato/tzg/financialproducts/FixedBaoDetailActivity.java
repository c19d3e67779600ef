/*
 * Shows one fixed-term project and drives its invest flow. onCreate takes the project id from the
 * shared AppConstants.sFixedBaoInfo and the page's origin from the Intent extras, then posts a
 * detail request that FixedBaoDetailCallback handles. The bottom button acts on the static
 * investStatus: it checks the typed amount and opens the confirm popup, or it sends the user to
 * login, recharge or the transaction tip. The popups are public fields, so the back key can step
 * back through them in a fixed order. When no popup is showing, back reopens the origin page
 * chosen by fromId.
 */
package com.evvato.tzg.financialproducts;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvato.tzg.BaseActivity;
import com.evvato.tzg.R;
import com.evvato.tzg.home.MainActivity;
import com.evvato.tzg.models.FixedBaoInfo;
import com.evvato.tzg.myaccount.LoginActivity;
import com.evvato.tzg.myaccount.LoginOrRegistrationActivity;
import com.evvato.tzg.recharge.RechargeActivity;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;
import com.evvato.tzg.utils.DensityUtil;
import com.evvato.tzg.utils.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONObject;

/**
 * Fixed Bao project details
 */
public class FixedBaoDetailActivity extends BaseActivity {

    @ViewInject(R.id.tvNumTotalFinancing)
    TextView totalFinancingText;

    @ViewInject(R.id.pbProgress)
    private ProgressBar progressBar;

    @ViewInject(R.id.tvAnnualisedRates)
    TextView annualRateText;

    @ViewInject(R.id.tvProgress)
    TextView progressText;

    @ViewInject(R.id.tvProgress1)
    TextView progressText1;

    @ViewInject(R.id.tvFinancialPeriod)
    TextView financialPeriodText;

    @ViewInject(R.id.tvProjectName)
    TextView projectNameText;

    @ViewInject(R.id.rlProjectDescription)
    private RelativeLayout projectDescriptionLayout;

    @ViewInject(R.id.tvBeginInterest)
    TextView beginInterestText;

    @ViewInject(R.id.tvEndInterest)
    TextView endInterestText;

    @ViewInject(R.id.tvRepayFate)
    TextView repayFateText;

    @ViewInject(R.id.tvProjectFate)
    private TextView projectFateText;

    @ViewInject(R.id.tvTime2)
    TextView time2Text;

    @ViewInject(R.id.tvTime3)
    TextView time3Text;

    @ViewInject(R.id.tvTime4)
    TextView time4Text;

    @ViewInject(R.id.tvJoinCount)
    TextView joinCountText;

    // bottom status
    @ViewInject(R.id.etInvestNum)
    static EditText investAmountInput;

    /**
     * The bottom-area views are static, so each ViewUtils.inject call overwrites them. They then
     * point at the views of the most recently created instance of this page.
     */
    @ViewInject(R.id.llCalculatorProfit)
    static LinearLayout calculatorProfitLayout;

    @ViewInject(R.id.tvOriginInvestNum)
    static TextView originInvestNumView;

    @ViewInject(R.id.tvIncreaseNum)
    static TextView increaseNumView;

    @ViewInject(R.id.tvCalculatorProfit)
    static TextView calculatorProfitView;

    @ViewInject(R.id.sv)
    static ScrollView scrollView;

    @ViewInject(R.id.btnInvestment)
    static Button investButton;

    @ViewInject(R.id.maskLayer)
    public TextView maskLayer;

    private Activity activity;

    // Where the page was opened from: 1 home page, 2 financial category, otherwise the product list
    private int fromId = -1;

    /**
     * Stays -1 when AppConstants.sFixedBaoInfo is null in onCreate, and then both requests are
     * skipped.
     */
    private int projectId = -1;

    /**
     * Kept so resetProgress can cancel an animation that is still running before it starts a new
     * one.
     */
    private ObjectAnimator progressAnimator;

    public int pendingState = 0;
    private int financialCategoryId = 0;

    /**
     * Target progress for resetProgress. onCreate resets it to 0.
     */
    int currentProgress = 0;

    /**
     * resetProgress and the invest button do nothing while this is null.
     */
    FixedBaoInfo fixedBaoInfo;

    /**
     * Popup size caps in pixels, both worked out from the screen height in onCreate.
     */
    public int maxWidthPx;
    public int maxHeightPx;

    /**
     * Static reference to the latest instance. handleBack shows the popups it recreates on this
     * instance's window.
     */
    static Context activityContext;
    /**
     * Investment limit as display text, possibly with commas. Commas are stripped before parsing,
     * and the text also stands in as the amount when none was typed.
     */
    static String defaultAmountText;

    // Amount to invest
    public String investAmountText;
    /**
     * Public so the popups can hold the payment inputs.
     */
    public String verifyCode, fastPayPassword, confirmPassword;
    public double redPacketAmount;

    // Project category passed in by the caller
    public static int bidType = -1;

    public String availNewbieAmount;
    public String extraName;
    public String extraInfo;

    /**
     * One public field per popup. handleBack uses the isShowing() checks on these fields to decide
     * which popup the back key steps back from.
     */
    public InvestConfirmPopup3 investConfirmPopup;
    public FixedBaoFastPayPopup fastPayPopup;
    public FixedBaoUpdatePayPopup updatePayPopup;
    public FixedBaoPaymentCipherPopup paymentCipherPopup;
    public FixedBaoTransactionPasswordPopup transactionPasswordPopup;
    public FixedBaoPasswordInputPopup passwordInputPopup;
    public FixedBaoSetPasswordSuccessPopup setPasswordSuccessPopup;
    public FixedBaoSetPasswordSuccessPopup2 setPasswordSuccessPopup2;
    public FixedBaoVerifyPhonePopup verifyPhonePopup;
    public FixedBaoModifyPhonePasswordPopup modifyPhonePopup;
    public FixedBaoResetPayPasswordPopup resetPayPasswordPopup;
    public FixedBaoSetPayPasswordPopup setPayPasswordPopup;
    public FixedBaoTransactionTipPopup transactionTipPopup;

    /** Bottom button status: 0 not logged in, 2 can invest, 4 shows the transaction tip, 5 needs a recharge */
    static int investStatus = -1;

    // Maximum investment limit
    double maxInvestAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be injected before any of the annotated fields below are used.
        setContentView(R.layout.activity_fixed_bao_detail);
        ViewUtils.inject(this);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        @SuppressWarnings("deprecation")
        int height = wm.getDefaultDisplay().getHeight();
        // Both caps follow the screen height. At 800dp tall, maxWidthPx becomes 480dp and
        // maxHeightPx becomes 400dp, both in pixels. At 450dp tall, maxWidthPx is the full height
        // in pixels and maxHeightPx is still 400dp.
        int height2dp = DensityUtil.pxToDp(height);
        if (height2dp >= 480) {
            maxWidthPx = DensityUtil.dpToPx(480);
        } else {
            maxWidthPx = height;
        }
        if (height2dp >= 400) {
            maxHeightPx = DensityUtil.dpToPx(400);
        } else {
            maxHeightPx = height;
        }

        // Gives the project name initial focus, which keeps it off the amount input.
        projectNameText.setFocusable(true);
        projectNameText.setFocusableInTouchMode(true);
        projectNameText.requestFocus();
        activityContext = FixedBaoDetailActivity.this;
        activity = FixedBaoDetailActivity.this;
        currentProgress = 0;
        // Get projectId
        if (AppConstants.sFixedBaoInfo != null) {
            projectId = AppConstants.sFixedBaoInfo.getId();
        }
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            if (extras.containsKey("fromId")) {
                fromId = extras.getInt("fromId");
            }
            if (extras.containsKey("bidType")) {
                bidType = extras.getInt("bidType"); // Project category
            }
            if (extras.containsKey("financialCategoryId")) {
                financialCategoryId = extras.getInt("financialCategoryId");
            }
        }

        // Without a network, no loading dialog is shown, no watcher is attached and no request is
        // made.
        if (isNetworkAvailable(this) == true) {
            // Load data
            showLoading(R.string.loading);
            // The watcher is attached before the request is sent, so it is in place for any amount
            // the response fills in.
            investAmountInput.addTextChangedListener(new AmountTextWatcher(this));
            loadProjectDetail();
            defaultAmountText = "";
        }
    }

    /**
     * Runs only after the detail has loaded. It cancels any running animation, drops the bar to 0
     * and animates toward currentProgress over 1000 ms.
     */
    final void resetProgress() {
        if (fixedBaoInfo != null) {
            if (progressAnimator != null) {
                progressAnimator.cancel();
            }
            progressBar.setProgress(0);
            animateProgressBar(progressBar, null, currentProgress, 1000);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so the system never finishes the page directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back event handling
     */
    final void handleBack() {
        // Only the first showing popup in this order is handled on each press, so the order
        // decides precedence when several are open.
        if (investConfirmPopup != null && investConfirmPopup.isShowing()) {
            maskLayer.setVisibility(View.GONE);
            investConfirmPopup.dismiss();
        } else if (transactionTipPopup != null && transactionTipPopup.isShowing()) {
            maskLayer.setVisibility(View.GONE);
            transactionTipPopup.dismiss();
        } else if (updatePayPopup != null && updatePayPopup.isShowing()) {
            // Back from the update-pay popup reopens a fresh confirm popup. The field is replaced,
            // not reused.
            investConfirmPopup = new InvestConfirmPopup3(activity);
            investConfirmPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
            investConfirmPopup.showAtLocation(((Activity) activityContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

            updatePayPopup.dismiss();
        } else if (modifyPhonePopup != null && modifyPhonePopup.isShowing()) {
            // Each popup below steps back to the one before it in the flow: modify phone goes back
            // to update pay, and reset password goes back to modify phone.
            updatePayPopup = new FixedBaoUpdatePayPopup(activity);
            updatePayPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
            updatePayPopup.showAtLocation(((Activity) activityContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

            modifyPhonePopup.dismiss();

        } else if (resetPayPasswordPopup != null && resetPayPasswordPopup.isShowing()) {
            modifyPhonePopup = new FixedBaoModifyPhonePasswordPopup(activity);
            modifyPhonePopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
            modifyPhonePopup.showAtLocation(((Activity) activityContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

            resetPayPasswordPopup.dismiss();

        } else if (setPasswordSuccessPopup != null && setPasswordSuccessPopup.isShowing()) {
            investConfirmPopup = new InvestConfirmPopup3(activity);
            investConfirmPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
            investConfirmPopup.showAtLocation(((Activity) activityContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            setPasswordSuccessPopup.dismiss();

        } else if (fastPayPopup != null && fastPayPopup.isShowing()) {
            // Back from either the fast-pay popup or the transaction password popup returns to the
            // transaction tip popup.
            transactionTipPopup = new FixedBaoTransactionTipPopup(activity);
            transactionTipPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
            transactionTipPopup.showAtLocation(((Activity) activityContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            fastPayPopup.dismiss();
        } else if (transactionPasswordPopup != null && transactionPasswordPopup.isShowing()) {
            transactionTipPopup = new FixedBaoTransactionTipPopup(activity);
            transactionTipPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
            transactionTipPopup.showAtLocation(((Activity) activityContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            transactionPasswordPopup.dismiss();
        } else if (setPayPasswordPopup != null && setPayPasswordPopup.isShowing()) {
            transactionPasswordPopup = new FixedBaoTransactionPasswordPopup(activity);
            transactionPasswordPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
            transactionPasswordPopup.showAtLocation(((Activity) activityContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

            setPayPasswordPopup.dismiss();

        } else if (verifyPhonePopup != null && verifyPhonePopup.isShowing()) {
            setPayPasswordPopup = new FixedBaoSetPayPasswordPopup(activity);
            setPayPasswordPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
            setPayPasswordPopup.showAtLocation(((Activity) activityContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            verifyPhonePopup.dismiss();

        } else if (paymentCipherPopup != null && paymentCipherPopup.isShowing()) {

            // If the stored "Paymentcipher" value is missing, empty or the literal "null", back
            // goes to the fast-pay popup. Otherwise it goes to the transaction password popup.
            String paymentCipher = CommonUtils.getString2("Paymentcipher", null);
            if (paymentCipher == null || paymentCipher.equals("") || paymentCipher.equals("null")) {
                fastPayPopup = new FixedBaoFastPayPopup(activity);
                fastPayPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
                fastPayPopup.showAtLocation(((Activity) activityContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            } else {
                transactionPasswordPopup = new FixedBaoTransactionPasswordPopup(activity);
                transactionPasswordPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
                transactionPasswordPopup.showAtLocation(((Activity) activityContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }

            paymentCipherPopup.dismiss();

        } else if (passwordInputPopup != null && passwordInputPopup.isShowing()) {
            // Closing the password input popup hides the mask and asks the server for the bottom
            // status again through loadBottomStatus.
            maskLayer.setVisibility(View.GONE);
            passwordInputPopup.dismiss();
            loadBottomStatus();

        } else {
            // With no popup open, the origin page is started explicitly and this page finishes.
            // Origin 2 also gets its category id back.
            if (fromId == 1) { // Home page
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
            } else if (fromId == 2) {
                Intent intent = new Intent(this, FinancialCategoryActivity.class);
                intent.putExtra("financialCategoryId", financialCategoryId);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, FinancialPproductsActivity.class);
                startActivity(intent);
            }
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @OnClick({ R.id.llBack, R.id.rlJoinRecord, R.id.rlProjectDescription, R.id.btnInvestment })
    private void clickEvent(View v) {
        switch (v.getId()) {
            case R.id.btnInvestment:
                // The analytics event is logged on every press, whatever the status.
                MobclickAgent.onEvent(this, "SubjectDetailBottomButton");
                if (investStatus == 2 && fixedBaoInfo != null) {
                    // A missing or literal "null" minimum is written back as "0.00", so the parse
                    // below gives 0.
                    if (fixedBaoInfo.getMinInvestAmount() == null || fixedBaoInfo.getMinInvestAmount().equals("null")) {
                        fixedBaoInfo.setMinInvestAmount("0.00");
                    }
                    // Minimum invest amount
                    double minInvestAmount = 0d;

                    try {
                        // Commas are stripped first, so "1,000.00" parses to 1000.0. If parsing
                        // fails, the minimum stays 0.
                        minInvestAmount = Double.parseDouble(fixedBaoInfo.getMinInvestAmount().replace(",", ""));
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                    // ********************Check investment amount start******************

                    if (investAmountInput.getVisibility() == View.VISIBLE) {
                        // The amount is checked only while the input is visible. Otherwise
                        // investAmountText keeps its earlier value and may fall back to the
                        // default text below.
                        investAmountText = investAmountInput.getText().toString();
                        // number of invested
                        double investAmount = 0d;
                        // Only empty text and exactly "0" are rejected here. "0.0" gets past this
                        // check.
                        if (investAmountText.length() == 0 || investAmountText.equals("0")) {
                            // Investment amount
                            showToast(getResources().getString(R.string.input_investment_amount));
                            return;
                        } else {
                            try {
                                investAmount = Double.parseDouble(investAmountText);
                            } catch (Exception e) {
                                showToast(getResources().getString(R.string.invest_amount_error));
                                return;
                            }

                            // Investment limit
                            double maxInvest = 0d;
                            // A null, empty or "null" limit text leaves maxInvest at 0, which
                            // turns off the limit check below.
                            if (defaultAmountText == null || defaultAmountText.equals("null") || defaultAmountText.equals("")) {

                            } else {
                                try {
                                    maxInvest = Double.parseDouble(defaultAmountText.replace(",", ""));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            double numDelivery = 0d;

                            try {
                                // The step size comes from the shared AppConstants.sFixedBaoInfo,
                                // not fixedBaoInfo. If parsing fails it stays 0, which turns off
                                // the step check.
                                numDelivery = Double.parseDouble(AppConstants.sFixedBaoInfo.getIncreaseAmount());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The checks run in order and the first match shows a toast and stops.
                            // An amount below the minimum is rejected here only when
                            // maxInvestAmount is above the minimum. With minimum 100 and
                            // maxInvestAmount 500, an entry of 50 fails here.
                            if (investAmount < minInvestAmount && maxInvestAmount > minInvestAmount) {
                                showToast(getResources().getString(R.string.less_min));
                                return;
                            } else if (investAmount > maxInvestAmount) {
                                showToast(getResources().getString(R.string.exceeds_the_amount_of_investment));
                                return;
                            } else if (maxInvest > 0 && investAmount > maxInvest) {
                                showToast(getResources().getString(R.string.more_than_max_invest));
                                return;
                            } else if (investAmountText.startsWith(".") || investAmountText.endsWith(".")) {
                                // Rejects text with a leading or trailing dot, such as ".5" or
                                // "5.", even though both parse.
                                showToast(getResources().getString(R.string.invest_amount_error));
                                return;
                            } else if (investAmountText.contains(".") && investAmountText.split("\\.").length == 2
                                    && investAmountText.split("\\.")[1].length() > 2) {
                                // Rejects more than two decimals: "10.123" splits into "10" and
                                // "123", and the three digits fail.
                                showToast(getResources().getString(R.string.invest_amount_error));
                                return;
                            } else if (investAmount != maxInvestAmount && minInvestAmount > 0 && maxInvestAmount < minInvestAmount) {
                                // When maxInvestAmount is below a positive minimum, only that
                                // exact amount is accepted. With minimum 100 and maxInvestAmount
                                // 50, an entry of 30 gets here and the hint asks for 50.
                                showToast(String.format(getResources().getString(R.string.invest_hint1), AppConstants.MONEY_FORMAT.format(maxInvestAmount)));
                                return;
                            } else if (numDelivery > 0 && investAmount != minInvestAmount && (investAmount - minInvestAmount) % numDelivery != 0) {

                                // Amounts above the minimum must be a whole number of steps from
                                // it. With minimum 100 and step 50, 250 passes because 150 % 50 is
                                // 0. 260 fails because 160 % 50 is 10.
                                showToast(getResources().getString(R.string.not_match_numdelivery));
                                return;
                            }
                        }
                    }

                    // Hides the keyboard and shows the mask before the confirm popup opens over
                    // the page.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(investAmountInput.getWindowToken(), 0);
                    maskLayer.setVisibility(View.VISIBLE);

                    // Falls back to the default amount text when no amount was typed or the input
                    // was hidden.
                    if (TextUtils.isEmpty(investAmountText)) {
                        investAmountText = defaultAmountText;
                    }
                    investConfirmPopup = new InvestConfirmPopup3(activity);
                    investConfirmPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
                    investConfirmPopup.showAtLocation(scrollView, Gravity.BOTTOM, 0, 0);

                } else if (investStatus == 0) {
                    // Not logged in
                    Intent intent = null;
                    // A userType of -1 means none is stored, and then the login-or-registration
                    // page opens instead of the login page.
                    int userType = CommonUtils.getIntPreference("userType", -1);
                    if (userType != -1) { // A user type is stored
                        intent = new Intent(this, LoginActivity.class);
                    } else { // No stored user type
                        intent = new Intent(this, LoginOrRegistrationActivity.class);
                    }
                    // The login page gets fromId 1 and the project category, and this page
                    // finishes.
                    intent.putExtra("fromId", 1);
                    intent.putExtra("bidType", bidType);
                    startActivity(intent);
                    finish();
                } else if (investStatus == 5) {
                    Intent intent = new Intent(this, RechargeActivity.class);
                    // Opens the recharge page with fromId 6 and the project category, then
                    // finishes this page.
                    intent.putExtra("fromId", 6);
                    intent.putExtra("bidType", bidType); //Project category
                    startActivity(intent);
                    finish();

                } else if (investStatus == 4) {
                    // Status 4 covers the page with the mask and shows the transaction tip popup
                    // at the bottom.
                    maskLayer.setVisibility(View.VISIBLE);
                    transactionTipPopup = new FixedBaoTransactionTipPopup(activity);
                    transactionTipPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
                    transactionTipPopup.showAtLocation(scrollView, Gravity.BOTTOM, 0, 0);
                }

                break;
            case R.id.llBack:
                handleBack();
                break;
            case R.id.rlJoinRecord:
            case R.id.rlProjectDescription:
                // fromId and the category are passed on so JoinRecordActivity (or the terms page,
                // FixedBaoInfoActivity) can reopen this page with the same origin when it returns.
                Intent intent = new Intent(this, v.getId() == R.id.rlJoinRecord ? JoinRecordActivity.class : FixedBaoInfoActivity.class);
                intent.putExtra("fromId", fromId);
                if (fromId == 2) {
                    intent.putExtra("financialCategoryId", financialCategoryId);
                }

                startActivity(intent);
                // This page finishes, so the opened page must start it again to return.
                this.finish();
                break;
            default:
                break;
        }
    }

    // ******************************Load data request*******************************
    /** Load data*/
    private void loadProjectDetail() {
        // With no project id there is nothing to load. The loading dialog shown by onCreate is
        // closed here, since it cannot be cancelled.
        if (projectId == -1) {
            dismissLoading();
            return;
        }
        final HttpUtils httpUtils = new HttpUtils();
        // One cookie store in AppConstants is created on first use and shared by both requests, so
        // cookies from one request go with the next.
        if (AppConstants.sCookieStore == null) {
            AppConstants.sCookieStore = new BasicCookieStore();
        }
        httpUtils.configCookieStore(AppConstants.sCookieStore);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("projectId", projectId);
            // The body is built from the JSON {"projectId": id} by CommonUtils.buildRequestParams.
            RequestParams params = CommonUtils.buildRequestParams(jsonObject, this);
            httpUtils.send(HttpRequest.HttpMethod.POST, "https://rest.invest.example/fixedBao/project/detail", params, new FixedBaoDetailCallback(this));
        } catch (Exception e) {
            // If the request cannot be built, the loading dialog is closed so it does not stay up.
            dismissLoading();
            e.printStackTrace();
        }
    }

    /** Loads the bottom status of the project */
    public void loadBottomStatus() {
        // Unlike loadProjectDetail, this shows no loading dialog, so there is nothing to close on
        // return or failure.
        if (projectId == -1) {
            return;
        }
        final HttpUtils httpUtils = new HttpUtils();
        if (AppConstants.sCookieStore == null) {
            AppConstants.sCookieStore = new BasicCookieStore();
        }
        httpUtils.configCookieStore(AppConstants.sCookieStore);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("projectId", projectId);
            RequestParams params = CommonUtils.buildRequestParams(jsonObject, this);
            // The response is handled by FixedBaoStatusCallback, which is given this activity.
            httpUtils.send(HttpRequest.HttpMethod.POST, "https://rest.invest.example/fixedBao/projectBottomStatus", params, new FixedBaoStatusCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an int animator on the bar's "progress" property that ends at startProg, and stores
     * it in progressAnimator. An end listener pins the bar at startProg, and the update listener
     * copies each animated value onto the bar.
     */
    private void animateProgressBar(final ProgressBar pb, AnimatorListener listener, final int startProg, int duration) {
        progressAnimator = ObjectAnimator.ofInt(pb, "progress", startProg);
        progressAnimator.setDuration(duration);
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                pb.setProgress(startProg);
            }
        });
        if (listener != null) {
            progressAnimator.addListener(listener);
        }
        progressAnimator.reverse();
        progressAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                pb.setProgress((Integer) valueAnimator.getAnimatedValue());
            }
        });
        progressAnimator.start();
    }

    /**
     * Puts the new dialog in the helper field. The dialog cannot be cancelled, and back is
     * swallowed, so only dismissLoading closes it.
     */
    public void showLoading(int id) {
        try {
            helper = LoadingDialog.createLoadingDialog(this);
            helper.setCancelable(false);
            helper.setTitle(null);
            helper.setHintText(null);
            helper.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }

                    return false;
                }

            });
            // The dialog is not shown once the activity is finishing.
            if (!isFinishing()) {
                helper.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissLoading() {
        try {
            // Does nothing when no dialog is up. Clearing helper makes repeated calls harmless.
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
