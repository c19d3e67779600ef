/*
 * Handles the server reply to a request made from RechargeNoBindActivity. On failure it hides the
 * loading indicator, then sends the user to login on HTTP 401 or shows a network tip on a connect
 * timeout. On success with code 0 it parses the user info and refreshes the card info; any other
 * code is shown to the user as the server's msg.
 */
package com.evvato.tzg.recharge;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;
import com.evvato.tzg.utils.UserInfoParser;

import org.json.JSONObject;

class RechargeNoBindCallback extends RequestCallBack<String> {

  final RechargeNoBindActivity activity;

  RechargeNoBindCallback(final RechargeNoBindActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onFailure(final HttpException error, final String msg) {
    activity.dismissLoading();

    if (error.getExceptionCode() == 401) {
      activity.goToLogin();
    } else if (msg != null && msg.contains("ConnectTimeoutException")) {
      activity.showCustomToast(activity.getResources().getString(R.string.net_ungelivable_tip));
    }
  }

  @Override
  public void onSuccess(final ResponseInfo<String> responseInfo) {
    try {
      final JSONObject object = new JSONObject(responseInfo.result);

      // The loading indicator is dismissed only when the reply has a code key or parsing throws,
      // so a reply without code leaves it showing.
      if (object.has("code")) {
        activity.dismissLoading();
        if (object.getInt("code") == 0) {
          UserInfoParser.parseUserInfo(object, activity);
          activity.refreshCardInfo();
        } else {
          activity.showToast(object.getString("msg"));
        }
      }
    } catch (final Exception e) {
      activity.dismissLoading();
      e.printStackTrace();
    }
  }
}
