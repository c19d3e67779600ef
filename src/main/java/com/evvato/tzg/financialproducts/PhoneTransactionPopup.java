/*
 * Shows a full-screen popup over SubjectDetailActivity for confirming a fast-pay password. Its
 * keyboard's FastPayPasswordListener checks the entry against activity.payCode and, on a match,
 * calls submitFastPayPassword. That method posts the phone number, the code held in
 * activity.payAmount and payCode. SetFastPayPasswordCallback then moves on to the success,
 * set-password or verify-phone popup. The close button steps back to SubjectSetPasswordPopup.
 */
package com.evvato.tzg.financialproducts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evvato.tzg.R;
import com.evvato.tzg.keyboard.MyGridviewKeyboard;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;

import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONObject;

public class PhoneTransactionPopup extends PopupWindow implements View.OnClickListener {

	SubjectDetailActivity activity;
	private RelativeLayout bottomLayout;

	public PhoneTransactionPopup(Activity context) {
		super(context);
		// Opening it from any Activity other than SubjectDetailActivity throws ClassCastException.
		activity = (SubjectDetailActivity) context;
		initView(context);
	}

	@SuppressLint("InflateParams")
    private void initView(Context context) {
		
		View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_input_phone_transaction, null);
		TextView titleTextView = (TextView) view.findViewById(R.id.tvTitle);
		bottomLayout = (RelativeLayout) view.findViewById(R.id.rlBottom);
		ViewGroup.LayoutParams param = bottomLayout.getLayoutParams();
		// The bottom area's height comes from activity.popupHeight.
		param.height = activity.popupHeight;
		bottomLayout.setLayoutParams(param);
		titleTextView.setText(activity.getResources().getString(R.string.confirm_phone_transaction_password));
		// 点击关闭按钮
		view.findViewById(R.id.ivDismiss).setOnClickListener(this);
		
		// 提交按钮
		view.findViewById(R.id.btConfirm).setOnClickListener(this);

		// 快捷支付密码
		MyGridviewKeyboard transactionPassword = (MyGridviewKeyboard) view.findViewById(R.id.etTransactionPassword);
		// This listener is the only path to submitFastPayPassword; it runs once the grid is full.
		transactionPassword.setOnPasswordChangedListener(new FastPayPasswordListener(this));
	
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(null);
	}

	@Override
	public void onClick(View view) {

		// Only the close button has a case here; btConfirm clicks reach the default branch.
		switch (view.getId()) {
		case R.id.ivDismiss:// 点击关闭按钮
			// Closing returns to the set-password popup rather than the bare detail page.
			activity.giftPopup = new SubjectSetPasswordPopup(activity);
			activity.giftPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
			activity.giftPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			dismiss();
			break;

		default:
			break;
		}
	}
	
	final void submitFastPayPassword() {
		
		// Unlike submitInvest there is no token check and no timeout setting; the shared static
		// cookie store is created on first use.
		HttpUtils httpUtils = new HttpUtils();
		if (AppConstants.sCookieStore == null) {
			AppConstants.sCookieStore = new BasicCookieStore();
		}
		httpUtils.configCookieStore(AppConstants.sCookieStore);
		JSONObject postData = new JSONObject();
		try {
			postData.put("phone", CommonUtils.getString2("phoneNumber", ""));
			// The verification code is read from activity.payAmount, which
			// SetFastPayPasswordCallback clears when the phone must be verified again.
			postData.put("verifyCode", activity.payAmount);
			postData.put("fastPayPassword", activity.payCode);
			RequestParams params;
			params = CommonUtils.buildRequestParams(postData, activity);
			httpUtils.send(HttpRequest.HttpMethod.POST, "https://rest.platform.example/credit/investor/account/secure/setFastPayPasswordForVerifyCode", params,
					new SetFastPayPasswordCallback(this));
		} catch (Exception e) {
			// An error building the request only closes the loading indicator; this popup stays
			// open.
			activity.dismissLoading();
			e.printStackTrace();
		}
	
	}
	
}
