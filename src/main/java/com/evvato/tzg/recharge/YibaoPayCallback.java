/*
 * Receives the result of the payment submission from YibaoRechargeActivity and routes the user to
 * a result screen. Both callbacks first re-enable the next button and hide loading. The success
 * path checks the top-level code and then the data object, which holds either a recharge record or
 * an errorCode. Each path that leaves the form starts the next activity and then finishes this
 * one.
 */
package com.evvato.tzg.recharge;

import android.content.Intent;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONObject;

class YibaoPayCallback extends RequestCallBack<String> {

  final YibaoRechargeActivity activity;

  YibaoPayCallback(final YibaoRechargeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onFailure(final HttpException error, final String msg) {
    activity.nextButton.setEnabled(true);
    activity.dismissLoading();

    // HTTP 401 shows login. A connect or socket timeout goes to RechargeSuccessActivity, the same
    // screen used for yeepayresult "2", and not to the error screen.
    if (error.getExceptionCode() == 401) {
      activity.goToLogin();
    } else if (msg != null
        && (msg.contains("ConnectTimeoutException") || msg.contains("SocketTimeoutException"))) {
      final Intent intent = new Intent(activity, RechargeSuccessActivity.class);
      intent.putExtra("bidType", activity.productType);
      intent.putExtra("fromId", activity.fromId);
      if (activity.url != null) {
        intent.putExtra("url", activity.url);
      }
      activity.startActivity(intent);
      activity.finish();
    }
  }

  @Override
  public void onSuccess(final ResponseInfo<String> responseInfo) {
    activity.nextButton.setEnabled(true);
    activity.dismissLoading();

    try {
      final JSONObject all = new JSONObject(responseInfo.result);

      if (all.has("code")) {
        if (all.getInt("code") == 0) {
          final JSONObject object = all.getJSONObject("data");
          // With a recharge record, yeepayresult picks the screen. "1" passes the bill code,
          // amount and recharge time to RechargeSucceedActivity. "2" opens
          // RechargeSuccessActivity. Any other value opens RechargeErrorActivity with errorMsg.
          if (object.has("recharge") && object.getJSONObject("recharge") != null) {
            String result = object.getString("yeepayresult");
            Intent intent = null;
            if (result.equals("1")) { // 充值成功
              intent = new Intent(activity, RechargeSucceedActivity.class);
              intent.putExtra("orderNum",
                  object.getJSONObject("recharge").getString("vcBillCode"));
              intent.putExtra("amount", activity.amount);
              intent.putExtra("dtRechargeStr",
                  object.getJSONObject("recharge").getString("dtRechargeStr"));
            } else if (result.equals("2")) {
              intent = new Intent(activity, RechargeSuccessActivity.class);
            } else { // 充值失败
              intent = new Intent(activity, RechargeErrorActivity.class);
              intent.putExtra("errorReason", object.getString("errorMsg"));
            }
            intent.putExtra("bidType", activity.productType);
            intent.putExtra("fromId", activity.fromId);
            if (activity.url != null) {
              intent.putExtra("url", activity.url);
            }
            activity.startActivity(intent);
            activity.finish();
          } else if (object.has("errorCode")
              && !object.getString("errorCode").equals("null")) {
            // The check against the text "null" is needed because org.json's getString returns
            // that text for a JSON null. Codes in this list only show a toast and keep the user on
            // the form; any other code opens the error screen.
            final String errorCode = object.getString("errorCode");
            if (errorCode.equals("600116") || errorCode.equals("600121") || errorCode.equals("600122")
                || errorCode.equals("600123") || errorCode.equals("600124") || errorCode.equals("600148")
                || errorCode.equals("600307") || errorCode.equals("600308") || errorCode.equals("600309")
                || errorCode.equals("600310") || errorCode.equals("600311")) {
              activity.showToast(object.getString("errorMsg"));
            } else {
              Intent intent = new Intent(activity, RechargeErrorActivity.class);
              intent.putExtra("bidType", activity.productType);
              intent.putExtra("errorReason", object.getString("errorMsg"));
              activity.startActivity(intent);
              activity.finish();
            }
          }
        } else {
          // A nonzero top-level code also opens the error screen, but its message comes from the
          // top-level msg, not from data.
          Intent intent = new Intent(activity, RechargeErrorActivity.class);
          intent.putExtra("bidType", activity.productType);
          intent.putExtra("errorReason", all.getString("msg"));
          activity.startActivity(intent);
          activity.finish();
        }
      }
    } catch (final Exception e) {
      // Parse errors are only logged. The button and loading indicator were reset before the try,
      // so the form stays usable.
      e.printStackTrace();
    }
  }
}
