/*
 * Full-screen password entry popup for setting a payment password in the SubjectDetailActivity
 * flow. SubjectSetPasswordListener takes the finished entry and moves on to the next popup.
 * Closing it sends the user back to the phone verification popup, which the activity holds in
 * experiencePopup.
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
import com.evvato.tzg.keyboard.MyGridviewKeyboard;

/**
 * 设置密码
 */

public class SubjectSetPasswordPopup extends PopupWindow implements View.OnClickListener {
    /**
     * Host whose popup fields and payCode connect this popup to the next steps.
     */
    SubjectDetailActivity activity;
    private RelativeLayout bottomLayout;

    public SubjectSetPasswordPopup(Activity context) {
        super(context);
        // Throws ClassCastException if the host is not a SubjectDetailActivity.
        this.activity = (SubjectDetailActivity) context;
        initView(context);
    }

    /**
     * 初始化视图
     */
    @SuppressLint("InflateParams") private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_input_phone_transaction, null);
        view.findViewById(R.id.ivDismiss).setOnClickListener(this);
        bottomLayout = (RelativeLayout) view.findViewById(R.id.rlBottom);
        ViewGroup.LayoutParams params = bottomLayout.getLayoutParams();
        // Uses the activity's popupHeight, which must be set before construction.
        params.height = activity.popupHeight;
        bottomLayout.setLayoutParams(params);
        MyGridviewKeyboard gvPassword = (MyGridviewKeyboard) view.findViewById(R.id.etTransactionPassword);
        gvPassword.setOnPasswordChangedListener(new SubjectSetPasswordListener(this));
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(null);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivDismiss:
                // Closing reopens phone verification rather than ending the flow.
                activity.experiencePopup = new SubjectVerifyPhonePopup(activity);
                activity.experiencePopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
                activity.experiencePopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                dismiss();
                break;
            default:
                break;
        }
    }

}
