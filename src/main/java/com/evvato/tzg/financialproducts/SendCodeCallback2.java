/*
 * Handles the reply to the verify-code request sent by VerifyPhonePopup2, and it closes the host's
 * loading dialog on both outcomes.
 */
package com.evvato.tzg.financialproducts;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONObject;

class SendCodeCallback2 extends RequestCallBack<String> 
{
	final VerifyPhonePopup2 owner;
	
	SendCodeCallback2(VerifyPhonePopup2 paramVerifyPhonePopup)
	{
		owner = paramVerifyPhonePopup;
	}

	@Override
	public void onFailure(HttpException error, String errorMsg) 
	{
		owner.host.dismissLoading();
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) 
	{
		owner.host.dismissLoading();
		try
		{
			JSONObject obj = new JSONObject(responseInfo.result);
			if(obj.has("code"))
			{
				// Code 0 starts a countdown of 60000 ms that ticks every 1000 ms. The timer is
				// made once per popup and restarted on later successes, and a reply without a code
				// key only closes the dialog.
				if(obj.getInt("code") == 0)
				{
					if (owner.countDownTimer == null)
					{
						owner.countDownTimer = owner.new CodeCountDownTimer(60000, 1000);
					}
					owner.countDownTimer.start();
				}
				else
				{
					owner.host.showToast(obj.getString("msg"));
				}
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
