/*
 * Fills SwitchToActivity's amount labels from a code-0 reply. The available amount, limit and
 * income date come from "data", the "autoTransferProtocol" text is used when present, and the
 * minimum amount and increment come from the nested "currentbaoproject". The raw available, limit
 * and minimum strings are also kept in availableText, limitText and beginText. Every reply hides
 * loading first, and a failure adds a toast only on a connect timeout.
 */
package com.evvato.tzg.financialproducts;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;
import com.evvato.tzg.models.CurrentBaoProject;
import com.evvato.tzg.utils.CommonUtils;

import org.json.JSONObject;

class SwitchToInfoCallback extends RequestCallBack<String> {
    final SwitchToActivity activity;

    SwitchToInfoCallback(SwitchToActivity switchToActivity) {
        activity = switchToActivity;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        // dismissLoading() runs first on every outcome; there is no 401 branch in this callback.
        activity.dismissLoading();
        if ((msg != null) && (msg.contains("ConnectTimeoutException"))) {
            activity.showCustomToast(activity.getResources().getString(R.string.net_ungelivable_tip));
        }
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        activity.dismissLoading();
        try {
            JSONObject object = new JSONObject(responseInfo.result);
            if (object.has("code")) {
                int code = object.getInt("code");
                if (code == 0) {
                    if (object.has("data")) {
                        // A JSON null "data" reads as "null" here and only hides loading again.
                        if (object.get("data").toString().equals("null")) {
                            activity.dismissLoading();
                        } else {
                            JSONObject data = object.getJSONObject("data");
                            // optString gives "" for a missing key, so a missing amount still
                            // reaches formatCurrency.
                            activity.availableText = data.optString("numAvailable");
                            activity.limitText = data.optString("numchangeintoAmt");
                            String incomeDate = data.optString("incomeDate");
                            activity.remainingNumberView.setText(CommonUtils.formatCurrency(activity.availableText).replace("￥", "") + "元");
                            // An empty or "null" limit shows "0.00元" instead of being formatted.
                            if ((TextUtils.isEmpty(activity.limitText)) || (activity.limitText.equals("null"))) {
                                activity.limitNumberView.setText("0.00元");
                            } else {
                                activity.limitNumberView.setText(CommonUtils.formatCurrency(activity.limitText).replace("￥", "") + "元");
                            }

                            activity.profitDateView.setText(incomeDate);
                            // toString() of a JSON null is "null", so unusedDefault keeps its old
                            // value when the protocol is missing or null.
                            if ((data.has("autoTransferProtocol")) && (!data.get("autoTransferProtocol").toString().equals("null"))) {
                                activity.unusedDefault = data.getString("autoTransferProtocol");
                            }

                            // getJSONObject throws when "currentbaoproject" is missing or not an
                            // object. The labels above then stay updated while the begin label
                            // does not.
                            JSONObject project = data.getJSONObject("currentbaoproject");
                            if (project != null) {
                                CurrentBaoProject projectInfo = new CurrentBaoProject();
                                activity.beginText = project.optString("numMinAmount");
                                projectInfo.setIncreaseAmount(project.optString("numIncrease"));
                                // The label is the formatted minimum with "元", then the formatted
                                // increment inside the fixed phrase; both drop the "￥" sign.
                                activity.beginNumberView.setText(CommonUtils.formatCurrency(activity.beginText).replace("￥", "") + "元  以" + CommonUtils
                                        .formatCurrency(projectInfo.getIncreaseAmount()).replace("￥", "") + "整数倍累加");
                            }

                            return;
                        }

                        return;
                    }

                    // data missing calls dismissLoading() again; a non-zero code shows nothing.
                    activity.dismissLoading();
                    return;
                }

                return;
            }
        } catch (Exception e) {
            // A non-JSON body or the project exception above lands here and hides loading once
            // more.
            activity.dismissLoading();
            e.printStackTrace();
        }
    }
}
