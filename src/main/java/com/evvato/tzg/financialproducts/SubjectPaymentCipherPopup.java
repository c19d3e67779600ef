/*
 * Full-screen popup over a SubjectDetailActivity where the user types a payment password on a grid
 * keyboard. The constructor casts the host and builds the view. SubjectPaymentPasswordListener
 * handles the finished entry through the activity field exposed here. Closing the popup uses the
 * stored Paymentcipher preference to choose between the fast-pay popup and the transaction
 * password popup, and stores the chosen one on the activity.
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
import com.evvato.tzg.utils.CommonUtils;

/**
 * 支付密码输入
 */
public class SubjectPaymentCipherPopup extends PopupWindow implements View.OnClickListener {
    /**
     * Package-visible so the password listener can save the entry and open popups on it.
     */
    SubjectDetailActivity activity;
    private RelativeLayout bottomLayout;

    public SubjectPaymentCipherPopup(Activity context) {
        super(context);
        // Throws ClassCastException if the host is not a SubjectDetailActivity.
        this.activity = (SubjectDetailActivity) context;
        initView(context);
    }

    @SuppressLint("InflateParams")
    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_input_phone_transaction, null);
        view.findViewById(R.id.ivDismiss).setOnClickListener(this);
        bottomLayout = (RelativeLayout) view.findViewById(R.id.rlBottom);
        ViewGroup.LayoutParams params = bottomLayout.getLayoutParams();
        // The panel height comes from the activity's popupHeight, which must already be set.
        params.height = activity.popupHeight;
        bottomLayout.setLayoutParams(params);
        MyGridviewKeyboard gvPassword = (MyGridviewKeyboard) view.findViewById(R.id.etTransactionPassword);
        gvPassword.setOnPasswordChangedListener(new SubjectPaymentPasswordListener(this));
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(null);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivDismiss:
                String Paymentcipher = CommonUtils.getString2("Paymentcipher", null);
                // Null, an empty string and the literal text null all mean no stored password and
                // open the bankPopup slot. Any other value opens the transaction password popup in
                // cipherPopup.
                if (Paymentcipher == null || Paymentcipher.equals("") || Paymentcipher.equals("null")) {
                    activity.bankPopup = new SubjectFastPayPopup(activity);
                    activity.bankPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
                    activity.bankPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                } else {
                    activity.cipherPopup = new SubjectTransactionPasswordPopup(activity);
                    activity.cipherPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
                    activity.cipherPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                }
                // Dismissed after the replacement popup is showing.
                dismiss();
                break;
            default:
                break;
        }

    }

}
