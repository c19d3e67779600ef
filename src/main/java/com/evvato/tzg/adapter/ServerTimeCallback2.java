/*
 * Receives the server-time reply for a countdown request. On code 0 it stores the server's
 * millisecond clock and a formatted date in AppConstants, then passes the remembered target time
 * to the handler as a what-1 message. If parsing fails, it falls back to the device clock and
 * still notifies the handler. A reply with any other code, or a failed request, changes nothing
 * and starts no countdown.
 */
package com.evvato.tzg.adapter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.utils.AppConstants;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

class ServerTimeCallback2 extends RequestCallBack<String> {
    final FinancialProductAdapter2 adapter;
    final Handler handler;
    /**
     * Holds the countdownMillis value passed in by the adapter. It is sent under the "startTime"
     * key, and CountdownHandler2 subtracts sServerTime from it.
     */
    final Long startTime;

    ServerTimeCallback2(final FinancialProductAdapter2 adapter, final Handler handler, final Long startTime) {
        this.adapter = adapter;
        this.handler = handler;
        this.startTime = startTime;
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public void onSuccess(final ResponseInfo<String> responseInfo) {
        // This date text is only for sServerDate. The countdown itself uses sServerTime in
        // milliseconds.
        final SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy年MM月dd日");
        try {
            final JSONObject resultObj = new JSONObject(responseInfo.result);

            if (resultObj.has("code") && (resultObj.getInt("code") == 0)) {
                // data must be a numeric string of milliseconds; a missing or non-numeric value
                // jumps to the catch block.
                AppConstants.sServerTime = Long.parseLong(resultObj.getString("data"));
                AppConstants.sServerDate = simpleFormat.format(new Date(AppConstants.sServerTime));
                if (this.handler != null) {
                    final Message msg = new Message();
                    msg.what = 1;
                    final Bundle data = new Bundle();
                    data.putLong("startTime", this.startTime);
                    msg.setData(data);
                    // handleMessage is called directly, so the countdown is set up synchronously
                    // inside this callback instead of being queued on the handler's looper.
                    this.handler.handleMessage(msg);
                }
            }
        } catch (final Exception ex) {
            // When parsing fails, the device clock is used as server time, so a malformed JSON
            // body still starts the countdown against System.currentTimeMillis().
            AppConstants.sServerTime = System.currentTimeMillis();
            AppConstants.sServerDate = simpleFormat.format(new Date(AppConstants.sServerTime));
            if (this.handler != null) {
                final Message msg = new Message();
                msg.what = 1;
                final Bundle data = new Bundle();
                data.putLong("startTime", this.startTime);
                msg.setData(data);
                this.handler.handleMessage(msg);
            }
            ex.printStackTrace();
        }
    }

    /**
     * A failed request leaves sServerTime at its previous value and sends no message.
     */
    @Override
    public void onFailure(final HttpException error, final String message) {
    }
}
