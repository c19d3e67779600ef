/*
 * Collects the transaction password for SwitchToActivity on a grid keyboard. The keyboard hands a
 * finished entry to TransactionPasswordListener3, which stores it in host.tipText, shows
 * SwitchAmountPopup and then dismisses this sheet. The close icon goes back to a new
 * VerifyPhonePopup2. The host field is package-visible so that listener can reach it.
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

import com.evvato.tzg.R;
import com.evvato.tzg.keyboard.MyGridviewKeyboard;

public class TransactionPasswordPopup2 extends PopupWindow implements OnClickListener{
	SwitchToActivity host;
	private RelativeLayout bottomLayout;
	public TransactionPasswordPopup2(Activity context)
	{
		super(context);
		host = (SwitchToActivity)context;
		initView(context);
	}
	
	@SuppressLint("InflateParams")
	private void initView(Context context)
	{
		View contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_input_phone_transaction, null);
		TextView backView = (TextView) contentView.findViewById(R.id.tvTitle);
		backView.setText(host.getResources().getString(R.string.modify_phone_transaction_password));
		View closeView = contentView.findViewById(R.id.ivDismiss);
		View confirmButton = contentView.findViewById(R.id.btConfirm);
		closeView.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		
		bottomLayout = (RelativeLayout) contentView.findViewById(R.id.rlBottom);
		LayoutParams layout = bottomLayout.getLayoutParams();
		// The bottom panel uses host.popupHeight, matching the other sheets of this flow.
		layout.height = host.popupHeight;
		bottomLayout.setLayoutParams(layout);
		
		MyGridviewKeyboard editText = (MyGridviewKeyboard) contentView.findViewById(R.id.etTransactionPassword);
		// Each sheet gets its own listener holding this sheet, so the listener can dismiss it
		// after showing the next one.
		editText.setOnPasswordChangedListener(new TransactionPasswordListener3(this));
		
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
		// Confirm clicks fall through to default, so the only way forward is through the keyboard
		// listener.
		case R.id.ivDismiss:
			host.inputPopup = new VerifyPhonePopup2(host);
			host.inputPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
			host.inputPopup.showAtLocation(host.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			dismiss();
			break;
		default:
			break;
		}
	}
}
