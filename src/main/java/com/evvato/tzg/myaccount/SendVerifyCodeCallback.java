/*
 * Handles the server's reply to a verification-code request for
 * WithDrawImproveInformationActivity, reading and writing that activity's fields directly. Both
 * paths first dismiss the loading indicator. A reply whose code is 0 shows a sent notice and
 * starts the activity's countDownTimer without re-enabling sendCodeButton. Every other outcome
 * re-enables the button so the user can retry: failures, unparseable bodies and replies without a
 * code key.
 */
package com.evvato.tzg.myaccount;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;

import org.json.JSONObject;

class SendVerifyCodeCallback extends RequestCallBack<String>
{
    final WithDrawImproveInformationActivity activity;
    
    SendVerifyCodeCallback(WithDrawImproveInformationActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onFailure(HttpException error, String msg)
    {
        activity.dismissLoading();
        activity.sendCodeButton.setEnabled(true);
        // Only a connect timeout produces a toast; any other failure just re-enables the button
        // silently.
        if (msg != null && msg.contains("ConnectTimeoutException"))
        {
            activity.showCustomToast(activity.getResources().getString(R.string.net_ungelivable_tip));
        }
    }
    
    @Override
    public void onSuccess(ResponseInfo<String> responseInfo)
    {
        activity.dismissLoading();
        
        try
        {
            JSONObject tempJSON = new JSONObject(responseInfo.result);
            if (tempJSON.has("code"))
            {
                int code = tempJSON.getInt("code");
                if (code == 0)
                {
                    activity.showToast(activity.getResources().getString(R.string.alreday_send_verify_code));
                    activity.countDownTimer.start();
                }
                else
                {
                    activity.sendCodeButton.setEnabled(true);
                    String msg = tempJSON.getString("msg");
                    activity.showToast(msg);
                }
            }
            else
            {
                // A reply without a code key brings the button back but shows nothing.
                activity.sendCodeButton.setEnabled(true);
            }
            
        }
        catch (Exception e)
        {
            activity.sendCodeButton.setEnabled(true);
            e.printStackTrace();
        }
        
    }
}
