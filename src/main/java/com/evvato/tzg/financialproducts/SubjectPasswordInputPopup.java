/*
 * Shows the full-screen panel where the user confirms a fast-pay password for
 * SubjectDetailActivity, and sends the server request after the entries match. The grid keyboard
 * reports the finished entry to SubjectPasswordChangeListener, which calls one of the two request
 * methods here. Each method builds a JSON body from activity fields and posts it with the shared
 * cookie store. The reply goes to SubjectVerifyCodeCallback or SubjectPayPasswordCallback, which
 * open the next popup and dismiss this one. The panel height comes from the activity's
 * popupHeight.
 */
package com.evvato.tzg.financialproducts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.evvato.tzg.R;
import com.evvato.tzg.keyboard.MyGridviewKeyboard;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;

import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONObject;

public class SubjectPasswordInputPopup extends PopupWindow implements View.OnClickListener {
    /**
     * Package-visible so the listener and both callbacks can reset payCode and payToken and
     * replace the activity's popup references; it is set once, in the constructor.
     */
    SubjectDetailActivity activity;
    private RelativeLayout bottomLayout;

    public SubjectPasswordInputPopup(Activity context) {
        super(context);
        // The cast throws ClassCastException for any other Activity, so only SubjectDetailActivity
        // can host this popup.
        this.activity = (SubjectDetailActivity) context;
        initView(context);
    }

    @SuppressLint("InflateParams")
    private void initView(Context context) {
        View popupview = LayoutInflater.from(context).inflate(
                R.layout.popupwindow_input_phone_transaction, null);
        TextView tvTitle = (TextView) popupview.findViewById(R.id.tvTitle);

        bottomLayout = (RelativeLayout) popupview.findViewById(R.id.rlBottom);
        ViewGroup.LayoutParams layoutParams = bottomLayout.getLayoutParams();
        // rlBottom takes activity.popupHeight, while the window set up below fills the screen.
        layoutParams.height = activity.popupHeight;
        bottomLayout.setLayoutParams(layoutParams);

        tvTitle.setText(activity.getResources().getString(R.string.confirm_phone_transaction_password));
        popupview.findViewById(R.id.ivDismiss).setOnClickListener(this);
        popupview.findViewById(R.id.btConfirm).setOnClickListener(this);
        MyGridviewKeyboard etTransactionPassword = (MyGridviewKeyboard) popupview.findViewById(R.id.etTransactionPassword);
        // The listener keeps a reference to this popup so it can call the request methods and
        // dismiss this window.
        etTransactionPassword.setOnPasswordChangedListener(new SubjectPasswordChangeListener(this));

        setContentView(popupview);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivDismiss:
                // Closing with the dismiss icon reopens SubjectPaymentCipherPopup through
                // loginPopup before this window is dismissed, so the next panel is attached first.
                activity.loginPopup = new SubjectPaymentCipherPopup(activity);
                activity.loginPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
                activity.loginPopup
                        .showAtLocation(activity.getWindow().getDecorView(),
                                Gravity.BOTTOM, 0, 0);
                dismiss();
                break;
            default:
                break;
        }
    }
    /**
     * 《设置快捷支付密码（验证码方式）
     */
    final void requestSetFastPayPassword() {
        // A new HttpUtils is built for each call, but AppConstants.sCookieStore is created only
        // when it is null and then reused, so cookies from earlier requests go with this one.
        HttpUtils httpClient = new HttpUtils();
        if (AppConstants.sCookieStore == null) {
            AppConstants.sCookieStore = new BasicCookieStore();
        }
        httpClient.configCookieStore(AppConstants.sCookieStore);

        JSONObject jsonObject = new JSONObject();
        try {
            // The body holds the value read for "phoneNumber", a verifyCode and the confirmed
            // payCode as fastPayPassword, all taken from stored values or activity fields.
            jsonObject.put("phone", CommonUtils.getString2("phoneNumber", ""));
            jsonObject.put("verifyCode", activity.payAmount);
            jsonObject.put("fastPayPassword", activity.payCode);
            RequestParams params = CommonUtils.buildRequestParams(jsonObject, activity);

            httpClient.send(
                    HttpMethod.POST,
                    "https://rest.lender.example/credit/investor/account/secure/setFastPayPasswordForVerifyCode",
                    params, new SubjectVerifyCodeCallback(this));
        } catch (Exception e) {
            // Any exception while the request is built or sent calls dismissLoading, just as both
            // callbacks do, and is then logged.
            activity.dismissLoading();
            e.printStackTrace();
        }
    }
    /**
     * 《设置或重置快捷支付密码（支付密码）
     */
    final void requestSetPayPassword() {
        HttpUtils httpClient = new HttpUtils();
        if (AppConstants.sCookieStore == null) {
            AppConstants.sCookieStore = new BasicCookieStore();
        }
        httpClient.configCookieStore(AppConstants.sCookieStore);

        JSONObject jsonObject = new JSONObject();
        try {
            // Here confirmPassword comes from payToken, which SubjectPayPasswordCallback clears on
            // code 12013.
            jsonObject.put("confirmPassword", activity.payToken);
            jsonObject.put("fastPayPassword", activity.payCode);
            RequestParams params = CommonUtils.buildRequestParams(jsonObject, activity);

            httpClient.send(HttpMethod.POST,
                    "https://rest.lender.example/credit/investor/account/secure/setFastPayPasswordForPayPwd", params,
                    new SubjectPayPasswordCallback(this));
        } catch (Exception e) {
            activity.dismissLoading();
            e.printStackTrace();
        }
    }
}
