/*
 * Shows the rollout step where the user types a password on a grid keyboard, with the bottom panel
 * sized by RolloutActivity.popupHeight. TransactionPasswordListener handles the finished input and
 * moves on to TransactionPasswordPopup3. The close icon instead steps back to PasswordErrorPopup,
 * the same step the activity's goBack takes when this popup is showing.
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

public class TransactionPasswordPopup extends PopupWindow implements View.OnClickListener {

    private RelativeLayout bottomLayout;
    RolloutActivity activity;

    public TransactionPasswordPopup(Activity context) {
        super(context);
        // The cast requires a RolloutActivity. TransactionPasswordListener reaches the activity
        // through this package-visible field.
        activity = (RolloutActivity) context;
        initView(context);
    }

    @SuppressLint("InflateParams")
    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_input_phone_transaction, null);
        ((TextView) contentView.findViewById(R.id.tvTitle)).setText(activity.getResources().getString(R.string.modify_phone_transaction_password));
        contentView.findViewById(R.id.ivDismiss).setOnClickListener(this);
        contentView.findViewById(R.id.btConfirm).setOnClickListener(this);
        bottomLayout = (RelativeLayout) contentView.findViewById(R.id.rlBottom);
        ViewGroup.LayoutParams params = bottomLayout.getLayoutParams();
        params.height = activity.popupHeight;
        bottomLayout.setLayoutParams(params);

        MyGridviewKeyboard password = (MyGridviewKeyboard) contentView.findViewById(R.id.etTransactionPassword);
        // The listener is given this popup so it can dismiss it after opening the next step.
        password.setOnPasswordChangedListener(new TransactionPasswordListener(TransactionPasswordPopup.this));

        setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivDismiss:
                // The new popup is shown before this one is dismissed, so the mask is not left
                // bare between them.
                activity.passwordErrorPopup = new PasswordErrorPopup(activity);
                activity.passwordErrorPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
                activity.passwordErrorPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                dismiss();
                break;
            default:
                break;
        }
    }
}
