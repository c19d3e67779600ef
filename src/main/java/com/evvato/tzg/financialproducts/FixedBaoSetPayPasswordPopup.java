/*
 * Full-screen popup for setting a payment password in the FixedBaoDetailActivity flow. One entry
 * is enough: FixedBaoSetPasswordListener stores it on the activity and calls
 * submitPasswordSetting. That method posts the password together with the stored phone number and
 * the activity's verification code. The reply is handled by FastPayCallback, which receives this
 * popup.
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
 * 设置支付密码popup
 */

public class FixedBaoSetPayPasswordPopup extends PopupWindow implements View.OnClickListener {
    /**
     * Its verifyCode and fastPayPassword fields carry data between the steps of the flow.
     */
    FixedBaoDetailActivity activity;
    private RelativeLayout bottomLayout;

    public FixedBaoSetPayPasswordPopup(Activity context) {
        super(context);
        this.activity = (FixedBaoDetailActivity) context;
        initView(context);
    }

    @SuppressLint("InflateParams") private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_input_phone_transaction, null);
        view.findViewById(R.id.ivDismiss).setOnClickListener(this);
        bottomLayout = (RelativeLayout) view.findViewById(R.id.rlBottom);
        ViewGroup.LayoutParams params = bottomLayout.getLayoutParams();
        // Uses the same activity-supplied panel height as the other popups in this flow.
        params.height = activity.maxHeightPx;
        bottomLayout.setLayoutParams(params);
        MyGridviewKeyboard gvPassword = (MyGridviewKeyboard) view.findViewById(R.id.etTransactionPassword);
        gvPassword.setOnPasswordChangedListener(new FixedBaoSetPasswordListener(this));
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(null);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivDismiss:
                // Closing goes back to the phone verification popup rather than ending the flow.
                activity.verifyPhonePopup = new FixedBaoVerifyPhonePopup(activity);
                activity.verifyPhonePopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
                activity.verifyPhonePopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                dismiss();
                break;
            default:
                break;
        }
    }
    /**
     * Posts the new password to the set-password endpoint. Unlike the reset path, no second entry
     * is compared first.
     */
    final void submitPasswordSetting() {
        HttpUtils http = new HttpUtils();
        // The cookie store is created on first use and shared with the other requests here, so
        // they all keep one session.
        if (AppConstants.sCookieStore == null) {
            AppConstants.sCookieStore = new BasicCookieStore();
        }
        http.configCookieStore(AppConstants.sCookieStore);
        JSONObject jsonData = new JSONObject();
        try {
            // Here a missing phone number defaults to an empty string, so the phone key is always
            // sent.
            jsonData.put("phone", CommonUtils.getString2("phoneNumber", ""));
            jsonData.put("verifyCode", activity.verifyCode);
            jsonData.put("fastPayPassword", activity.fastPayPassword);
            RequestParams params = CommonUtils.buildRequestParams(jsonData, activity);
            // Asynchronous; FastPayCallback handles the result.
            http.send(HttpMethod.POST, "https://rest.finance.example/credit/investor/account/secure/setFastPayPasswordForVerifyCode", params, new FastPayCallback(this));
        } catch (Exception e) {
            // Reached only if building the JSON or the request parameters throws.
            activity.dismissLoading();
            e.printStackTrace();
        }

    }


}
