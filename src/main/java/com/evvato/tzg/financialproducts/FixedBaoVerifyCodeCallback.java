/*
 * Handles the reply to the setFastPayPasswordForVerifyCode request sent by
 * FixedBaoPasswordInputPopup. Code 0 stores the server's fast-pay password on
 * AppConstants.sCurrentAccount and opens FixedBaoSetPasswordSuccessPopup2. Codes 11012 or 11018,
 * and 11019 or 11020, each clear one activity field and reopen the popup where that value is
 * entered. Any other code only shows the message. Every branch that opens a popup shows the new
 * one before it dismisses the input popup.
 */
package com.evvato.tzg.financialproducts;

import android.view.Gravity;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;
import com.evvato.tzg.utils.AppConstants;

import org.json.JSONObject;

class FixedBaoVerifyCodeCallback extends RequestCallBack<String>
{
    final FixedBaoPasswordInputPopup popup;

    FixedBaoVerifyCodeCallback(FixedBaoPasswordInputPopup popup)
    {
        this.popup = popup;
    }

    @Override
    public void onFailure(HttpException error, String msg)
    {
        popup.activity.dismissLoading();
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo)
    {
        // dismissLoading runs on every reply, success or failure, before any parsing.
        popup.activity.dismissLoading();
        try
        {
            JSONObject jsonObject = new JSONObject(responseInfo.result);
            if (jsonObject.has("code"))
            {
                // If "code" holds non-numeric text, getInt in the next test throws and the catch
                // logs it, so no branch runs and the input popup stays open.
                int code = jsonObject.optInt("code");

                if (jsonObject.getInt("code") == 0)
                {
                    // Success needs "data" with "fastPayPassword"; if either is missing, the
                    // exception is only logged and the input popup stays open with no message.
                    JSONObject jsoData = jsonObject.getJSONObject("data");
                    String fastPayPassword = jsoData
                            .getString("fastPayPassword");

                    AppConstants.sCurrentAccount.setFastPayPassword(fastPayPassword);

                    // 关闭密码框
                    popup.activity.setPasswordSuccessPopup2 = new FixedBaoSetPasswordSuccessPopup2(popup.activity);
                    popup.activity.setPasswordSuccessPopup2
                            .setAnimationStyle(R.style.mypopwindow_anim_style);
                    popup.activity.setPasswordSuccessPopup2
                            .showAtLocation(popup.activity.getWindow()
                                    .getDecorView(), Gravity.BOTTOM, 0, 0);
                    popup.dismiss();
                }
                else if (code == 11012 || code == 11018)
                {
                    // For 11012 or 11018, verifyCode is cleared and FixedBaoFastPayPopup reopens;
                    // the confirmed fastPayPassword is kept.
                    popup.activity.verifyCode = "";
                    popup.activity.showToast(jsonObject.getString("msg"));
                    popup.activity.fastPayPopup = new FixedBaoFastPayPopup(popup.activity);
                    popup.activity.fastPayPopup
                            .setAnimationStyle(R.style.mypopwindow_anim_style);
                    popup.activity.fastPayPopup
                            .showAtLocation(popup.activity.getWindow()
                                    .getDecorView(), Gravity.BOTTOM, 0, 0);
                    popup.dismiss();
                }
                else if (code == 11019 || code == 11020)
                {
                    // For 11019 or 11020, fastPayPassword is cleared and
                    // FixedBaoPaymentCipherPopup reopens, so both password entries are made again,
                    // as in the pay-password callback.
                    popup.activity.fastPayPassword = "";
                    popup.activity.showToast(jsonObject.getString("msg"));
                    popup.activity.paymentCipherPopup = new FixedBaoPaymentCipherPopup(popup.activity);
                    popup.activity.paymentCipherPopup
                            .setAnimationStyle(R.style.mypopwindow_anim_style);
                    popup.activity.paymentCipherPopup
                            .showAtLocation(popup.activity.getWindow()
                                    .getDecorView(), Gravity.BOTTOM, 0, 0);
                    popup.dismiss();
                }
                else
                {
                    // Any other code changes no activity field and keeps this popup open.
                    popup.activity.showToast(jsonObject.getString("msg"));
                }

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
}
