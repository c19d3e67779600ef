/*
 * Handles the reply for the message list and fills activity.messages with Message2 objects parsed
 * from the "data" array. It creates the MessageAdapter the first time and afterwards only notifies
 * it. The refresh view is finished on both the success and failure paths. Failures, non-zero
 * codes, a null "data" and parse errors show noMessageLayout and hide messageList.
 */
package com.evvato.tzg.myaccount;

import android.view.View;

import com.evvato.tzg.R;
import com.evvato.tzg.adapter.MessageAdapter;
import com.evvato.tzg.models.Message2;

import org.json.JSONArray;
import org.json.JSONObject;

class MessageListLoadCallback extends com.lidroid.xutils.http.callback.RequestCallBack<String> {

    final MessageListActivity activity;

    MessageListLoadCallback(MessageListActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {

        // The empty layout is shown before the failure is classified, so even a 401 or a timeout
        // leaves the list hidden.
        activity.noMessageLayout.setVisibility(View.VISIBLE);
        activity.messageList.setVisibility(View.GONE);
        activity.dismissLoading();
        activity.finishRefreshDelayed(activity.messageList);

        if (error.getExceptionCode() == 401) {

            activity.goToLogin();

        } else if (msg != null && msg.contains("ConnectTimeoutException")) {

            activity.showCustomToast(activity.getResources().getString(R.string.net_ungelivable_tip));
        }
    }

    @Override
    public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {

        activity.dismissLoading();
        activity.finishRefreshDelayed(activity.messageList);

        try {

            JSONObject result = new JSONObject(responseInfo.result);

            if(result.has("code")){

                if (result.getInt("code") == 0){//成功

                    // optJSONArray returns null both when "data" is missing and when it is not an
                    // array, for example a JSON null. Both cases are treated as no messages.
                    JSONArray data = result.optJSONArray("data");

                    if(data != null){//列表不为空

                        // Rows are appended to whatever messages already holds; nothing here
                        // clears it first. An empty array adds nothing, and the empty layout is
                        // not shown in that case.
                        for (int i = 0, k = data.length(); i < k; i++) {

                            JSONObject optObject = data.getJSONObject(i);
                            Message2 message = new Message2();

                            // Every field uses an opt getter, defaulting to 0 or an empty string,
                            // so a row with missing keys is still added.
                            message.setId(optObject.optInt("id"));
                            message.setManageId(optObject.optString("imanageId"));
                            message.setLoginAccountId(optObject.optInt("iloginAccountId"));
                            message.setTitle(optObject.optString("vcTitle"));
                            message.setSubTitle(optObject.optString("vcSubTitle"));
                            message.setContent(optObject.optString("vcContent"));
                            message.setPublishTime(optObject.optLong("dtPublish"));
                            message.setPublishTimeStr(optObject.optString("dtPublishStr"));
                            message.setState(optObject.optInt("istate"));
                            message.setMode(optObject.optInt("imode"));

                            activity.messages.add(message);
                        }

                        // The adapter is built over the activity's own messages list, so later
                        // appends only need notifyDataSetChanged.
                        if(activity.adapter == null){

                            activity.adapter = new MessageAdapter(activity, activity.messages);
                            activity.messageList.setAdapter(activity.adapter);

                        }else{

                            activity.adapter.notifyDataSetChanged();
                        }

                    }else{

                        activity.noMessageLayout.setVisibility(View.VISIBLE);
                        activity.messageList.setVisibility(View.GONE);
                    }

                }else{

                    activity.noMessageLayout.setVisibility(View.VISIBLE);
                    activity.messageList.setVisibility(View.GONE);
                    // If msg is missing, getString throws, and the catch sets the same visibility
                    // again.
                    activity.showToast(result.getString("msg"));
                }
            }

        } catch (Exception e) {

            // Any messages appended before the exception stay in the list even though the list is
            // hidden.
            activity.noMessageLayout.setVisibility(View.VISIBLE);
            activity.messageList.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }
}
