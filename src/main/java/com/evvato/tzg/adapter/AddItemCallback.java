/*
 * Handles the server reply to a request that adds a product. A reply whose code is 0 marks the
 * tapped button as added and disables it, and any other code shows the reply's "msg". Toasts go
 * through the static activity in FinancialProductAdapter2, so that field must be set before the
 * reply arrives.
 */
package com.evvato.tzg.adapter;

import android.view.View;

import com.evvato.tzg.R;

import org.json.JSONObject;

class AddItemCallback extends com.lidroid.xutils.http.callback.RequestCallBack<String> {

    final FinancialProductAdapter2 page;
    final View view;

    AddItemCallback(FinancialProductAdapter2 page, View view) {
        this.page = page;
        this.view = view;
    }

    @Override
    public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
        // The network tip is shown only for a failure that is not a 401 and whose message mentions
        // a connect timeout; every other failure is silent.
        if (error.getExceptionCode() != 401
                && msg != null
                && msg.contains("ConnectTimeoutException")) {

            FinancialProductAdapter2.activity.showCustomToast(FinancialProductAdapter2.activity.getResources().getString(R.string.net_ungelivable_tip));
        }
    }

    @Override
    public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> rsp) {
        try {
            JSONObject jObject = new JSONObject(rsp.result);
            // A reply without "code" changes nothing, and a body that is not JSON is caught below
            // and only printed.
            if (jObject.has("code")) {
                int code = jObject.getInt("code");
                if (code == 0) {
                    view.setBackgroundResource(R.drawable.already_add);
                    view.setEnabled(false);
                    FinancialProductAdapter2.activity.showToast(FinancialProductAdapter2.activity.getResources().getString(R.string.add_message_notification));
                } else {
                    FinancialProductAdapter2.activity.showToast(jObject.getString("msg"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
