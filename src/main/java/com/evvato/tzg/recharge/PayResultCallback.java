/*
 * Handles a reply that carries user account data for the bound-card recharge screen. A zero code
 * parses that data into the activity and redraws its card information; any other code shows the
 * server's "msg". Failures dismiss loading, go to login on HTTP 401 and show a network toast on a
 * connect timeout.
 */
package com.evvato.tzg.recharge;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;
import com.evvato.tzg.utils.UserInfoParser;

import org.json.JSONObject;

class PayResultCallback extends RequestCallBack<String> {

    final RechargeActivity activity;

    PayResultCallback(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(HttpException arg0, String arg1) {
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
        try {
            JSONObject jsonObject = new JSONObject(arg0.result);
            // Replies without a "code" key are ignored.
            if(jsonObject.has("code")){
                if(jsonObject.getInt("code") == 0){
                    // User info is refreshed from the response before the card holder info is shown.
                    UserInfoParser.parseUserInfo(jsonObject, activity);
                    activity.refreshCardInfo();
                }else {
                    activity.showToast(jsonObject.getString("msg"));
                }
            }
        } catch (Exception e) {
            // dismissLoading is called only on the exception path in onSuccess.
            activity.dismissLoading();
            e.printStackTrace();
        }
    }

}
