/*
 * Shows the transaction-password step for a SubjectDetailActivity as a full-screen popup. Each
 * button builds the next popup, stores it in an activity field, shows it from the bottom of the
 * decor view and then dismisses itself. Confirm stores the typed password in payToken for the
 * payment-cipher popup. Close opens the tip popup, and the input tip opens phone verification for
 * changing the pay password.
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

public class SubjectTransactionPasswordPopup extends PopupWindow implements View.OnClickListener {

	private SubjectDetailActivity activity;
	private EditText passwordInput;
	private RelativeLayout bottomLayout;
	
	/**
	 * The context must be a SubjectDetailActivity; initView reads popupHeight from it.
	 */
	public SubjectTransactionPasswordPopup(Activity context){
		super(context);
		this.activity = (SubjectDetailActivity) context;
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
		// The panel height comes from the activity's popupHeight, which the verify-phone popup
		// also uses.
		layoutParams.height = activity.popupHeight;
		bottomLayout.setLayoutParams(layoutParams);
		passwordInput = (EditText) view.findViewById(R.id.etTransactionPassword);
		this.setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// These settings let the password field raise the keyboard without resizing the window,
		// and focusable is needed for typing.
		this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		this.setFocusable(true);
		this.setBackgroundDrawable(null);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			// The tip popup is stored in the activity's passwordPopup field and shown before this
			// popup goes away.
			case R.id.ivDismiss:
				activity.passwordPopup = new TransactionTipPopup(activity);
				activity.passwordPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
				activity.passwordPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
				this.dismiss();
				break;
			case R.id.btConfirm:
				// An empty field shows a prompt and returns early, leaving this popup on screen.
				if(passwordInput.getText().toString().length() == 0){
					activity.showToast(activity.getResources().getString(R.string.input_transaction_code));
					return;
				}
				// The password goes into payToken, and the payment-cipher popup is stored in
				// loginPopup.
				activity.payToken = passwordInput.getText().toString();
				activity.loginPopup = new SubjectPaymentCipherPopup(activity);
				activity.loginPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
				activity.loginPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
				this.dismiss();
				break;
			// The verify-phone popup is stored in experiencePopup; this popup dismisses only after
			// the new one is shown.
			case R.id.tvInputTip:
				//点击修改支付密码
				activity.experiencePopup = new SubjectVerifyPhonePopup(activity);
				activity.experiencePopup.setAnimationStyle(R.style.mypopwindow_anim_style);
				activity.experiencePopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
				this.dismiss();
				break;
			default :
				break;
		}
	}
}
