/*
 * Full-screen popup in which RolloutActivity confirms a rollout. It shows the amount, collects the
 * transaction password on a grid keyboard and posts the transfer. PasswordInputListener calls
 * submitTransfer once input is complete, and RolloutTransferCallback handles the reply and picks
 * the activity's next popup. It shares the activity's rolloutAmount, popupHeight, mask layer and
 * popup fields.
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

public class RolloutConfirmPopup extends PopupWindow implements View.OnClickListener {
	
	private TextView titleText;
	private TextView numberText;
	private TextView tipText;
	private RelativeLayout bottomLayout;
	RolloutActivity activity;
	MyGridviewKeyboard keyboard;
	/**
	 * Null until PasswordInputListener stores the finished input; submitTransfer hashes it.
	 */
	String password = null;

	public RolloutConfirmPopup(Activity context) {
		super(context);
		// Throws ClassCastException if the context is any other activity.
		activity = (RolloutActivity) context;
		initView(context);
	}

	@SuppressLint("InflateParams")
	private void initView(Context context) {
		View rootView = LayoutInflater.from(context).inflate(R.layout.popup_tongqian_confirm, null);
		(rootView.findViewById(R.id.ivDismiss)).setOnClickListener(this);
		bottomLayout = (RelativeLayout) rootView.findViewById(R.id.rlBottom);
		ViewGroup.LayoutParams bottomParams = bottomLayout.getLayoutParams();
		// The bottom panel takes its height from the activity's popupHeight.
		bottomParams.height = activity.popupHeight;
		bottomLayout.setLayoutParams(bottomParams);
		titleText = (TextView) rootView.findViewById(R.id.tvTitle);
		titleText.setText(activity.getResources().getString(R.string.confirm_rollout));
		numberText = (TextView) rootView.findViewById(R.id.tvNumer);
		// The currency symbol is stripped and 元 appended.
		numberText.setText(CommonUtils.formatCurrency(activity.rolloutAmount).replace("￥", "") + "元");
		tipText = (TextView) rootView.findViewById(R.id.tvNumerTip);
		tipText.setText(activity.getResources().getString(R.string.roll_out_number));
		(rootView.findViewById(R.id.tvForgetPassword)).setOnClickListener(this);
		keyboard = (MyGridviewKeyboard) rootView.findViewById(R.id.etTransactionPassword);
		keyboard.setOnPasswordChangedListener(new PasswordInputListener(this));

		this.setContentView(rootView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setBackgroundDrawable(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivDismiss:
			// Only this path hides the mask; the forgot-password path leaves it visible for the
			// error popup.
			activity.maskLayer.setVisibility(View.GONE);
			dismiss();
			break;
		case R.id.tvForgetPassword:
			// Replaces any earlier error popup on the activity and shows it at the bottom of the
			// window before this popup closes.
			activity.passwordErrorPopup = new PasswordErrorPopup(activity);
			activity.passwordErrorPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
			activity.passwordErrorPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			dismiss();
			break;
		default:
			break;
		}
	}
	
	final void submitTransfer() {
		// With no stored token, only the loading dialog is hidden; no request is sent and the
		// keyboard keeps its input.
		String token = CommonUtils.getString2("token", null);
		if (token == null) {
			activity.dismissLoading();
		} else {
			HttpUtils httpUtils = new HttpUtils();
			// The cookie store is created once and shared by later requests.
			if (AppConstants.sCookieStore == null) {
				AppConstants.sCookieStore = new BasicCookieStore();
			}
			httpUtils.configCookieStore(AppConstants.sCookieStore);
			// Connect and socket timeouts are both 120 seconds.
			httpUtils.configTimeout(120000);
			httpUtils.configSoTimeout(120000);
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("transferAmt", activity.rolloutAmount);
				jsonObject.put("transferDevice", "android");
				// The password is sent only as its SHA-256 hex digest.
				jsonObject.put("payPassword", CommonUtils.sha256Hex(password));
				RequestParams params = CommonUtils.buildRequestParams(jsonObject, activity);
				httpUtils.send(HttpRequest.HttpMethod.POST, "https://rest.fintech.example/credit/investor/asset/currentbaoinvest/transfer",
						params, new RolloutTransferCallback(this));
			} catch (Exception e) {
				// A failure while building the request hides loading and clears the keyboard, so
				// the user can retry from an empty field.
				activity.dismissLoading();
				keyboard.clearPassword();
				e.printStackTrace();
			}
		}
	}

}
