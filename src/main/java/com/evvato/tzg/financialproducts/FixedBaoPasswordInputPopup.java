/*
 * Shows the full-screen panel where the user confirms a fast-pay password for
 * FixedBaoDetailActivity, and sends the server request once the entry matches. The grid keyboard
 * reports the finished entry to FixedBaoPasswordChangeListener, which calls one of the two request
 * methods here. Each method builds a JSON body from fields on the activity, posts it with the
 * shared cookie store, and hands the reply to FixedBaoVerifyCodeCallback or
 * FixedBaoPayPasswordCallback. Those callbacks then open the next popup and dismiss this one. All
 * state lives on the activity, which is why the listener and callbacks reach it through this
 * popup's activity field.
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

public class FixedBaoPasswordInputPopup extends PopupWindow implements View.OnClickListener {
    /**
     * Package-visible so the listener and both callbacks can read and reset the activity's
     * password fields and popup references; it is set once, in the constructor.
     */
    FixedBaoDetailActivity activity;
    private RelativeLayout bottomLayout;

    public FixedBaoPasswordInputPopup(Activity context) {
        super(context);
        // The cast throws ClassCastException for any other Activity, so only
        // FixedBaoDetailActivity can host this popup.
        this.activity = (FixedBaoDetailActivity) context;
        initView(context);
    }

    @SuppressLint("InflateParams")
    private void initView(Context context) {
        View popupview = LayoutInflater.from(context).inflate(
                R.layout.popupwindow_input_phone_transaction, null);
        TextView tvTitle = (TextView) popupview.findViewById(R.id.tvTitle);

        bottomLayout = (RelativeLayout) popupview.findViewById(R.id.rlBottom);
        ViewGroup.LayoutParams layoutParams = bottomLayout.getLayoutParams();
        // The panel height follows activity.maxHeightPx so it lines up with the other popups in
        // the flow.
        layoutParams.height = activity.maxHeightPx;
        bottomLayout.setLayoutParams(layoutParams);

        tvTitle.setText(activity.getResources().getString(R.string.confirm_phone_transaction_password));
        popupview.findViewById(R.id.ivDismiss).setOnClickListener(this);
        popupview.findViewById(R.id.btConfirm).setOnClickListener(this);
        MyGridviewKeyboard etTransactionPassword = (MyGridviewKeyboard) popupview.findViewById(R.id.etTransactionPassword);
        // The listener keeps a reference to this popup, so it can call the request methods and
        // dismiss this window when the entry is finished.
        etTransactionPassword.setOnPasswordChangedListener(new FixedBaoPasswordChangeListener(this));

        setContentView(popupview);

        // MATCH_PARENT in both directions with a null background makes the window span the screen,
        // while the content inside rlBottom keeps the height set above.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The dismiss icon shows FixedBaoModifyPhonePasswordPopup before this window is
            // dismissed, so the next panel is already attached when this one closes.
            case R.id.ivDismiss:
                activity.modifyPhonePopup = new FixedBaoModifyPhonePasswordPopup(activity);
                activity.modifyPhonePopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
                activity.modifyPhonePopup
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
        // when it is null and is then reused, so cookies from earlier requests go with this one.
        HttpUtils httpClient = new HttpUtils();
        if (AppConstants.sCookieStore == null) {
            AppConstants.sCookieStore = new BasicCookieStore();
        }
        httpClient.configCookieStore(AppConstants.sCookieStore);

        JSONObject jsonObject = new JSONObject();
        try {
            // The body sends the value read for "phoneNumber" (with "" as the default argument),
            // the activity's verifyCode and the confirmed fastPayPassword; buildRequestParams
            // turns the JSON into the request parameters.
            jsonObject.put("phone", CommonUtils.getString2("phoneNumber", ""));
            jsonObject.put("verifyCode", activity.verifyCode);
            jsonObject.put("fastPayPassword", activity.fastPayPassword);
            RequestParams params = CommonUtils.buildRequestParams(jsonObject, activity);

            httpClient.send(
                    HttpMethod.POST,
                    "https://rest.lender.example/credit/investor/account/secure/setFastPayPasswordForVerifyCode",
                    params, new FixedBaoVerifyCodeCallback(this));
        } catch (Exception e) {
            // Any exception while the request is built or sent calls dismissLoading, as both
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
            // Unlike the verify-code request, this body sends the activity's confirmPassword
            // instead of phone and verifyCode; FixedBaoPayPasswordCallback clears confirmPassword
            // on code 12013.
            jsonObject.put("confirmPassword", activity.confirmPassword);
            jsonObject.put("fastPayPassword", activity.fastPayPassword);
            RequestParams params = CommonUtils.buildRequestParams(jsonObject, activity);

            httpClient.send(HttpMethod.POST,
                    "https://rest.lender.example/credit/investor/account/secure/setFastPayPasswordForPayPwd", params,
                    new FixedBaoPayPasswordCallback(this));
        } catch (Exception e) {
            activity.dismissLoading();
            e.printStackTrace();
        }
    }

}
