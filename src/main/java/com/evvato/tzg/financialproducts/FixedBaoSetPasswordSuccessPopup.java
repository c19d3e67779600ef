/*
 * Shows a modification-success sheet on FixedBaoDetailActivity after the payment password has been
 * changed. The close icon and the confirm button do the same thing. Each builds a new
 * InvestConfirmPopup3, stores it in the activity's investConfirmPopup field, shows it from the
 * bottom and then dismisses this sheet. This returns the user to investment confirmation with an
 * empty password grid.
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

public class FixedBaoSetPasswordSuccessPopup extends PopupWindow implements View.OnClickListener {
  private RelativeLayout bottomLayout;
  private FixedBaoDetailActivity activity;
  
  public FixedBaoSetPasswordSuccessPopup(Activity context) {
        super(context);
        // Casting restricts this popup to FixedBaoDetailActivity, whose maxHeightPx and
        // investConfirmPopup it uses; any other Activity throws ClassCastException.
        activity = (FixedBaoDetailActivity) context;
        initView(context);
    }
    
    @SuppressLint("InflateParams")
	private void initView(Context context) {
        // 获取自定义布局文件的视图
        View menuView = LayoutInflater.from(context).inflate(
        		R.layout.popupwindow_set_password_success, null);
        TextView titleView = (TextView) menuView.findViewById(R.id.tvTitle);
        titleView.setText(activity.getResources().getString(R.string.modify_success));
        // 设置按钮监听
        menuView.findViewById(R.id.ivDismiss).setOnClickListener(this);
        menuView.findViewById(R.id.btConfirm).setOnClickListener(this);
        bottomLayout = (RelativeLayout) menuView.findViewById(R.id.rlBottom);
		ViewGroup.LayoutParams params = bottomLayout.getLayoutParams();
		params.height = activity.maxHeightPx;
		bottomLayout.setLayoutParams(params);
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
	  // A fresh InvestConfirmPopup3 rereads bidType, investAmountText and redPacketAmount from the
	  // activity, so its amounts reflect their values at this moment.
	  activity.investConfirmPopup = new InvestConfirmPopup3(activity);
	  activity.investConfirmPopup
		.setAnimationStyle(R.style.mypopwindow_anim_style1);
		activity.investConfirmPopup.showAtLocation(activity.getWindow().getDecorView(),
		Gravity.BOTTOM, 0, 0);
	  dismiss();
      break;
  // Same path as the close icon, so either button resumes the purchase.
  case R.id.btConfirm:
	  activity.investConfirmPopup = new InvestConfirmPopup3(activity);
	  activity.investConfirmPopup
		.setAnimationStyle(R.style.mypopwindow_anim_style1);
		activity.investConfirmPopup.showAtLocation(activity.getWindow().getDecorView(),
		Gravity.BOTTOM, 0, 0);
	  dismiss();
      break;
  }
}
}
