/*
 * Handles the reply to the transfer-in request that SwitchConfirmPopup.submitInvest sends after a
 * password is entered. On a reply it dismisses the loading dialog and branches on the server code.
 * Success and four failure codes replace the confirm popup with a result popup. Three codes keep
 * it open with the password cleared for a retry. Any other code closes it and hides the mask. On a
 * transport failure it sends the user to login for HTTP 401, or shows a network tip when the
 * connection timed out.
 */
package com.evvato.tzg.financialproducts;

import android.view.Gravity;
import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;

import org.json.JSONObject;

class InvestCallback extends RequestCallBack<String> {
    /**
     * The confirm popup whose passwordKeyboard, host activity and dismiss are used by every
     * branch.
     */
    final SwitchConfirmPopup owner;

    InvestCallback(SwitchConfirmPopup switchconfirmpopup) {
        owner = switchconfirmpopup;
    }

    // 请求成功
    @Override
    public void onSuccess(ResponseInfo<String> response) {
        // 隐藏提示框
        owner.activity.dismissLoading();

        try {
            // 解析JSON数据
            JSONObject jo = new JSONObject(response.result);
            if (jo.has("code")) {
                // getInt throws when the value is not a number, which takes the catch path below
                // and clears the password without showing a toast.
                switch (jo.getInt("code")) {
                    // On code 0 the keyboard is hidden, a SwitchSuccessPopup replaces this popup, and
                    // this popup is dismissed.
                    case 0:// 转入成功
                        owner.passwordKeyboard.hideKeyboard();
                        // 显示转入结果界面
                        owner.activity.failPopup = new SwitchSuccessPopup(
                                owner.activity);
                        owner.activity.failPopup
                                .setAnimationStyle(R.style.mypopwindow_anim_style);// 指定窗口动画
                        owner.activity.failPopup.showAtLocation(owner.activity
                                        .getWindow().getDecorView(),
                                Gravity.BOTTOM, 0, 0);
                        // 自动关闭当前转入确认界面
                        owner.dismiss();
                        break;


                    // For these codes the server message is stored in resultInfo before the tip
                    // popup is built. This popup then closes.
                    case 11006:
                    case 170001:
                    case 170002:
                    case 170003:
                        // 隐藏键盘
                        owner.passwordKeyboard.hideKeyboard();
                        // If "msg" is missing, getString throws after the keyboard is already
                        // hidden; the catch then clears the password and this popup stays open.
                        owner.activity.resultInfo = jo.getString("msg");
                        // 显示失败提示
                        owner.activity.tipPopup = new SwitchFailPopup(owner.activity);
                        owner.activity.tipPopup
                                .setAnimationStyle(R.style.mypopwindow_anim_style);// 指定窗口动画
                        owner.activity.tipPopup.showAtLocation(owner.activity
                                        .getWindow().getDecorView(),
                                Gravity.BOTTOM, 0, 0);
                        // 自动关闭当前转入确认界面
                        owner.dismiss();
                        break;

                    // These codes keep this popup open: the message is shown and the grid is
                    // cleared so the user can enter the password again.
                    case 13035:
                    case 13036:
                    case 998:
                        owner.activity.showToast(jo.getString("msg"));
                        // 清空已输入的密码
                        owner.passwordKeyboard.clearPassword();
                        break;

                    // Only this branch hides maskLayer, because it closes the popup without
                    // showing another one.
                    default:
                        owner.activity.showToast(jo.getString("msg"));
                        // 取消遮罩层
                        owner.activity.maskLayer.setVisibility(View.GONE);
                        // 自动关闭界面
                        owner.dismiss();
                        break;
                }
            }
        } catch (Exception e) {
            // 清空已输入的密码
            owner.passwordKeyboard.clearPassword();
            e.printStackTrace();
        }
    }

    // 请求失败
    @Override
    public void onFailure(HttpException error, String msg) {
        // 隐藏提示框
        owner.activity.dismissLoading();

        // On a 401, goToLogin runs and nothing else is shown. Other failures whose message lacks
        // ConnectTimeoutException only dismiss the loading dialog and leave the entered password
        // in the grid.
        if (error.getExceptionCode() == 401) {// Session终止
            // 跳转到登录界面
            owner.activity.goToLogin();
        } else if (msg != null && msg.contains("ConnectTimeoutException")) {
            owner.activity.showCustomToast(this.owner.activity
                    .getResources().getString(R.string.net_ungelivable_tip));
        }
    }
}
