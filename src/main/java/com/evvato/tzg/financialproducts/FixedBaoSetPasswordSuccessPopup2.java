/*
 * Shows the full-screen panel that both request callbacks open after a fast-pay password is set
 * for FixedBaoDetailActivity. It sizes its bottom layout from the activity's maxHeightPx. Either
 * of its two buttons hides the activity's mask layer, calls loadBottomStatus and closes the panel.
 */
package com.evvato.tzg.financialproducts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvato.tzg.R;

public class FixedBaoSetPasswordSuccessPopup2 extends PopupWindow implements
        View.OnClickListener {
    private FixedBaoDetailActivity activity;
    private RelativeLayout bottomLayout;

    public FixedBaoSetPasswordSuccessPopup2(Activity context) {
        super(context);
        // The cast ties this popup to FixedBaoDetailActivity; any other Activity fails here with
        // ClassCastException.
        this.activity = (FixedBaoDetailActivity) context;
        initView(context);
    }

    @SuppressLint("InflateParams")
    private void initView(Context context) {
        View popupview = LayoutInflater.from(context).inflate(
                R.layout.popupwindow_set_password_success, null);
        ((TextView) popupview.findViewById(R.id.tvTitle))
                .setText(activity.getResources().getString(
                        R.string.setup_success));

        popupview.findViewById(R.id.ivDismiss).setOnClickListener(this);
        popupview.findViewById(R.id.btConfirm).setOnClickListener(this);

        bottomLayout = (RelativeLayout) popupview.findViewById(R.id.rlBottom);
        ViewGroup.LayoutParams layoutParams = bottomLayout.getLayoutParams();
        // Same sizing as the other popups in this flow: rlBottom takes activity.maxHeightPx, while
        // the window itself fills the screen.
        layoutParams.height = activity.maxHeightPx;
        bottomLayout.setLayoutParams(layoutParams);
        setContentView(popupview);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A null background leaves the window with no drawable of its own.
        setBackgroundDrawable(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both buttons share this case. The mask layer is hidden, loadBottomStatus runs, and
            // then the popup closes.
            case R.id.ivDismiss:
            case R.id.btConfirm:
                // maskLayer is hidden here, at the end of the flow, rather than in the popups that
                // led here.
                activity.maskLayer.setVisibility(View.GONE);
                    activity.loadBottomStatus();
                dismiss();
                break;
            default:
                break;
        }
    }

}
