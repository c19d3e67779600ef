/*
 * Shows the phone-verification step for a SubjectDetailActivity as a full-screen popup with a
 * masked phone number, an obtain button and a code field. Obtain shows loading and posts a code
 * request; SubjectSendCodeCallback clears the loading view and starts the CodeCountDownTimer.
 * Confirm stores the code on the activity and opens the set-password popup. Close goes back to the
 * transaction-password popup.
 */
package com.evvato.tzg.financialproducts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class SubjectVerifyPhonePopup extends PopupWindow implements View.OnClickListener{
	
	private Button obtainButton;
	private Button confirmButton;
	private EditText codeInput;
	private RelativeLayout bottomLayout;
	/**
	 * 倒计时计时器
	 */
	CodeCountDownTimer timer;

	/**
	 * Package-private so SubjectSendCodeCallback can dismiss loading and show toasts through it.
	 */
	SubjectDetailActivity activity;
	
	/**
	 * The context must be a SubjectDetailActivity, because initView reads popupHeight from it.
	 */
	public SubjectVerifyPhonePopup(Activity context){
		super(context);
		activity = (SubjectDetailActivity) context;
		initView(context);
	}
	
	@SuppressLint("InflateParams") 
	private void initView(Context context){
		View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_verify_phone, null);
		TextView phoneText = (TextView) view.findViewById(R.id.tvPhone);
		String phone = CommonUtils.getString2("phoneNumber", null);
		try {
			if(phone != null){
				// Shows the first three and last four digits of an 11-digit number with four
				// asterisks between them; a shorter number throws, is only printed, and leaves the
				// default text.
				phoneText.setText(phone.substring(0, 3) + "****" + phone.substring(7, 11));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		view.findViewById(R.id.ivDismiss).setOnClickListener(this);
		bottomLayout = (RelativeLayout) view.findViewById(R.id.rlBottom);
		android.view.ViewGroup.LayoutParams layoutParams;
		layoutParams = bottomLayout.getLayoutParams();
		layoutParams.height = activity.popupHeight;
		bottomLayout.setLayoutParams(layoutParams);
		obtainButton = (Button) view.findViewById(R.id.btObtain);
		obtainButton.setOnClickListener(this);
		confirmButton = (Button) view.findViewById(R.id.btConfirm);
		confirmButton.setOnClickListener(this);
		codeInput = (EditText) view.findViewById(R.id.etVerifyCode);
		this.setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setBackgroundDrawable(null);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.ivDismiss:
			// Closing opens a new transaction-password popup, stored in cipherPopup, so the user
			// returns to the previous step.
			activity.cipherPopup = new SubjectTransactionPasswordPopup(activity);
			activity.cipherPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
			activity.cipherPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			this.dismiss();
			break;
		case R.id.btConfirm:
			// An empty code shows a prompt and keeps the popup open; otherwise the code is kept in
			// payAmount and the set-password popup is stored in giftPopup.
			if(codeInput.getText().toString().length() == 0){
				activity.showToast(activity.getResources().getString(R.string.input_verify_code));
				return;
			}
			activity.payAmount = codeInput.getText().toString();
			activity.giftPopup = new SubjectSetPasswordPopup(activity);
			activity.giftPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
			activity.giftPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			this.dismiss();
			break;
		case R.id.btObtain:
			// Without a network nothing is shown or sent; with one, loading appears and sendCode
			// must clear it.
			if(activity.isNetworkAvailable((Context) activity)){
				activity.showLoading(R.string.loading);
				sendCode();
			}
			break;
		default :
			break;
		}
	}
	
	/**
	 * 倒计时内部类
	 */
	class CodeCountDownTimer extends CountDownTimer {
		/**
		 * Created by SubjectSendCodeCallback with 60000 ms in total and 1000 ms ticks.
		 */
		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * When time is up the obtain button is enabled again, turns blue and shows the resend
		 * label.
		 */
		@Override
		public void onFinish() {
			obtainButton.setTextColor(activity.getResources().getColor(R.color.blue4));
			obtainButton.setText(activity.getResources().getString(R.string.repeat3));
			obtainButton.setEnabled(true);
		}

		/**
		 * Each tick disables the button and shows whole seconds left, truncated, so 9800 ms
		 * remaining shows 9.
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			obtainButton.setEnabled(false);
			obtainButton.setTextColor(activity.getResources().getColor(R.color.gray));
			obtainButton.setText(activity.getResources().getString(R.string.repeat) + "("
					+ (millisUntilFinished / 1000) + ")");
		}

	}
	
	/**
	 * 发送验证码
	 */
	private void sendCode(){
		// Each branch ends the loading view shown by onClick: at once when no account is set, in
		// the catch block on an exception, and otherwise in the callback.
		if(AppConstants.sCurrentAccount != null){
			//获取动态验证码
			HttpUtils client = new HttpUtils();
			// The shared cookie store is created lazily, so the request sends the session cookies
			// kept in AppConstants.
			if(AppConstants.sCookieStore == null){
				AppConstants.sCookieStore = new BasicCookieStore();
			}
			client.configCookieStore(AppConstants.sCookieStore);
			JSONObject json = new JSONObject();
			try {
				json.put("phone", AppConstants.sCurrentAccount.getPhone());
				json.put("module", "fastPayPassword");
				// The request body is built from the current account's phone and the pay-password
				// module name, not from the masked text on screen.
				RequestParams params = CommonUtils.buildRequestParams(json, activity);
				client.send(HttpMethod.POST, "https://api.finance.example/dynamicValidateCode/send", params, new SubjectSendCodeCallback(this));
			} catch (Exception e) {
				activity.dismissLoading();
				e.printStackTrace();
			}
		} else {
			activity.dismissLoading();
		}
	}
	
}
