/*
 * Handles the reply to the final withdrawal submission on WithDrawImproveInformationActivity. On
 * code 0 it opens WithDrawSuccessActivity with the amount, the fee, the amount actually credited
 * and today's count, then finishes the form. On every other outcome it re-enables confirmButton so
 * the user can submit again.
 */
package com.evvato.tzg.myaccount;

import android.content.Intent;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;

import org.json.JSONObject;

class WithDrawSubmitCallback extends RequestCallBack<String>
{
    final WithDrawImproveInformationActivity activity;
    
    WithDrawSubmitCallback(WithDrawImproveInformationActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onFailure(HttpException error, String msg)
    {
        activity.dismissLoading();
        activity.confirmButton.setEnabled(true);
        // The button is re-enabled before the 401 check, even though the user is then sent to
        // login.
        if (error.getExceptionCode() == 401)
        {
            activity.goToLogin();
        }
        else if (msg != null && msg.contains("ConnectTimeoutException"))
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
                    //提现成功
                    Intent intent = new Intent(activity, WithDrawSuccessActivity.class);
                    intent.putExtra("withdraw_amount", activity.withdrawAmount);
                    intent.putExtra("fee", activity.fee);
                    
                    //今天非首次提现，实到账金额为输入的金额-手续费用
                    if (!activity.todayCash.equals("0"))
                    {
                        // After the first withdrawal of the day the fee is deducted. Example:
                        // todayCash "1", withdrawAmount "1,000.00" and fee 2.0 give 1000.0 - 2.0 =
                        // 998.0; with todayCash "0" the full 1000.0 is passed.
                        intent.putExtra("actualAmount", (Double.parseDouble(activity.withdrawAmount.replace(",", "")) - activity.fee));
                    }
                    else
                    {
                        intent.putExtra("actualAmount", (Double.parseDouble(activity.withdrawAmount.replace(",", ""))));
                    }
                    
                    intent.putExtra("todayCash", activity.todayCash);
                    
                    activity.startActivity(intent);
                    activity.finish();
                }
                else
                {
                    activity.confirmButton.setEnabled(true);
                    String msg = tempJSON.getString("msg");
                    activity.showToast(msg);
                }
            }
            else
            {
                // A reply without a code key re-enables the button but shows no message.
                activity.confirmButton.setEnabled(true);
            }
            
        }
        catch (Exception e)
        {
            // Three cases land here and only re-enable the button: a parse failure, a null
            // todayCash, or an unparseable amount.
            activity.confirmButton.setEnabled(true);
            
            e.printStackTrace();
        }
        
    }
}
