/*
 * Handles the reply to a repeated charge request sent from the confirmation dialog. Both outcomes
 * first re-enable the send button and dismiss loading. On a zero code it stores any order id and
 * request id from "data" and restarts the 60-second resend countdown, or shows the server's
 * "errorMsg" when no id is known. Failures go to login on HTTP 401 and show a network toast on a
 * connect timeout.
 */
package com.evvato.tzg.recharge;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;

import org.json.JSONObject;

class SendCodeCallback extends RequestCallBack<String> {
    
    final RechargeActivity activity;
    
    SendCodeCallback(RechargeActivity activity){
        this.activity = activity;
    }

    @Override
    public void onFailure(HttpException arg0, String arg1) {
        // sendCodeButton is set when RechargeOrderCallback opens the dialog, so it must exist
        // before this request is made.
        activity.sendCodeButton.setEnabled(true);
        activity.dismissLoading();
        if (arg0.getExceptionCode() == 401) {
            activity.goToLogin();
        } else if (arg1 != null) {
            if (arg1.contains("ConnectTimeoutException")) {
                activity.showCustomToast(activity.getResources().getString(
                        R.string.net_ungelivable_tip));
            }
        }
    }

    @Override
    public void onSuccess(ResponseInfo<String> arg0) {
        activity.sendCodeButton.setEnabled(true);
        activity.dismissLoading();
        try {
            JSONObject jsonObject = new JSONObject(arg0.result);
            if(jsonObject.has("code")){
                if(jsonObject.getInt("code") == 0){
                    JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                    // An id is stored only when present and not "null"; otherwise the earlier
                    // value stays on the activity.
                    if(jsonObject2.has("orderid") && !jsonObject2.getString("orderid").equals("null")){
                        activity.orderId = jsonObject2.getString("orderid");
                    }
                    if(jsonObject2.has("requestid") && !jsonObject2.getString("requestid").equals("null")){
                        activity.requestId = jsonObject2.getString("requestid");
                    }
                    // Ids kept from the first order reply also satisfy this check.
                    if(activity.orderId != null || activity.requestId != null){
                        if(activity.sendCodeTimer == null){
                            // The timer is built with a 60,000 ms total and 1,000 ms ticks only if
                            // the dialog flow has not made one yet.
                            activity.sendCodeTimer = activity.new SendCodeTimer(1000 * 60, 1000);
                        }
                        activity.sendCodeTimer.start();
                    }else{
                        String msg = jsonObject.getString("errorMsg");
                        activity.showToast(msg);
                    }
                }else{
                    activity.showToast(jsonObject.getString("msg"));
                }
            }
        } catch (Exception e) {
            // Exceptions are only logged; the countdown is not restarted.
            e.printStackTrace();
        }
    }

}
