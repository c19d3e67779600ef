/*
 * Shows a full-screen popup over RolloutActivity with the modify_success title, with its bottom
 * area sized by the activity's popupHeight. Both the close icon and the confirm button replace it
 * with a new RolloutConfirmPopup stored in the activity's rolloutConfirmPopup field, which takes
 * the user straight back to the confirm step. Neither handler changes maskLayer.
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

/**
 * 类说明：支付密码修改成功界面
 */
public class RolloutSuccessPopup extends PopupWindow implements View.OnClickListener {

    // 底部触边布局
    private RelativeLayout bottomLayout;
    // 关联界面
    private RolloutActivity activity;

    /**
     * 构造函数
     *
     * @param activity 上下文
     */
    public RolloutSuccessPopup(Activity activity) {
        super(activity);
        // The host must be a RolloutActivity, or the cast throws before initView reads
        // popupHeight.
        this.activity = (RolloutActivity) activity;
        initView(activity);
    }

    /**
     * 实例化布局文件
     *
     * @param context 上下文
     */
    @SuppressLint("InflateParams")
    private void initView(Context context) {
        // 实例化布局文件
        View view = LayoutInflater.from(context).inflate(
                R.layout.popupwindow_set_password_success, null);

        // 标题
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText(activity.getResources().getString(R.string.modify_success));

        // 绑定点击事件
        view.findViewById(R.id.ivDismiss).setOnClickListener(this);
        view.findViewById(R.id.btConfirm).setOnClickListener(this);

        // 底部触边布局
        bottomLayout = (RelativeLayout) view.findViewById(R.id.rlBottom);

        // 重置布局高度
        ViewGroup.LayoutParams layoutParams = bottomLayout.getLayoutParams();
        layoutParams.height = activity.popupHeight;
        bottomLayout.setLayoutParams(layoutParams);

        // 添加布局文件
        setContentView(view);
        // 设置弹出窗口特征
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(null);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Both cases run the same steps, and each click builds a new RolloutConfirmPopup
            // instead of showing an earlier one again.
            case R.id.ivDismiss:
                // 支付密码弹窗
                activity.rolloutConfirmPopup = new RolloutConfirmPopup(activity);
                activity.rolloutConfirmPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);// 指定窗口动画
                activity.rolloutConfirmPopup.showAtLocation(activity.getWindow()
                                .getDecorView(), Gravity.BOTTOM,
                        0, 0);
                // 关闭当前弹窗
                this.dismiss();
                break;

            case R.id.btConfirm:
                // 支付密码弹窗
                activity.rolloutConfirmPopup = new RolloutConfirmPopup(activity);
                activity.rolloutConfirmPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);// 指定窗口动画
                activity.rolloutConfirmPopup.showAtLocation(activity.getWindow()
                                .getDecorView(), Gravity.BOTTOM,
                        0, 0);
                // 关闭当前弹窗
                this.dismiss();
                break;

            default:
                break;
        }
    }
}
