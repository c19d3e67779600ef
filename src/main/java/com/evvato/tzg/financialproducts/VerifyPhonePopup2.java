/*
 * Verifies the phone for SwitchToActivity before the transaction password step. It shows the
 * stored number masked and sends a code request when the obtain button is tapped. On confirm it
 * stores the typed code in host.passwordText and moves to TransactionPasswordPopup2, while the
 * close icon goes back to SwitchConfirmPopup. The reply goes to SendCodeCallback2, which reads
 * host and countDownTimer from this sheet and starts the CodeCountDownTimer that locks the obtain
 * button while it runs.
 */
package com.evvato.tzg.financialproducts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.evvato.tzg.R;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;

import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONObject;

public class VerifyPhonePopup2 extends PopupWindow implements OnClickListener
{
	SwitchToActivity host;
	private Button obtainButton;
	private Button confirmButton;
	private EditText codeInput;
	CodeCountDownTimer countDownTimer;
	private RelativeLayout bottomLayout;
	
	public VerifyPhonePopup2(Activity context)
	{
		super(context);
		host =  (SwitchToActivity)context;
		initView(context);
	}
	
	@SuppressLint("InflateParams")
	private void initView(Context context)
	{
		View contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_verify_phone, null);
		TextView phoneView = (TextView) contentView.findViewById(R.id.tvPhone);
		String account = CommonUtils.getString2("phoneNumber", null);
		// An 11-character number keeps its first three and last four characters, so "12345678901"
		// shows as "123****8901". A shorter string throws in substring and leaves the text as the
		// layout has it. Characters past index 10 are dropped, and a null number leaves the text
		// unchanged.
		if (account != null)
		{
			try
			{
				String partFrom = account.substring(0, 3);
				String partTo = account.substring(7, 11);
				phoneView.setText(partFrom + "****" + partTo);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		View closeView = contentView.findViewById(R.id.ivDismiss);
		closeView.setOnClickListener(this);
		
		bottomLayout = (RelativeLayout) contentView.findViewById(R.id.rlBottom);
		LayoutParams layout = bottomLayout.getLayoutParams();
		layout.height = host.popupHeight;
		bottomLayout.setLayoutParams(layout);
		
		obtainButton = (Button)contentView.findViewById(R.id.btObtain);
		obtainButton.setOnClickListener(this);
		confirmButton = (Button)contentView.findViewById(R.id.btConfirm);
		confirmButton.setOnClickListener(this);
		
		codeInput = (EditText)contentView.findViewById(R.id.etVerifyCode);
		
		setContentView(contentView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(null);
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.ivDismiss:
			host.confirmPopup = new SwitchConfirmPopup(host);
			host.confirmPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
			host.confirmPopup.showAtLocation(host.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			dismiss();
			break;
		case R.id.btConfirm:
			// Only an empty field is turned away with a toast; any other input is stored on the
			// host as typed.
			if(codeInput.getText().toString().length() == 0)
			{
				host.showToast(host.getResources().getString(R.string.input_verify_code));
			}
			else
			{
				 host.passwordText = codeInput.getText().toString();
				 host.passwordPopup = new TransactionPasswordPopup2(host);
				 host.passwordPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
				 host.passwordPopup.showAtLocation(host.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
				 dismiss();
			}
			break;
		case R.id.btObtain:
			// With no network nothing happens. Otherwise the loading dialog opens before
			// requestVerifyCode, whose callbacks close it.
			if (host.isNetworkAvailable(host))
			{
				host.showLoadingDialog(R.string.loading);
				requestVerifyCode();
			}
			break;
		default:
			break;
		}
	}
	
	private void requestVerifyCode()
	{
		// With no current account the method returns without sending, and nothing here closes the
		// loading dialog the caller opened.
		if (AppConstants.sCurrentAccount != null)
		{
			HttpUtils httpUtils = new HttpUtils();
			// The cookie store is static and made once, so every request configured with it shares
			// the same cookies.
			if (AppConstants.sCookieStore == null)
			{
				AppConstants.sCookieStore = new BasicCookieStore();
			}
			httpUtils.configCookieStore(AppConstants.sCookieStore);
			
			JSONObject jsonObject = new JSONObject();
			try
			{
				// The body holds the account phone and the module name, and
				// CommonUtils.buildRequestParams turns it into the request parameters.
				jsonObject.put("phone", AppConstants.sCurrentAccount.getPhone());
				jsonObject.put("module", "upFastPayPassword");
				RequestParams requestParams = CommonUtils.buildRequestParams(jsonObject, host);
				
				httpUtils.send(HttpMethod.POST, "https://api.example/dynamicValidateCode/send", requestParams, new SendCodeCallback2(this));
			}
			catch (Exception e)
			{
				// A failure while building the request also calls host.dismissLoading, as the
				// failure callback does.
				host.dismissLoading();
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * This is a non-static inner class so it can update obtainButton and read host, and
	 * SendCodeCallback2 creates it with owner.new.
	 */
	class CodeCountDownTimer extends CountDownTimer
	{
		public CodeCountDownTimer(long millisInFuture, long countDownInterval) 
		{
		    super(millisInFuture, countDownInterval);
		}
		
		@Override
		public void onFinish()
		{
		    // When the countdown ends, the button is enabled again with the blue4 colour and the
		    // repeat3 label.
		    obtainButton.setTextColor(host.getResources().getColor(R.color.blue4));
		    obtainButton.setText(host.getResources().getString(R.string.repeat3));
		    obtainButton.setEnabled(true);
		}
		
		@Override
		public void onTick(long millisUntilFinished)
		{
		    // Each tick disables the button and shows the whole seconds left, so 59400 ms shows
		    // 59.
		    obtainButton.setEnabled(false);
		    obtainButton.setTextColor(host.getResources().getColor(R.color.gray));
		    obtainButton.setText(host.getResources().getString(R.string.repeat) + "(" + millisUntilFinished/1000 + ")");
		}
	}
}
