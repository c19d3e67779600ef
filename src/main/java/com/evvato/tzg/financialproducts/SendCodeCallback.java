/*
 * Handles the reply to PasswordErrorPopup's send-code request. On code 0 it starts the popup's
 * resend countdown; otherwise it shows the server message. In either case the loading dialog is
 * dismissed first.
 */
package com.evvato.tzg.financialproducts;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONObject;

class SendCodeCallback extends RequestCallBack<String> {
    final PasswordErrorPopup owner;

    SendCodeCallback(PasswordErrorPopup passworderrorpopup) {
        owner = passworderrorpopup;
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
                if (jo.getInt("code") == 0) {//发送成功

                    // The timer is created once per popup and kept in resendTimer, so a later
                    // successful send starts the same 60-second timer again.
                    if (owner.resendTimer == null) {
                        owner.resendTimer = owner.new CodeCountDownTimer(60000, 1000);
                    }
                    // 倒计时启动
                    owner.resendTimer.start();
                } else {
                    owner.activity.showToast(jo.getString("msg"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 请求失败
    @Override
    public void onFailure(HttpException error,
                          String msg) {
        // 隐藏提示框
        owner.activity.dismissLoading();
    }
}
