/*
 * Second step of setting a fast-pay password from SwitchToActivity. The user enters the password
 * again on a grid keyboard, and TransactionPasswordListener2 compares it with the first entry. On
 * a match, submitFastPayPassword posts the phone, the verification code and the password, and
 * FastPayPasswordCallback handles the reply. The code (passwordText) and the first password
 * (tipText) are both read from the activity, so the earlier popups must have set them. Closing
 * goes back to TransactionPasswordPopup2.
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
import com.lidroid.xutils.http.client.HttpRequest;
import com.evvato.tzg.R;
import com.evvato.tzg.keyboard.MyGridviewKeyboard;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;

import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONObject;

/**
 * 类说明：确认交易密码界面
 */
public class SwitchAmountPopup extends PopupWindow implements View.OnClickListener {

    // 底部触边布局
    private RelativeLayout bottomLayout;
    // 关联界面
    SwitchToActivity activity;

    /**
     * 构造函数
     *
     * @param activity 上下文
     */
    public SwitchAmountPopup(Activity activity) {
        super(activity);
        // The cast requires a SwitchToActivity host, and it must run before initView reads
        // popupHeight.
        this.activity = (SwitchToActivity) activity;
        initView(activity);
    }

    /**
     * 实例化布局文件
     *
     * @param context 上下文
     */
    @SuppressLint("InflateParams")
    private void initView(Context context) {
        // 实例化布局文件
        View view = LayoutInflater.from(context).inflate(
                R.layout.popupwindow_input_phone_transaction, null);

        // 实例并设置标题
        TextView titleView = (TextView) view.findViewById(R.id.tvTitle);

        // 底部触边布局
        bottomLayout = (RelativeLayout) view.findViewById(R.id.rlBottom);
        // 重置布局高度
        ViewGroup.LayoutParams layoutParams = bottomLayout.getLayoutParams();
        // Uses the activity's shared popupHeight, like the other popups of this package.
        layoutParams.height = activity.popupHeight;
        bottomLayout.setLayoutParams(layoutParams);

        // 设置标题
        titleView.setText(activity.getResources().getString(R.string.confirm_phone_transaction_password));

        // 绑定点击事件
        view.findViewById(R.id.ivDismiss).setOnClickListener(this);
        view.findViewById(R.id.btConfirm).setOnClickListener(this);

        // 交易密码输入框
        MyGridviewKeyboard passwordKeyboard = (MyGridviewKeyboard) view.findViewById(R.id.etTransactionPassword);
        // 设置密码输入监听
        passwordKeyboard.setOnPasswordChangedListener(new TransactionPasswordListener2(this));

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
            // Close returns to a new TransactionPasswordPopup2 rather than just dismissing.
            case R.id.ivDismiss:
                // 设置交易密码界面
                activity.passwordPopup = new TransactionPasswordPopup2(activity);
                activity.passwordPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);// 指定窗口动画
                activity.passwordPopup.showAtLocation(activity.getWindow()
                                .getDecorView(), Gravity.BOTTOM,
                        0, 0);
                // 自动关闭界面
                this.dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * 提交零钱宝设置支付密码
     */
    final void submitFastPayPassword() {
        // 实例化xUtils请求
        HttpUtils http = new HttpUtils();
        // 实例化cookieStore
        if (AppConstants.sCookieStore == null) {
            // The static cookie store is created once and shared, so this request carries the
            // cookies that earlier requests received.
            AppConstants.sCookieStore = new BasicCookieStore();
        }
        // 将cookieStore传递给HttpUtils
        http.configCookieStore(AppConstants.sCookieStore);

        // 要传递的具体参数
        JSONObject obj = new JSONObject();
        try {
            // The phone comes from stored preferences and falls back to "" when none is stored.
            // verifyCode and fastPayPassword are the values earlier popups left in passwordText
            // and tipText.
            obj.put("phone", CommonUtils.getString2("phoneNumber", ""));
            obj.put("verifyCode", activity.passwordText);
            obj.put("fastPayPassword", activity.tipText);

            // 创建一个参数封装类并填入需要的参数信息
            RequestParams param = CommonUtils
                    .buildRequestParams(obj, activity);

            // 数据发送方法
            http.send(HttpRequest.HttpMethod.POST,
                    "https://rest.moneyapp.example/credit/investor/account/secure/upFastPayPasswordForVerifyCode", param,
                    new FastPayPasswordCallback(this));
        } catch (Exception e) {
            // A failure while building the parameters ends here with the dialog dismissed. No
            // callback runs, and this popup stays open.
            activity.dismissLoading();
            e.printStackTrace();
        }
    }
}
