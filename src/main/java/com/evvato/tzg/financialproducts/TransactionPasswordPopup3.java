/*
 * Shows a full-window popup where a RolloutActivity user re-enters a fast-pay password to confirm
 * it. The constructor casts the context to RolloutActivity and builds the view. The grid keyboard
 * reports completed input to TransactionPasswordListener5, which either reopens
 * TransactionPasswordPopup or calls submitFastPayPassword. That method posts the stored phone
 * number, activity.passwordText and activity.password, and RolloutRequestCallback receives the
 * response.
 */
package com.evvato.tzg.financialproducts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.evvato.tzg.R;
import com.evvato.tzg.keyboard.MyGridviewKeyboard;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;

import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONObject;

public class TransactionPasswordPopup3 extends PopupWindow implements
		OnClickListener {
	RolloutActivity activity;
	private RelativeLayout bottomLayout;

	public TransactionPasswordPopup3(Activity context) {
		super(context);
		// Any Activity that is not a RolloutActivity throws ClassCastException here, before the
		// view is built.
		activity = (RolloutActivity) context;
		initView(context);
	}

	@SuppressLint("InflateParams")
	private void initView(final Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(
				R.layout.popupwindow_input_phone_transaction, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		bottomLayout = (RelativeLayout) view.findViewById(R.id.rlBottom);
		LayoutParams params = bottomLayout.getLayoutParams();
		// The bottom panel takes its height from activity.popupHeight rather than from the layout
		// file.
		params.height = activity.popupHeight;
		bottomLayout.setLayoutParams(params);
		tvTitle.setText(activity.getResources().getString(
				R.string.confirm_phone_transaction_password));
		view.findViewById(R.id.ivDismiss).setOnClickListener(this);
		// btConfirm also gets this listener, but onClick has a case only for ivDismiss; submission
		// is driven by the keyboard listener when input completes.
		view.findViewById(R.id.btConfirm).setOnClickListener(this);
		MyGridviewKeyboard gridPasswordView = (MyGridviewKeyboard) view
				.findViewById(R.id.etTransactionPassword);
		gridPasswordView
				.setOnPasswordChangedListener(new TransactionPasswordListener5(
						this));
		setContentView(view);
		// MATCH_PARENT in both dimensions with a null background makes the popup cover the whole
		// window.
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivDismiss:
			// Closing returns to TransactionPasswordPopup, shown with mypopwindow_anim_style1
			// rather than the style the mismatch path uses.
			activity.transactionPasswordPopup = new TransactionPasswordPopup(
					activity);
			activity.transactionPasswordPopup
					.setAnimationStyle(R.style.mypopwindow_anim_style1);
			activity.transactionPasswordPopup.showAtLocation(activity
					.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			this.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交数据
	 */
	final void submitFastPayPassword() {
		HttpUtils httpUtils = new HttpUtils();
		// The cookie store is kept in AppConstants and created lazily, so this request carries the
		// same session cookies as the other requests configured with that store.
		if (AppConstants.sCookieStore == null)
			AppConstants.sCookieStore = new BasicCookieStore();
		httpUtils.configCookieStore(AppConstants.sCookieStore);

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("phone", CommonUtils.getString2("phoneNumber", ""));
			jsonObject.put("verifyCode", activity.passwordText);
			jsonObject.put("fastPayPassword", activity.password);
			final RequestParams configRequestParams = CommonUtils
					.buildRequestParams(jsonObject, activity);
			httpUtils.send(HttpMethod.POST,
					"https://rest.invest.example/credit/investor/account/secure/upFastPayPasswordForVerifyCode",
					configRequestParams, new RolloutRequestCallback(this));
		} catch (Exception e) {
			// Any exception while building or sending ends in the activity's dismissLoading, and
			// no callback runs.
			activity.dismissLoading();
			e.printStackTrace();
		}
	}

}
