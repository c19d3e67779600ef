/*
 * Confirm step for moving money in from SwitchToActivity. It shows the amount, a protocol checkbox
 * and a grid password keyboard, and it can swap that content for the protocol page in a WebView. A
 * finished password goes through InvestPasswordListener, which checks the box and calls
 * submitInvest. InvestCallback then handles the reply and reaches back here for passwordKeyboard
 * and dismiss. The forgot-password link switches to VerifyPhonePopup2.
 */
package com.evvato.tzg.financialproducts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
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
import com.evvato.tzg.utils.ContractInfoBridge;

import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONObject;

/**
 * 类说明：转入确认界面
 */
public class SwitchConfirmPopup extends PopupWindow implements View.OnClickListener {

    // 底部触边布局
    private RelativeLayout bottomLayout;
    // 签约协议checkbox
    CheckBox protocolCheck;
    // 关联界面
    SwitchToActivity activity;
    /**
     * Created together with the popup, so it posts to the Looper of the thread that builds it; a
     * thread without a Looper would throw here.
     */
    Handler handler = new Handler();

    // 标题文字
    private TextView titleView;
    // 转入金额布局
    private RelativeLayout numberLayout;
    // 转入金额
    private TextView amountView;
    // 交易密码输入框
    MyGridviewKeyboard passwordKeyboard;
    // 交易密码
    String payPassword = null;
    // 授权协议布局
    private RelativeLayout protocolLayout;
    // 协议web
    private WebView protocolWeb;

    /**
     * 构造函数
     *
     * @param activity 上下文
     */
    public SwitchConfirmPopup(Activity activity) {
        super(activity);
        // The cast requires a SwitchToActivity host, and it must run before initView reads
        // popupHeight and switchAmount.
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
                R.layout.popup_tongqian_confirm, null);

        // 绑定点击事件
        view.findViewById(R.id.ivDismiss).setOnClickListener(this);

        // 底部触边布局
        bottomLayout = (RelativeLayout) view.findViewById(R.id.rlBottom);
        // 重置布局高度
        ViewGroup.LayoutParams layoutParams = bottomLayout.getLayoutParams();
        layoutParams.height = activity.popupHeight;
        bottomLayout.setLayoutParams(layoutParams);

        // 实例并设置标题文字
        titleView = (TextView) view.findViewById(R.id.tvTitle);
        titleView.setText(activity.getResources()
                .getString(R.string.confirm_switch));

        // 实例转入金额布局
        numberLayout = (RelativeLayout) view.findViewById(R.id.rlNumber);

        // 实例并转入金额
        amountView = (TextView) view.findViewById(R.id.tvNumer);
        // The amount is formatted, any "￥" is dropped and "元" is appended; for example, a
        // formatted ￥100.00 shows as 100.00元.
        amountView.setText(CommonUtils.formatCurrency(activity.switchAmount)
                .replace("￥", "") + "元");

        // 绑定点击事件
        view.findViewById(R.id.tvForgetPassword).setOnClickListener(this);

        // 授权协议布局
        protocolLayout = (RelativeLayout) view.findViewById(R.id.rlProtocol);

        // 实例签约协议checkbox
        protocolCheck = (CheckBox) view.findViewById(R.id.cbProtocol);
        // The checkbox, the agree text and the protocol link are all made visible.
        // InvestPasswordListener reads protocolCheck.isChecked before any submit.
        protocolCheck.setVisibility(View.VISIBLE);

        // 显示同意文字
        view.findViewById(R.id.tvAgree).setVisibility(View.VISIBLE);

        // 显示协议文字
        view.findViewById(R.id.tvProtocol).setVisibility(View.VISIBLE);

        // 实例授权协议web
        protocolWeb = (WebView) view.findViewById(R.id.wvProtocol);

        // 绑定点击事件
        view.findViewById(R.id.tvProtocol).setOnClickListener(this);

        // 实例交易密码输入框
        passwordKeyboard = (MyGridviewKeyboard) view
                .findViewById(R.id.etTransactionPassword);
        // 设置密码输入监听
        passwordKeyboard.setOnPasswordChangedListener(new InvestPasswordListener(this));

        // 添加布局文件
        setContentView(view);
        // 设置弹出窗口特征
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivDismiss:
                // While the protocol page is showing, the close icon restores the confirm view by
                // reversing the visibility changes made for tvProtocol. Otherwise it hides the
                // mask and closes.
                if (protocolWeb.getVisibility() == View.VISIBLE) {
                    titleView.setText(activity.getResources().getString(R.string.confirm_switch));
                    numberLayout.setVisibility(View.VISIBLE);
                    protocolLayout.setVisibility(View.VISIBLE);
                    passwordKeyboard.setVisibility(View.VISIBLE);
                    protocolWeb.setVisibility(View.GONE);
                } else {
                    // 取消遮罩层
                    activity.maskLayer.setVisibility(View.GONE);
                    // 自动关闭界面
                    this.dismiss();
                }
                break;

            // Swaps the confirm content for the protocol page. The title and the four visibility
            // changes here must stay mirrored in the ivDismiss branch.
            case R.id.tvProtocol:
                titleView.setText(activity.getResources().getString(R.string.transfer_protocol));
                numberLayout.setVisibility(View.GONE);
                protocolLayout.setVisibility(View.GONE);
                passwordKeyboard.setVisibility(View.GONE);
                protocolWeb.setVisibility(View.VISIBLE);
                // JS支持 添加通信接口
                protocolWeb.getSettings().setJavaScriptEnabled(true);
                // JavaScript is enabled and the bridge is added under the name "Android" before
                // the load starts, so scripts on the loaded page can reach it.
                protocolWeb.addJavascriptInterface(new ContractInfoBridge(),
                        "Android");
                // The page address is read from the activity's unusedDefault field.
                protocolWeb.loadUrl(activity.unusedDefault);
                break;

            case R.id.tvForgetPassword:
                // Leaves maskLayer visible and switches to VerifyPhonePopup2, which is kept in the
                // activity's inputPopup field.
                activity.inputPopup = new VerifyPhonePopup2(activity);
                activity.inputPopup.setAnimationStyle(R.style.mypopwindow_anim_style);// 指定窗口动画
                activity.inputPopup.showAtLocation(activity.getWindow()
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
     * 提交转入请求
     */
    final void submitInvest() {
        // Only the presence of the stored token is checked; the token is not added to the request.
        // Without a token, the loading dialog is dismissed and nothing is sent.
        String mobileToken = CommonUtils.getString2("token", null);
        if (mobileToken == null) {
            // 隐藏提示框
            activity.dismissLoading();
        } else {
            // 实例化xUtils请求
            HttpUtils http = new HttpUtils();
            // 实例化cookieStore
            if (AppConstants.sCookieStore == null) {
                AppConstants.sCookieStore = new BasicCookieStore();
            }
            // 将cookieStore传递给HttpUtils
            http.configCookieStore(AppConstants.sCookieStore);
            // 设置超时提交及超时读取
            http.configTimeout(120 * 1000);
            // 120 * 1000 is 120000 ms, two minutes, used for both the connect timeout and the read
            // timeout.
            http.configSoTimeout(120 * 1000);

            // 要传递的具体参数
            JSONObject obj = new JSONObject();
            try {
                // investAmt is the activity's switchAmount. The password goes out as a SHA-256 hex
                // digest of the value InvestPasswordListener stored in payPassword, not in plain
                // form.
                obj.put("investAmt", activity.switchAmount);
                obj.put("investDevice", "android");
                // 对交易密码进行加密处理
                obj.put("payPassword", CommonUtils.sha256Hex(payPassword));

                // 创建一个参数封装类并填入需要的参数信息
                RequestParams param = CommonUtils.buildRequestParams(obj, activity);

                // 数据发送方法
                http.send(HttpRequest.HttpMethod.POST,
                        "https://rest.moneyapp.example/credit/investor/asset/currentbaoinvest/changeinto", param,
                        new InvestCallback(this));
            } catch (Exception e) {
                // A JSON or parameter error ends here: the dialog is dismissed and the grid is
                // cleared for another try, while the popup stays open.
                activity.dismissLoading();
                // 清空已输入的密码
                passwordKeyboard.clearPassword();
                e.printStackTrace();
            }
        }
    }
}
