/*
 * Handles the server reply to the request that SwitchAmountPopup.submitFastPayPassword sends to
 * set a new fast-pay password with a verification code. Every reply first dismisses the loading
 * dialog. The parsed code then decides which popup SwitchToActivity shows next: code 0 shows a
 * ModifySuccessPopup, two codes send the user back to verify the phone again, two others send them
 * back to set the password, and any other code only shows the server message. The shared activity
 * fields passwordText and tipText are cleared so that the step the user returns to starts empty.
 */
package com.evvato.tzg.financialproducts;

import android.view.Gravity;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;

import org.json.JSONObject;

class FastPayPasswordCallback extends RequestCallBack<String> {
    /**
     * The owning popup, used to reach the host activity and to dismiss this step once the next
     * popup is shown.
     */
    final SwitchAmountPopup owner;

    FastPayPasswordCallback(SwitchAmountPopup switchamountpopup) {
        owner = switchamountpopup;
    }

    // 请求成功
    @Override
    public void onSuccess(ResponseInfo<String> response) {
        // 隐藏提示框
        owner.activity.dismissLoading();

        try {
            // 解析JSON数据
            JSONObject jo = new JSONObject(response.result);
            // A reply without a "code" key does nothing beyond dismissing the loading dialog.
            if (jo.has("code")) {
                switch (jo.optInt("code")) {
                    case 0:// 设置成功
                        // 显示提示
                        owner.activity.successPopup = new ModifySuccessPopup(
                                owner.activity);
                        // The new popup is kept in the activity's successPopup field rather than
                        // here, because this popup is dismissed right after.
                        owner.activity
                                .successPopup.setAnimationStyle(R.style.mypopwindow_anim_style);// 指定窗口动画
                        owner.activity.successPopup.showAtLocation(owner.activity
                                        .getWindow().getDecorView(),
                                Gravity.BOTTOM, 0, 0);
                        // 关闭当前界面
                        this.owner.dismiss();
                        break;

                    // These codes clear passwordText, which holds the verification code entered
                    // earlier, and reopen VerifyPhonePopup2 so that a fresh code is entered before
                    // the password is sent again.
                    case 11012:
                    case 11018:
                        // 清空输入验证码
                        owner.activity.passwordText = "";
                        owner.activity.showToast(jo.getString("msg"));
                        // 设置支付密码
                        owner.activity.inputPopup = new VerifyPhonePopup2(this.owner.activity);
                        owner.activity
                                .inputPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);// 指定窗口动画
                        owner.activity.inputPopup.showAtLocation(owner.activity
                                        .getWindow().getDecorView(),
                                Gravity.BOTTOM, 0, 0);
                        // 关闭当前界面
                        this.owner.dismiss();
                        break;

                    // These codes clear tipText, the first password entry that
                    // TransactionPasswordListener2 compares against, and reopen
                    // TransactionPasswordPopup2 so that both entries start over.
                    case 11019:
                    case 11020:
                        // 清除密码输入
                        owner.activity.tipText = "";
                        owner.activity.showToast(jo.getString("msg"));
                        // 重新设置支付密码
                        owner.activity.passwordPopup = new TransactionPasswordPopup2(
                                this.owner.activity);
                        owner.activity
                                .passwordPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);// 指定窗口动画
                        owner.activity.passwordPopup.showAtLocation(this.owner.activity
                                        .getWindow().getDecorView(),
                                Gravity.BOTTOM, 0, 0);
                        // 关闭当前界面
                        this.owner.dismiss();
                        break;

                    // Any other code only shows the message, and this popup stays open.
                    default:
                        owner.activity.showToast(jo.getString("msg"));
                        break;
                }
            }
        } catch (Exception e) {
            // A body that is not JSON, or a reply missing "msg" on a branch that reads it, lands
            // here and shows the network tip instead of a server message.
            e.printStackTrace();
            owner.activity.showToast(owner.activity.getResources().getString(R.string.net_ungelivable_tip));
        }
    }

    // 请求失败
    @Override
    public void onFailure(HttpException error, String msg) {
        // 隐藏提示框
        owner.activity.dismissLoading();
    }
}
