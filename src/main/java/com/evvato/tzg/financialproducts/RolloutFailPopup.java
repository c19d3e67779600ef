/*
 * Shows the rollout failure screen as a full-window popup over RolloutActivity, with the fail
 * title, the fail icon and the activity's tipText. On confirm it leaves for
 * CurrentBaoDetailActivity. It reads popupHeight and tipText from the activity when it is built,
 * so both must be set before that.
 */
package com.evvato.tzg.financialproducts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvato.tzg.R;

/**
 * 转出失败
 */
public class RolloutFailPopup extends PopupWindow implements View.OnClickListener {

    private RolloutActivity activity;
    private RelativeLayout layout;
    private TextView titleView;
    private ImageView statusImage;
    private TextView tipView;

    public RolloutFailPopup(Activity context) {
        super(context);
        // Because of this cast, the popup can only be built with a RolloutActivity; any other
        // Activity throws ClassCastException.
        activity = (RolloutActivity) context;
        initView(context);
    }

    @SuppressLint("InflateParams")
    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_set_password_success, null);
        ((TextView) contentView.findViewById(R.id.tvTitle)).setText(activity.getResources().getString(R.string.setup_success));
        // With the dismiss icon hidden, the popup closes only through btConfirm or the activity's
        // goBack.
        contentView.findViewById(R.id.ivDismiss).setVisibility(View.GONE);
        contentView.findViewById(R.id.btConfirm).setOnClickListener(this);
        layout = (RelativeLayout) contentView.findViewById(R.id.rlBottom);
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        params.height = activity.popupHeight;
        layout.setLayoutParams(params);

        titleView = (TextView) contentView.findViewById(R.id.tvTitle);
        titleView.setText(activity.getResources().getString(R.string.rollout_fail));
        // The layout's success image view is reused here and given the fail icon.
        statusImage = (ImageView) contentView.findViewById(R.id.ivSuccess);
        statusImage.setImageResource(R.drawable.icon_switch_fail);
        tipView = (TextView) contentView.findViewById(R.id.tvTip);
        // tipText is copied once, so changing it later does not update a popup that is already
        // built.
        tipView.setText(activity.tipText);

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
            case R.id.btConfirm:
                // Hides the mask and closes the popup, then opens the detail screen with the
                // activity's fromId and finishes the activity, which ends the rollout flow.
                activity.maskLayer.setVisibility(View.GONE);
                dismiss();
                Intent intent = new Intent(activity, CurrentBaoDetailActivity.class);
                intent.putExtra("fromId", activity.fromId);
                activity.startActivity(intent);
                activity.finish();
                break;
            default:
                break;
        }
    }
}
