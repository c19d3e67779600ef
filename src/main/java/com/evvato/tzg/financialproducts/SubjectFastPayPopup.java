/*
 * Full-screen popup that asks for an SMS verification code before the subject product's payment
 * password step. Obtain posts the account phone with module "fastPayPassword" to the code-sending
 * endpoint. SubjectFastPayCallback then starts the 60-second CodeCountDownTimer, which keeps the
 * obtain button disabled. Confirm writes the typed code into the activity's payAmount and opens
 * SubjectPaymentCipherPopup. The close icon opens TransactionTipPopup instead. Loading is shown
 * only when an account exists, matching the only case in which sendVerifyCode sends.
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

public class SubjectFastPayPopup extends PopupWindow implements OnClickListener {
	/**
	 * Host activity. The popup takes popupHeight from it and writes payAmount and the next popups
	 * back to it.
	 */
	SubjectDetailActivity activity;
	private Button obtainButton;
	private Button confirmButton;
	private RelativeLayout bottomLayout;
	private EditText codeEditText;
	/**
	 * Null until SubjectFastPayCallback handles the first successful send.
	 */
	CodeCountDownTimer timer;

	public SubjectFastPayPopup(Activity context) {
		super(context);
		// Must be set before initView, which reads activity.popupHeight. A context of another type
		// throws ClassCastException.
		activity = (SubjectDetailActivity) context;
		initView(context);
	}

	@SuppressLint("InflateParams")
	private void initView(Context mContext) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.popupwindow_verify_phone, null);
		TextView phoneTextView = (TextView) view.findViewById(R.id.tvPhone);
		// For an eleven-character value like 12345678901 the label shows 123****8901. A shorter
		// value makes substring throw, the exception is printed, and the layout text stays.
		String mobilePhoneNumber = CommonUtils.getString2("phoneNumber", null);
		if (mobilePhoneNumber != null) {
			try {
				phoneTextView.setText(mobilePhoneNumber.substring(0, 3)
						+ "****" + mobilePhoneNumber.substring(7, 11));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		view.findViewById(R.id.ivDismiss).setOnClickListener(this);

		bottomLayout = (RelativeLayout) view.findViewById(R.id.rlBottom);
		LayoutParams params = bottomLayout.getLayoutParams();
		// The bottom panel takes the activity's popupHeight in pixels, while the window fills the
		// screen.
		params.height = activity.popupHeight;
		bottomLayout.setLayoutParams(params);
		obtainButton = (Button) view.findViewById(R.id.btObtain);
		obtainButton.setOnClickListener(this);
		confirmButton = (Button) view.findViewById(R.id.btConfirm);
		confirmButton.setOnClickListener(this);
		codeEditText = (EditText) view.findViewById(R.id.etVerifyCode);
		this.setContentView(view);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setBackgroundDrawable(null);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivDismiss:
			// Closing shows TransactionTipPopup, stored in the activity's passwordPopup, and only
			// then dismisses this popup.
			activity.passwordPopup = new TransactionTipPopup(activity);
			activity.passwordPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
			activity.passwordPopup.showAtLocation(
					activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			this.dismiss();
			break;
		case R.id.btObtain:
			if (activity.isNetworkAvailable(activity)) {
				// The loading dialog opens only for a logged-in account, because sendVerifyCode
				// has no branch that would close it when the account is missing.
				if (AppConstants.sCurrentAccount != null)
					activity.showLoading(R.string.loading);
				sendVerifyCode();
			}
			break;
		case R.id.btConfirm:
			// An empty entry shows a toast and keeps the popup open. No other validation is done.
			if (codeEditText.getText().toString().length() == 0) {
				activity.showToast(activity.getResources().getString(R.string.input_verify_code));
				break;
			}
			// The verification code is stored in the activity's payAmount field before
			// SubjectPaymentCipherPopup is created in loginPopup.
			activity.payAmount = codeEditText.getText().toString();
			activity.loginPopup = new SubjectPaymentCipherPopup(activity);
			activity.loginPopup
					.setAnimationStyle(R.style.mypopwindow_anim_style);
			activity.loginPopup.showAtLocation(activity.getWindow()
					.getDecorView(), Gravity.BOTTOM, 0, 0);
			this.dismiss();
			break;
		default:
			break;
		}
	}

	private void sendVerifyCode() {
		// With no account the method does nothing, which matches onClick not opening the loading
		// dialog in that case.
		if (AppConstants.sCurrentAccount != null) {
			HttpUtils http = new HttpUtils();
			// The static cookie store is created on first need and shared with any other request
			// that configures it.
			if (AppConstants.sCookieStore == null)
				AppConstants.sCookieStore = new BasicCookieStore();
			http.configCookieStore(AppConstants.sCookieStore);
			JSONObject jo = new JSONObject();
			try {
				jo.put("phone", AppConstants.sCurrentAccount.getPhone());
				jo.put("module", "fastPayPassword");
				RequestParams params = CommonUtils.buildRequestParams(jo, activity);
				http.send(HttpMethod.POST, "https://rest.finance.example/dynamicValidateCode/send", params,
						new SubjectFastPayCallback(this));
			} catch (Exception e) {
				activity.dismissLoading();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Inner class so it can reach obtainButton. It is built by the callback through popup.new.
	 */
	class CodeCountDownTimer extends CountDownTimer {

		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// At the end of the 60 seconds the button turns blue again, shows the retry text and
			// is re-enabled.
			obtainButton.setTextColor(activity.getResources().getColor(
					R.color.blue4));
			obtainButton.setText(activity.getResources().getString(
					R.string.repeat3));
			obtainButton.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Every tick disables the button and shows the remaining whole seconds. For example,
			// 15300 ms left shows (15).
			obtainButton.setEnabled(false);
			obtainButton.setTextColor(activity.getResources().getColor(
					R.color.gray));
			obtainButton.setText(activity.getResources().getString(
					R.string.repeat)
					+ "("
					+ millisUntilFinished / 1000
					+ ")");
		}

	}
}
