/*
 * Handles the reply to the request that deletes all messages. On code 0 it empties the activity's
 * shared messages list, notifies the adapter and shows noMessageLayout instead of messageList. Any
 * other code shows the server's msg.
 */
package com.evvato.tzg.myaccount;

import android.view.View;

import com.evvato.tzg.R;

import org.json.JSONObject;

class MessageListClearCallback extends com.lidroid.xutils.http.callback.RequestCallBack<String> {

    final MessageListActivity activity;

    MessageListClearCallback(MessageListActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {

        activity.dismissLoading();

        // A 401 code sends the user to login and a connect timeout shows the network toast. Other
        // failures only dismiss the loading indicator.
        if (error.getExceptionCode() == 401) {

            activity.goToLogin();

        }else if (msg != null && msg.contains("ConnectTimeoutException")) {

            activity.showCustomToast(activity.getResources().getString(R.string.net_ungelivable_tip));
        }

    }

    @Override
    public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {

        activity.dismissLoading();

        try {

            JSONObject result = new JSONObject(responseInfo.result);

            if(result.has("code")){

                if (result.getInt("code") == 0){//成功

                    // If adapter is null, notifyDataSetChanged throws and is caught here. By then
                    // messages has already been cleared, but the visibility of the two layouts is
                    // left unchanged.
                    try {

                        activity.messages.clear();
                        activity.adapter.notifyDataSetChanged();
                        activity.noMessageLayout.setVisibility(View.VISIBLE);
                        activity.messageList.setVisibility(View.GONE);

                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                }else

                    activity.showToast(result.getString("msg"));
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
