/*
 * Receives the payment result message on the unbound-card recharge screen and either moves to the
 * success screen or lets the user retry. For message code 1 it parses msg.obj as JSON. A ret_code
 * of "0000" opens RechargeSucceedActivity with the order number from activity.chargeInfo, the
 * amount, the current device time and the screen's extras, then finishes the activity. Any other
 * code, a parse error or any other message code re-enables confirmButton.
 */
package com.evvato.tzg.recharge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

class PayResultHandler extends Handler {

    final RechargeNoBindActivity activity;

    PayResultHandler(RechargeNoBindActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public void handleMessage(Message msg) {
        // msg.obj must be a String or null; any other type throws here, before the switch and
        // outside the try.
        String string = (String) msg.obj;
        switch (msg.what) {
        case 1:// pay
            try {
                JSONObject jsonObject = new JSONObject(string);
                // ret_code is compared as text, so a numeric 0 or "0" does not count as success.
                if (jsonObject.has("ret_code")
                        && jsonObject.getString("ret_code").equals("0000")) {
                    Intent intent = new Intent(activity,
                            RechargeSucceedActivity.class);
                    intent.putExtra("orderNum", activity.chargeInfo.getNoOrder());
                    intent.putExtra("amount", activity.rechargeAmount);
                    // The recharge time sent on is the device's local time when the result
                    // arrives, formatted with a 24-hour clock.
                    Date currentTime = new Date();
                    SimpleDateFormat formatter = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    String dateString = formatter.format(currentTime);
                    intent.putExtra("dtRechargeStr", dateString);
                    intent.putExtra("bidType", activity.extraId);
                    intent.putExtra("fromId", activity.sourceId);
                    // The url extra is added only when the activity has one.
                    if(activity.url != null){
                        intent.putExtra("url", activity.url);
                    }
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    // A failed payment re-enables the button and shows the payment reply's
                    // "ret_msg".
                    activity.confirmButton.setEnabled(true);
                    activity.showToast(jsonObject.getString("ret_msg"));
                }
            } catch (Exception e) {
                activity.confirmButton.setEnabled(true);
                e.printStackTrace();
            }
            break;
        default:
            activity.confirmButton.setEnabled(true);
            break;
        }

        super.handleMessage(msg);
    }

}
