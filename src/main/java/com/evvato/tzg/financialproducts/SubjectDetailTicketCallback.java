/*
 * Prepares and opens the investment confirmation popup on SubjectDetailActivity. On code 0 it
 * stores the parsed "redAmt" in pageIndex and rebuilds investRecords from "tickeList" as
 * unselected CouponItem objects. It then hides the soft keyboard and opens InvestConfirmPopup2
 * over a visible mask. Other codes toast the server's "msg". It mixes the activity's instance
 * fields with SubjectDetailActivity's static views and hostActivity. Failures hide loading, send a
 * 401 to login and toast on a connect timeout.
 */
package com.evvato.tzg.financialproducts;

import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;
import com.evvato.tzg.models.CouponItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 加息券列表回调
 */
class SubjectDetailTicketCallback extends RequestCallBack<String> {
    final SubjectDetailActivity activity;

    SubjectDetailTicketCallback(SubjectDetailActivity subjectDetailActivity) {
        activity = subjectDetailActivity;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        // dismissLoading() runs before any status handling, on failure as on success.
        activity.dismissLoading();
        if (error.getExceptionCode() == 401) {
            activity.goToLogin();
        } else if ((msg != null) && (msg.contains("ConnectTimeoutException"))) {
            activity.showCustomToast(activity.getResources().getString(R.string.net_ungelivable_tip));
        }
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        activity.dismissLoading();
        try {
            JSONObject object = new JSONObject(responseInfo.result);
            if (object.has("code")) {
                if (object.getInt("code") == 0) {
                    JSONObject data = object.getJSONObject("data");
                    try {
                        // Commas are stripped and the fraction is truncated: "1,234.56" becomes
                        // 1234.56 and then 1234. A missing or non-numeric value throws here, is
                        // logged, and leaves pageIndex unchanged.
                        activity.pageIndex = ((int) (Double.parseDouble(data.optString("redAmt").replace(",", ""))));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    JSONArray tickets = data.optJSONArray("tickeList");
                    // A null or empty list keeps whatever investRecords held before; only a
                    // non-empty list replaces it.
                    if ((tickets != null) && (tickets.length() > 0)) {
                        activity.investRecords = new ArrayList();
                        int length = tickets.length();
                        int i;
                        for (i = 0; i < length; ++i) {
                            JSONObject ticketJson = tickets.getJSONObject(i);
                            CouponItem coupon = new CouponItem();
                            coupon.setId(ticketJson.optInt("id"));
                            coupon.setTicketAccountId(ticketJson.optInt("iinterestTicketAccountId"));
                            // Missing numeric fields fall back to 0 through optInt and optLong. A
                            // missing rate yields just "%", while a rate of "5" becomes "5%".
                            coupon.setInterestRate(ticketJson.optString("numInterestRate") + "%");
                            coupon.setExpiredTime(ticketJson.optLong("dtExpired"));
                            coupon.setSelected(false);
                            activity.investRecords.add(coupon);
                        }
                    }
                    InputMethodManager inputManager = ((InputMethodManager) activity.getSystemService("input_method"));
                    inputManager.hideSoftInputFromWindow(SubjectDetailActivity.investNumInput.getWindowToken(), 0);
                    activity.maskView.setVisibility(View.VISIBLE);
                    activity.investPopup = new InvestConfirmPopup2(SubjectDetailActivity.hostActivity);
                    activity.investPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
                    activity.investPopup.showAtLocation(SubjectDetailActivity.scrollView, Gravity.BOTTOM, 0, 0);
                } else {
                    activity.showToast(object.getString("msg"));
                }
            }
        } catch (Exception e) {
            // A missing "data" object or a malformed ticket entry throws before the popup code, so
            // no popup appears and only the stack trace is logged.
            e.printStackTrace();
        }
    }
}
