/*
 * Full-screen popup for re-entering a new payment password during a reset in the
 * SubjectDetailActivity flow. It reuses the shared password layout with a confirmation title.
 * SubjectResetPasswordListener checks the entry and calls submitPasswordChange on a match, and
 * SubjectResetPasswordCallback handles the reply. The request reads payAmount and payCode from the
 * activity, so those must be filled by the earlier steps.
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

/**
 * 重置支付密码popup
 */

public class SubjectResetPayPasswordPopup extends PopupWindow implements View.OnClickListener {
    /**
     * Shared with the listener and callback, which read and clear its payAmount and payCode
     * fields.
     */
    SubjectDetailActivity activity;
    private RelativeLayout bottomLayout;

    public SubjectResetPayPasswordPopup(Activity context) {
        super(context);
        this.activity = (SubjectDetailActivity) context;
        initView(context);
    }

    @SuppressLint("InflateParams")
    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_input_phone_transaction, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        bottomLayout = (RelativeLayout) view.findViewById(R.id.rlBottom);
        ViewGroup.LayoutParams params = bottomLayout.getLayoutParams();
        // Panel height comes from the activity's popupHeight, as in the other popups of this flow.
        params.height = activity.popupHeight;
        bottomLayout.setLayoutParams(params);
        tvTitle.setText(activity.getResources().getString(R.string.confirm_phone_transaction_password));
        view.findViewById(R.id.ivDismiss).setOnClickListener(this);
        view.findViewById(R.id.btConfirm).setOnClickListener(this);
        MyGridviewKeyboard gvPassword = (MyGridviewKeyboard) view.findViewById(R.id.etTransactionPassword);
        gvPassword.setOnPasswordChangedListener(new SubjectResetPasswordListener(this));
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivDismiss:
                // Closing returns to the modify popup in paymentPopup rather than leaving the
                // flow.
                activity.paymentPopup = new SubjectModifyPhonePasswordPopup(activity);
                activity.paymentPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
                activity.paymentPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                dismiss();
                break;
            default:
                break;
        }

    }


    /**
     * 提交密码变更
     */
    final void submitPasswordChange() {
        HttpUtils http = new HttpUtils();
        // The shared cookie store is created on first use so this request keeps the existing
        // session cookies.
        if (AppConstants.sCookieStore == null) {
            AppConstants.sCookieStore = new BasicCookieStore();
        }
        http.configCookieStore(AppConstants.sCookieStore);
        JSONObject jsonData = new JSONObject();
        try {
            // A missing phone number defaults to an empty string, so the key is always present.
            jsonData.put("phone", CommonUtils.getString2("phoneNumber", ""));
            // The verification code sent is the activity's payAmount field, and the new password
            // is its payCode field.
            jsonData.put("verifyCode", activity.payAmount);
            jsonData.put("fastPayPassword", activity.payCode);
            RequestParams params = CommonUtils.buildRequestParams(jsonData, activity);
            // Asynchronous; SubjectResetPasswordCallback hides the loading indicator when the
            // reply or failure arrives.
            http.send(HttpMethod.POST, "https://rest.finance.example/credit/investor/account/secure/upFastPayPasswordForVerifyCode", params, new SubjectResetPasswordCallback(this));
        } catch (Exception e) {
            // Only failures while building the JSON or request parameters land here.
            activity.dismissLoading();
            e.printStackTrace();
        }

    }


}
