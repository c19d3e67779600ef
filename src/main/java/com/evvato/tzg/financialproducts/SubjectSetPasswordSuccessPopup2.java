/*
 * Shows the full-screen success panel that both Subject request callbacks open after a fast-pay
 * password is set for SubjectDetailActivity. It sizes its bottom layout from the activity's
 * popupHeight. Either button hides the activity's maskView, makes one follow-up call on the
 * activity chosen by the static bidType, and closes the panel.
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

public class SubjectSetPasswordSuccessPopup2 extends PopupWindow implements
        View.OnClickListener {
    private SubjectDetailActivity activity;
    private RelativeLayout bottomLayout;

    public SubjectSetPasswordSuccessPopup2(Activity context) {
        super(context);
        // The cast ties this popup to SubjectDetailActivity; any other Activity fails here with
        // ClassCastException.
        this.activity = (SubjectDetailActivity) context;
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
        // rlBottom takes activity.popupHeight, the same height the input popup uses, while the
        // window fills the screen.
        layoutParams.height = activity.popupHeight;
        bottomLayout.setLayoutParams(layoutParams);
        setContentView(popupview);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both buttons share one path, so closing with the icon and confirming do the same
            // follow-up.
            case R.id.ivDismiss:
            case R.id.btConfirm:
                activity.maskView.setVisibility(View.GONE);
                // bidType is static on SubjectDetailActivity, so it is read from the class, not
                // this instance. A value of 2 calls checkExperienceSubject; any other value, such
                // as 0 or 1, calls loadBottomStatus.
                if(SubjectDetailActivity.bidType!=2) {
                    activity.loadBottomStatus();
                } else {
                    activity.checkExperienceSubject();
                }
                dismiss();
                break;
            default:
                break;
        }
    }

}
