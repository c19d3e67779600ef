/*
 * Shows the transaction-password step for a FixedBaoDetailActivity as a full-screen popup. Every
 * button opens the next popup, stores it in a field of the activity and then dismisses itself, so
 * only one popup of the flow is on screen at a time. Confirm passes the typed password to the
 * activity for the payment-cipher popup. The close icon leads to the tip popup, and the input tip
 * leads to phone verification for changing the pay password.
 */
package com.evvato.tzg.financialproducts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.evvato.tzg.R;

public class FixedBaoTransactionPasswordPopup extends PopupWindow implements View.OnClickListener {

	private FixedBaoDetailActivity activity;
	private EditText passwordInput;
	private RelativeLayout bottomLayout;
	
	/**
	 * The context must be a FixedBaoDetailActivity; any other Activity fails the cast here.
	 */
	public FixedBaoTransactionPasswordPopup(Activity context){
		super(context);
		this.activity = (FixedBaoDetailActivity) context;
		initView(context);
	}
	
	@SuppressLint("InflateParams") 
	private void initView(Activity context){
		View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_verify_transaction_password, null);
		view.findViewById(R.id.ivDismiss).setOnClickListener(this);
		view.findViewById(R.id.btConfirm).setOnClickListener(this);
		view.findViewById(R.id.tvInputTip).setOnClickListener(this);
		bottomLayout = (RelativeLayout) view.findViewById(R.id.rlBottom);
		android.view.ViewGroup.LayoutParams layoutParams;
		layoutParams = bottomLayout.getLayoutParams();
		// The bottom panel takes its height from the activity's maxHeightPx, so each popup in the
		// flow has the same panel height.
		layoutParams.height = activity.maxHeightPx;
		bottomLayout.setLayoutParams(layoutParams);
		passwordInput = (EditText) view.findViewById(R.id.etTransactionPassword);
		this.setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// These settings let the password field show the soft keyboard without the window being
		// resized, and focusable is needed for the EditText to take typing.
		this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		this.setFocusable(true);
		this.setBackgroundDrawable(null);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			// Closing opens the transaction tip popup with the alternate animation style before
			// this popup is dismissed.
			case R.id.ivDismiss:
				activity.transactionTipPopup = new FixedBaoTransactionTipPopup(activity);
				activity.transactionTipPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
				activity.transactionTipPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
				this.dismiss();
				break;
			case R.id.btConfirm:
				// An empty field shows a prompt and returns early, leaving this popup open.
				if(passwordInput.getText().toString().length() == 0){
					activity.showToast(activity.getResources().getString(R.string.input_transaction_code));
					return;
				}
				// The password is kept on the activity so that the payment-cipher popup created
				// next can read it.
				activity.confirmPassword = passwordInput.getText().toString();
				activity.paymentCipherPopup = new FixedBaoPaymentCipherPopup(activity);
				activity.paymentCipherPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
				activity.paymentCipherPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
				this.dismiss();
				break;
			// Switches to phone verification; the new popup is built before this one is dismissed.
			case R.id.tvInputTip:
				//点击修改支付密码
				activity.verifyPhonePopup = new FixedBaoVerifyPhonePopup(activity);
				activity.verifyPhonePopup.setAnimationStyle(R.style.mypopwindow_anim_style);
				activity.verifyPhonePopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
				this.dismiss();
				break;
			default :
				break;
		}
	}
}
