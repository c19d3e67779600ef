/*
 * Reacts to an add-product reply the same way AddItemCallback does. On code 0 it swaps the button
 * to the already-added drawable, disables it and shows the notification string, and on any other
 * code it shows the server's "msg". The toasts go through FinancialProductAdapter2's static
 * activity.
 */
package com.evvato.tzg.adapter;

import android.view.View;

import com.evvato.tzg.R;

import org.json.JSONObject;

class AddItemRetryCallback extends com.lidroid.xutils.http.callback.RequestCallBack<String> {

    final FinancialProductAdapter2 page;
    final View view;

    AddItemRetryCallback(FinancialProductAdapter2 page, View view) {
        this.page = page;
        this.view = view;
    }

    @Override
    public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
        // Only a timeout failure that is not a 401 reaches the user, and it does so as the network
        // tip.
        if (error.getExceptionCode() != 401
                && msg != null
                && msg.contains("ConnectTimeoutException"))
            FinancialProductAdapter2.activity.showCustomToast(FinancialProductAdapter2.activity.getResources().getString(R.string.net_ungelivable_tip));

    }

    @Override
    public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> rsp) {
        try {
            JSONObject jObject = new JSONObject(rsp.result);
            // Without a "code" key nothing happens, and a parse error is caught and printed.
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
