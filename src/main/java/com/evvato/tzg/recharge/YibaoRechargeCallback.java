/*
 * Handles the reply to the verification-code request from YibaoRechargeActivity. Both callbacks
 * first re-enable the obtain-code button and hide loading. On success the request id and order id
 * from data are stored on the activity, and the countdown timer is started. Failure handling
 * matches the other recharge callbacks: 401 shows login, and a connect timeout shows the network
 * tip.
 */
package com.evvato.tzg.recharge;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;

import org.json.JSONObject;

class YibaoRechargeCallback extends RequestCallBack<String> {

  final YibaoRechargeActivity activity;

  YibaoRechargeCallback(final YibaoRechargeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onFailure(final HttpException error, final String msg) {
    activity.obtainCodeButton.setEnabled(true);
    activity.dismissLoading();

    if (error.getExceptionCode() == 401) {
      activity.goToLogin();
    } else if (msg != null && msg.contains("ConnectTimeoutException")) {
      activity.showCustomToast(activity.getResources().getString(R.string.net_ungelivable_tip));
    }
  }

  @Override
  public void onSuccess(final ResponseInfo<String> responseInfo) {
    activity.obtainCodeButton.setEnabled(true);
    activity.dismissLoading();

    try {
      final JSONObject all = new JSONObject(responseInfo.result);
      if (all.has("code")) {
        if (all.getInt("code") == 0) {
          final JSONObject object = all.getJSONObject("data");
          // Each id is copied only when present and not the JSON null text. An id kept from an
          // earlier reply therefore stays in place and can satisfy the null check below.
          if (object.has("requestid") && !object.getString("requestid").equals("null")) {
            activity.requestId = object.getString("requestid");
          }
          if (object.has("orderid") && !object.getString("orderid").equals("null")) {
            activity.orderId = object.getString("orderid");
          }
          if (activity.requestId == null && activity.orderId == null) {
            activity.showToast(all.getString("errorMsg"));
          } else {
            // The timer is created on the first success and reused by later requests.
            if (activity.obtainCodeTimer == null) {
              activity.obtainCodeTimer = activity.new ObtainCodeTimer(60 * 1000, 1000);
            }
            activity.obtainCodeTimer.start();
          }
        } else {
          activity.showToast(all.getString("msg"));
        }
      }
    } catch (final Exception e) {
      // Any parse error shows the network tip, including a missing top-level errorMsg on the
      // branch above.
      e.printStackTrace();
      activity.showCustomToast(activity.getResources().getString(R.string.net_ungelivable_tip));
    }
  }
}
