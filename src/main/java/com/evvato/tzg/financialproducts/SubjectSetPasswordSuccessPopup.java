/*
 * Shows a modification-success sheet on SubjectDetailActivity after a password change. The close
 * icon and the confirm button lead to the same place. Each builds a new InvestConfirmPopup2,
 * stores it in the activity's investPopup field and shows it from the bottom before this sheet
 * dismisses, which returns the user to the investment step. The layout is the same one
 * FixedBaoSetPasswordSuccessPopup uses; only the activity type, the height source and the next
 * popup differ.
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

public class SubjectSetPasswordSuccessPopup extends PopupWindow implements View.OnClickListener {
  private RelativeLayout bottomLayout;
  private SubjectDetailActivity activity;
  
  public SubjectSetPasswordSuccessPopup(Activity context) {
        super(context);
        activity = (SubjectDetailActivity) context;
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
		params.height = activity.popupHeight;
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
	  // This replaces whatever investPopup the activity held; the earlier instance is not
	  // dismissed here.
	  activity.investPopup = new InvestConfirmPopup2(activity);
	  activity.investPopup
		.setAnimationStyle(R.style.mypopwindow_anim_style1);
		activity.investPopup.showAtLocation(activity.getWindow().getDecorView(),
		Gravity.BOTTOM, 0, 0);
	  dismiss();
      break;
  // Identical to the close branch, so either button resumes investing.
  case R.id.btConfirm:
	  activity.investPopup = new InvestConfirmPopup2(activity);
	  activity.investPopup
		.setAnimationStyle(R.style.mypopwindow_anim_style1);
		activity.investPopup.showAtLocation(activity.getWindow().getDecorView(),
		Gravity.BOTTOM, 0, 0);
	  dismiss();
      break;
  }
}
}
