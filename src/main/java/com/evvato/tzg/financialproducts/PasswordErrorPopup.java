/*
 * Shows a full-screen popup over RolloutActivity where the user requests an SMS verification code
 * for changing the fast-pay password and then enters it. The obtain button posts a send-code
 * request; its SendCodeCallback starts the CodeCountDownTimer held here, which locks the button
 * for one minute. Confirm stores the entered code in the activity's passwordText and hands over to
 * TransactionPasswordPopup, while closing returns to a fresh RolloutConfirmPopup. Each next popup
 * is stored in an activity field and shown before this one is dismissed.
 */
package com.evvato.tzg.financialproducts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evvato.tzg.R;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;

import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONObject;

/**
 * 类说明：验证手机号界面
 */
public class PasswordErrorPopup extends PopupWindow implements View.OnClickListener {

    // 底部触边布局
    private RelativeLayout bottomLayout;
    // 获取验证码按钮
    private Button obtainButton;
    // 验证码编辑框
    private EditText codeEdit;
    // 确认按钮
    private Button confirmButton;

    // 关联界面
    RolloutActivity activity;

    // 倒计时管理
    CodeCountDownTimer resendTimer;

    /**
     * 构造函数
     *
     * @param activity 上下文
     */
    public PasswordErrorPopup(Activity activity) {
        super(activity);
        // The cast throws ClassCastException unless the host is a RolloutActivity. It must come
        // before initView, which reads popupHeight from the host.
        this.activity = (RolloutActivity) activity;
        initView(activity);
    }

    /**
     * 实例化布局文件
     *
     * @param context 上下文
     */
    @SuppressLint("InflateParams")
    private void initView(Context context) {
        // 布局文件
        View view = LayoutInflater.from(context).inflate(
                R.layout.popupwindow_verify_phone, null);

        // 用户手机号
        TextView phoneText = (TextView) view.findViewById(R.id.tvPhone);
        // The phone shown here is read from stored preferences, while sendVerifyCode sends the
        // account's phone. A missing value leaves the text from the layout.
        String phone = CommonUtils.getString2("phoneNumber", null);
        if (phone != null) {
            try {
                // Masks the middle digits: 13812345678 becomes 138****5678. A value shorter than
                // 11 characters makes substring throw, which is caught and leaves the text unset;
                // characters after the eleventh are dropped.
                phoneText.setText(phone.substring(0, 3) + "****" + phone.substring(7, 11));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 绑定点击事件
        view.findViewById(R.id.ivDismiss).setOnClickListener(this);

        // 底部触边布局
        bottomLayout = (RelativeLayout) view.findViewById(R.id.rlBottom);
        // 重置布局高度
        ViewGroup.LayoutParams layoutParams = bottomLayout.getLayoutParams();
        // Sets the bottom area to the activity's popupHeight, the same height the other popups of
        // this package use.
        layoutParams.height = activity.popupHeight;
        bottomLayout.setLayoutParams(layoutParams);

        // 获取验证码按钮
        obtainButton = (Button) view.findViewById(R.id.btObtain);
        obtainButton.setOnClickListener(this);

        // 确认按钮
        confirmButton = (Button) view.findViewById(R.id.btConfirm);
        confirmButton.setOnClickListener(this);

        // 验证码编辑框
        codeEdit = (EditText) view.findViewById(R.id.etVerifyCode);

        // 添加布局文件
        setContentView(view);
        // 设置弹出窗口特征
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Closing does more than dismiss: a new RolloutConfirmPopup is built and shown first,
            // so nothing from an earlier confirm popup is reused.
            case R.id.ivDismiss:
                // 支付密码弹窗
                activity.rolloutConfirmPopup = new RolloutConfirmPopup(activity);
                activity.rolloutConfirmPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);// 指定窗口动画
                activity.rolloutConfirmPopup.showAtLocation(activity.getWindow()
                                .getDecorView(), Gravity.BOTTOM,
                        0, 0);
                // 关闭当前弹窗
                this.dismiss();
                break;

            // The loading dialog appears only when the network check passes. SendCodeCallback, or
            // the catch in sendVerifyCode, dismisses it.
            case R.id.btObtain:
                if (activity.isNetworkAvailable(activity)) {
                    // 显示提示框
                    activity.showLoadingDialog(R.string.loading);
                    // 发送验证码请求
                    sendVerifyCode();
                }
                break;

            case R.id.btConfirm:
                // An empty field only shows a toast and keeps this popup open. Any non-empty text
                // is accepted here without further checks.
                if (codeEdit.getText().toString().length() == 0) {
                    activity.showToast(activity.getResources().getString(R.string.input_verify_code));
                } else {
                    // 记录验证码
                    activity.passwordText = codeEdit.getText().toString();
                    // 设置密码弹窗
                    activity.transactionPasswordPopup = new TransactionPasswordPopup(activity);
                    activity.transactionPasswordPopup.setAnimationStyle(R.style.mypopwindow_anim_style);// 指定窗口动画
                    activity.transactionPasswordPopup.showAtLocation(activity.getWindow()
                                    .getDecorView(), Gravity.BOTTOM,
                            0, 0);
                    // 自动关闭界面
                    this.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 发送修改支付密码验证码
     */
    private void sendVerifyCode() {
        // With no current account the method returns without sending anything.
        if (AppConstants.sCurrentAccount != null) {
            // 实例化xUtils请求
            HttpUtils http = new HttpUtils();
            // 实例化cookieStore
            if (AppConstants.sCookieStore == null) {
                // The cookie store is static and created once, so every request that shares it
                // sends back the cookies that earlier replies set.
                AppConstants.sCookieStore = new BasicCookieStore();
            }
            // 将cookieStore传递给HttpUtils
            http.configCookieStore(AppConstants.sCookieStore);

            // 要传递的具体参数
            JSONObject obj = new JSONObject();
            try {
                obj.put("phone", AppConstants.sCurrentAccount.getPhone());
                obj.put("module", "upFastPayPassword");

                // 创建一个参数封装类并填入需要的参数信息
                RequestParams param = CommonUtils.buildRequestParams(obj, activity);

                // 数据发送方法
                http.send(HttpRequest.HttpMethod.POST,
                        "https://rest.moneyapp.example/dynamicValidateCode/send", param,
                        new SendCodeCallback(this));
            } catch (Exception e) {
                // A failure while building the JSON or the parameters ends here. No callback will
                // run, so the dialog shown in onClick is dismissed here.
                activity.dismissLoading();
                e.printStackTrace();
            }
        }
    }

    // 验证码倒计时
    class CodeCountDownTimer extends CountDownTimer {

        /**
         * SendCodeCallback builds this timer with 60000 ms and 1000 ms, which gives a one-minute
         * countdown that ticks each second.
         */
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * When the minute is over, the button is enabled again with the blue4 colour and the
         * repeat3 text.
         */
        @Override
        public void onFinish() {
            obtainButton
                    .setTextColor(activity.getResources().getColor(R.color.blue4));
            obtainButton.setText(activity.getResources().getString(R.string.repeat3));
            obtainButton.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick keeps the button disabled and shows the whole seconds left, rounded down:
            // with 45500 ms left, "(45)" follows the repeat text.
            obtainButton.setEnabled(false);
            obtainButton
                    .setTextColor(activity.getResources().getColor(R.color.gray));
            obtainButton.setText(activity.getResources().getString(R.string.repeat) + "("
                    + millisUntilFinished / 1000 + ")");
        }
    }
}
