/*
 * Handles the reply to the setFastPayPasswordForPayPwd request sent by FixedBaoPasswordInputPopup.
 * Code 0 stores the server's fast-pay password on the current account and replaces the input popup
 * with FixedBaoSetPasswordSuccessPopup2. Code 12013 clears one activity field, and 11019 or 11020
 * clears another; in both cases the popup where that value is entered reopens. Any other code only
 * shows the server message and leaves the input popup open.
 */
package com.evvato.tzg.financialproducts;

import android.view.Gravity;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;
import com.evvato.tzg.utils.AppConstants;

import org.json.JSONObject;

class FixedBaoPayPasswordCallback extends RequestCallBack<String>
{
    final FixedBaoPasswordInputPopup popup;

    FixedBaoPayPasswordCallback(FixedBaoPasswordInputPopup popup)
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
        // dismissLoading runs on every reply before parsing, the same as on failure.
        popup.activity.dismissLoading();
        try
        {
            JSONObject jsonObject = new JSONObject(responseInfo.result);
            if (jsonObject.has("code"))
            {
                // If "code" holds non-numeric text, getInt in the next test throws and the catch
                // below logs it, so no branch runs and the input popup stays open.
                int code = jsonObject.optInt("code");

                if (jsonObject.getInt("code") == 0)
                {
                    // Success needs a "data" object holding "fastPayPassword"; if either is
                    // missing, getJSONObject or getString throws, the catch logs it, and no
                    // message or popup follows.
                    JSONObject jsoData = jsonObject.getJSONObject("data");
                    String fastPayPassword = jsoData
                            .getString("fastPayPassword");

                    // AppConstants.sCurrentAccount is static shared state; it gets the value the
                    // server returns, not the digits typed into the keyboard.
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
                else if (code == 12013)
                {
                    // For 12013, only confirmPassword is cleared and
                    // FixedBaoTransactionPasswordPopup reopens to take it again; the confirmed
                    // fastPayPassword is kept.
                    popup.activity.confirmPassword = "";
                    popup.activity.showToast(jsonObject.getString("msg"));
                    popup.activity.transactionPasswordPopup = new FixedBaoTransactionPasswordPopup(popup.activity);
                    popup.activity.transactionPasswordPopup
                            .setAnimationStyle(R.style.mypopwindow_anim_style);
                    popup.activity.transactionPasswordPopup
                            .showAtLocation(popup.activity.getWindow()
                                    .getDecorView(), Gravity.BOTTOM, 0, 0);
                    popup.dismiss();
                }
                else if (code == 11019 || code == 11020)
                {
                    // For 11019 or 11020, fastPayPassword is cleared and
                    // FixedBaoPaymentCipherPopup reopens, so both password entries are made again.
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
                    // Any other code leaves every activity field unchanged and this popup on
                    // screen, so the user can only retry from it.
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
