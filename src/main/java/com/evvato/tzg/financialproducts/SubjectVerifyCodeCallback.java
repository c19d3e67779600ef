/*
 * Handles the reply to the setFastPayPasswordForVerifyCode request sent by
 * SubjectPasswordInputPopup. Code 0 stores the server's fast-pay password on
 * AppConstants.sCurrentAccount and opens SubjectSetPasswordSuccessPopup2. Codes 11012 or 11018
 * reopen SubjectFastPayPopup. Codes 11019 or 11020 clear payCode and reopen
 * SubjectPaymentCipherPopup. Any other code only shows the message and keeps the input popup open.
 * Each new popup is shown before the input popup is dismissed.
 */
package com.evvato.tzg.financialproducts;

import android.view.Gravity;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;
import com.evvato.tzg.utils.AppConstants;

import org.json.JSONObject;

class SubjectVerifyCodeCallback extends RequestCallBack<String>
{
    final SubjectPasswordInputPopup popup;

    SubjectVerifyCodeCallback(SubjectPasswordInputPopup popup)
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
                // The zero test below reads this optInt result directly, with no second lookup of
                // "code".
                int code = jsonObject.optInt("code");

                if (code == 0)
                {
                    // Success needs "data" with "fastPayPassword"; if either is missing,
                    // getJSONObject or getString throws, and the catch only logs it, leaving the
                    // input popup open with no message.
                    JSONObject jsoData = jsonObject.getJSONObject("data");
                    String fastPayPassword = jsoData
                            .getString("fastPayPassword");

                    // AppConstants.sCurrentAccount is static shared state and gets the value the
                    // server returns, not the typed payCode.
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
                else if (code == 11012 || code == 11018)
                {
                    // For 11012 or 11018, the server message is shown and SubjectFastPayPopup opens.
                    // payCode is kept.
                    popup.activity.showToast(jsonObject.getString("msg"));
                    popup.activity.bankPopup = new SubjectFastPayPopup(popup.activity);
                    popup.activity.bankPopup
                            .setAnimationStyle(R.style.mypopwindow_anim_style);
                    popup.activity.bankPopup
                            .showAtLocation(popup.activity.getWindow()
                                    .getDecorView(), Gravity.BOTTOM, 0, 0);
                    popup.dismiss();
                }
                else if (code == 11019 || code == 11020)
                {
                    // For 11019 or 11020, payCode is cleared and SubjectPaymentCipherPopup reopens
                    // through loginPopup, so both password entries are made again.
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
                    // Any other code changes no activity field and leaves the input popup on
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
