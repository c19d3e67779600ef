/*
 * Shows a full-screen sheet over FixedBaoDetailActivity where the user enters the phone
 * transaction password on a MyGridviewKeyboard grid. A finished entry goes to
 * FixedBaoModifyPhonePasswordListener, which keeps the code on the activity and moves on to
 * FixedBaoResetPayPasswordPopup. The close icon instead goes back to FixedBaoUpdatePayPopup. Each
 * step replaces a popup field on the activity rather than keeping a stack of popups.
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

import com.evvato.tzg.R;
import com.evvato.tzg.keyboard.MyGridviewKeyboard;

public class FixedBaoModifyPhonePasswordPopup extends PopupWindow implements View.OnClickListener {
  private RelativeLayout bottomLayout;
  /**
   * Package-private so FixedBaoModifyPhonePasswordListener can write fastPayPassword and swap
   * popups through it.
   */
  FixedBaoDetailActivity activity;
  
  public FixedBaoModifyPhonePasswordPopup(Activity context) {
        super(context);
        // The cast means this popup can only be opened from FixedBaoDetailActivity; any other
        // Activity throws ClassCastException here.
        activity = (FixedBaoDetailActivity) context;
        initView(context);
    }
    
    @SuppressLint("InflateParams")
	private void initView(Context context) {
        // 获取自定义布局文件的视图
        View menuView = LayoutInflater.from(context).inflate(
        		R.layout.popupwindow_input_phone_transaction, null);
        TextView titleView = (TextView) menuView.findViewById(R.id.tvTitle);
        titleView.setText(activity.getResources().getString(R.string.modify_phone_transaction_password));
        // 设置按钮监听
        menuView.findViewById(R.id.ivDismiss).setOnClickListener(this);
        menuView.findViewById(R.id.btConfirm).setOnClickListener(this);
        bottomLayout = (RelativeLayout) menuView.findViewById(R.id.rlBottom);
		ViewGroup.LayoutParams params = bottomLayout.getLayoutParams();
		// The bottom panel height comes from the activity's maxHeightPx, as in
		// FixedBaoSetPasswordSuccessPopup.
		params.height = activity.maxHeightPx;
		bottomLayout.setLayoutParams(params);
        MyGridviewKeyboard passwordEditText = (MyGridviewKeyboard) menuView.findViewById(R.id.etTransactionPassword);
        passwordEditText.setOnPasswordChangedListener(new FixedBaoModifyPhonePasswordListener(this));
        // 设置弹出窗体的View
        setContentView(menuView);
        // 设置弹出窗体的宽
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(null);
			}

// 关闭popup监听
@Override
public void onClick(View v) {
  switch (v.getId()) {
  case R.id.ivDismiss:
	  // Closing goes back one step: a new FixedBaoUpdatePayPopup replaces activity.updatePayPopup
	  // and is shown with the alternate animation style before this sheet dismisses.
	  activity.updatePayPopup = new FixedBaoUpdatePayPopup(activity);
	  activity.updatePayPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
	  activity.updatePayPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	  dismiss();
      break;
  }
}
}
