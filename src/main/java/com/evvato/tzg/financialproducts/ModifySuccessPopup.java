/*
 * Builds a full-screen sheet from the shared set-password-success layout, titled with the
 * modify_success string. The constructor casts its Activity to SwitchToActivity before building,
 * and initView reads host.popupHeight, so that field must hold the panel height first. Each exit
 * stores the new sheet in host.confirmPopup and shows it at the bottom of the host's decor view
 * before this sheet is dismissed.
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

/**
 * Success sheet over SwitchToActivity. Its close icon and its confirm button both return to a new
 * SwitchConfirmPopup.
 */
public class ModifySuccessPopup extends PopupWindow implements OnClickListener {
	private SwitchToActivity host;
	private RelativeLayout bottomLayout;
	
	public ModifySuccessPopup(Activity context) {
		super(context);
		host = (SwitchToActivity) context;
		initView(context);
	}
	
	@SuppressLint("InflateParams")
	private void initView(Context context) {
		View contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_set_password_success, null);
		TextView backView = (TextView) contentView.findViewById(R.id.tvTitle);
		backView.setText(host.getResources().getString(R.string.modify_success));
		View closeView = contentView.findViewById(R.id.ivDismiss);
		View confirmButton = contentView.findViewById(R.id.btConfirm);
		closeView.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		
		bottomLayout = (RelativeLayout) contentView.findViewById(R.id.rlBottom);
		// The bottom panel takes its height from host.popupHeight, as in the other sheets of this
		// flow; a value of 0 gives it no height.
		LayoutParams layout = bottomLayout.getLayoutParams();
		layout.height = host.popupHeight;
		bottomLayout.setLayoutParams(layout);
		
		setContentView(contentView);
		setWidth(LayoutParams.MATCH_PARENT);
		// MATCH_PARENT in both directions with a null background makes the sheet span the whole
		// window.
		setHeight(LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(null);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivDismiss:
			// Both cases run the same steps, and the next sheet is shown before this one is
			// dismissed.
			host.confirmPopup = new SwitchConfirmPopup(host);
			host.confirmPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
			host.confirmPopup.showAtLocation(host.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			dismiss();
			break;
		case R.id.btConfirm:
			host.confirmPopup = new SwitchConfirmPopup(host);
			host.confirmPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
			host.confirmPopup.showAtLocation(host.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			dismiss();
			break;
		default:
			break;
		}
	}
}
