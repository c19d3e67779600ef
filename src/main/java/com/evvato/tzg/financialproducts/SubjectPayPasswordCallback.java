/*
 * Handles the reply to the setFastPayPasswordForPayPwd request sent by SubjectPasswordInputPopup.
 * Code 0 stores the server's fast-pay password on the current account and opens
 * SubjectSetPasswordSuccessPopup2 through the activity's agreementPopup field. Code 12013 clears
 * one activity field, and 11019 or 11020 clears another; each reopens the popup where that value
 * is entered. Any other code only shows the server message and leaves the input popup open.
 */
package com.evvato.tzg.financialproducts;

import android.view.Gravity;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;
import com.evvato.tzg.utils.AppConstants;

import org.json.JSONObject;

class SubjectPayPasswordCallback extends RequestCallBack<String>
{
    final SubjectPasswordInputPopup popup;

    SubjectPayPasswordCallback(SubjectPasswordInputPopup popup)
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
                // logs it, so no branch runs and the input popup stays open.
                int code = jsonObject.optInt("code");

                if (jsonObject.getInt("code") == 0)
                {
                    // Success needs a "data" object holding "fastPayPassword"; if either is
                    // missing, the exception is only logged and no popup changes.
                    JSONObject jsoData = jsonObject.getJSONObject("data");
                    String fastPayPassword = jsoData
                            .getString("fastPayPassword");

                    // AppConstants.sCurrentAccount is static shared state; it gets the value the
                    // server returns rather than the typed payCode.
                    AppConstants.sCurrentAccount.setFastPayPassword(fastPayPassword);

                    // 关闭密码框
                    popup.activity.agreementPopup = new SubjectSetPasswordSuccessPopup2(popup.activity);
                    popup.activity.agreementPopup
                            .setAnimationStyle(R.style.mypopwindow_anim_style);
                    popup.activity.agreementPopup
                            .showAtLocation(popup.activity.getWindow()
                                    .getDecorView(), Gravity.BOTTOM, 0, 0);
                    popup.dismiss();
                }
                else if (code == 12013)
                {
                    // For 12013, only payToken is cleared and SubjectTransactionPasswordPopup
                    // reopens through cipherPopup; payCode is kept.
                    popup.activity.payToken = "";
                    popup.activity.showToast(jsonObject.getString("msg"));
                    popup.activity.cipherPopup = new SubjectTransactionPasswordPopup(popup.activity);
                    popup.activity.cipherPopup
                            .setAnimationStyle(R.style.mypopwindow_anim_style);
                    popup.activity.cipherPopup
                            .showAtLocation(popup.activity.getWindow()
                                    .getDecorView(), Gravity.BOTTOM, 0, 0);
                    popup.dismiss();
                }
                else if (code == 11019 || code == 11020)
                {
                    // For 11019 or 11020, payCode is cleared and SubjectPaymentCipherPopup
                    // reopens, so both password entries are made again.
                    popup.activity.payCode = "";
                    popup.activity.showToast(jsonObject.getString("msg"));
                    popup.activity.loginPopup = new SubjectPaymentCipherPopup(popup.activity);
                    popup.activity.loginPopup
                            .setAnimationStyle(R.style.mypopwindow_anim_style);
                    popup.activity.loginPopup
                            .showAtLocation(popup.activity.getWindow()
                                    .getDecorView(), Gravity.BOTTOM, 0, 0);
                    popup.dismiss();
                }
                else
                {
                    // Any other code leaves every activity field unchanged and this popup on
                    // screen.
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
