/*
 * Shows a full-screen tip panel on FixedBaoDetailActivity that either ends the flow or leads into
 * password entry. The dismiss icon hides the activity's mask layer and closes the panel. The
 * confirm button opens FixedBaoFastPayPopup or FixedBaoTransactionPasswordPopup, chosen by the
 * same "Paymentcipher" test that FixedBaoPasswordChangeListener uses, and then closes this panel.
 * Each new popup is stored on an activity field so later steps can reach it.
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

public class FixedBaoTransactionTipPopup extends PopupWindow implements View.OnClickListener {
    private FixedBaoDetailActivity activity;
    private RelativeLayout bottomLayout;

    public FixedBaoTransactionTipPopup(Activity context) {
        super(context);
        // The cast throws ClassCastException unless the host is FixedBaoDetailActivity, whose
        // maskLayer and popup fields this panel uses.
        this.activity = (FixedBaoDetailActivity) context;
        initView(context);
    }

    @SuppressLint("InflateParams")
    private void initView(Context context) {
        View popupview = LayoutInflater.from(context).inflate(
                R.layout.popuwindow_transaction_tip, null);

        popupview.findViewById(R.id.ivDismiss).setOnClickListener(this);
        popupview.findViewById(R.id.btConfirm).setOnClickListener(this);

        bottomLayout = (RelativeLayout) popupview.findViewById(R.id.rlBottom);
        ViewGroup.LayoutParams layoutParams = bottomLayout.getLayoutParams();
        layoutParams.height = activity.maxHeightPx;
        bottomLayout.setLayoutParams(layoutParams);
        setContentView(popupview);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivDismiss:
                // Only this path hides maskLayer; the confirm path leaves it visible because
                // another popup takes this one's place.
                activity.maskLayer.setVisibility(View.GONE);
                dismiss();
                break;
            case R.id.btConfirm:
            String paymentCipher = CommonUtils.getString2("Paymentcipher", null);
            // The literal text "null" counts as unset like null and "", so it opens
            // FixedBaoFastPayPopup; any other value opens FixedBaoTransactionPasswordPopup.
            if (paymentCipher == null || paymentCipher.equals("") || paymentCipher.equals("null")) {
                activity.fastPayPopup = new FixedBaoFastPayPopup(activity);
                activity.fastPayPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
                activity.fastPayPopup
                .showAtLocation(activity.getWindow().getDecorView(),
                                Gravity.BOTTOM, 0, 0);
            } else {
                activity.transactionPasswordPopup = new FixedBaoTransactionPasswordPopup(activity);
                activity.transactionPasswordPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
                activity.transactionPasswordPopup
                .showAtLocation(activity.getWindow().getDecorView(),
                        Gravity.BOTTOM, 0, 0);
            }
                // Dismissed only after the chosen popup is shown, so the new window is already on
                // the decor view when this one goes.
                dismiss();
                break;

            default:
                break;
        }
    }
}
