/*
 * Shows a transaction tip sheet over SubjectDetailActivity and routes the confirm button to the
 * matching payment step. Close hides the activity's mask view and dismisses the sheet. Confirm
 * checks whether a value is stored under Paymentcipher and opens either SubjectFastPayPopup or
 * SubjectTransactionPasswordPopup. It then dismisses this sheet but leaves the mask visible under
 * the next popup.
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

import com.evvato.tzg.R;
import com.evvato.tzg.utils.CommonUtils;

public class TransactionTipPopup extends PopupWindow implements View.OnClickListener {
  private RelativeLayout bottomLayout;
  private SubjectDetailActivity activity;
  
  public TransactionTipPopup(Activity context) {
        super(context);
        activity = (SubjectDetailActivity) context;
        initView(context);
    }
    
    @SuppressLint("InflateParams")
	private void initView(Context context) {
        // 获取自定义布局文件的视图
        View menuView = LayoutInflater.from(context).inflate(
        		R.layout.popuwindow_transaction_tip, null);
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
	  activity.maskView.setVisibility(View.GONE);
	  dismiss();
    break;
  case R.id.btConfirm:
	  // The lookup passes null as the default, so the value is null whenever getString2 falls back
	  // to it.
	  String code = CommonUtils.getString2("Paymentcipher", null);
	  // Null, empty and the literal text null all count as no stored value, which opens the fast
	  // pay popup as bankPopup; any other value opens the transaction password popup as
	  // cipherPopup.
	  if(code == null || code.equals("") || code.equals("null")) {
		  activity.bankPopup = new SubjectFastPayPopup(activity);
		  activity.bankPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
		  activity.bankPopup.showAtLocation(activity.getWindow().getDecorView(), 
			Gravity.BOTTOM, 0, 0);
	  } else {
		  activity.cipherPopup = new SubjectTransactionPasswordPopup(activity);
		  activity.cipherPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
		  activity.cipherPopup.showAtLocation(activity.getWindow().getDecorView(),
					Gravity.BOTTOM, 0, 0);
	  }
	  // Both confirm branches dismiss this sheet after showing the next one.
	  dismiss();
    break;
  default:
  	break;
  }
}
}
