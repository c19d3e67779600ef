/*
 * Shows the switch-failure sheet on SwitchToActivity from the set-password-success layout, with a
 * failure title, a failure icon and host.resultInfo as the tip. The close icon is hidden, so the
 * confirm button is the only control wired up. Confirm hides the host's mask layer, dismisses the
 * sheet, opens CurrentBaoDetailActivity with host.fromId and finishes the host.
 */
package com.evvato.tzg.financialproducts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvato.tzg.R;

public class SwitchFailPopup extends PopupWindow implements OnClickListener {
	private SwitchToActivity host;
	private RelativeLayout bottomLayout;
	private TextView titleView;
	private ImageView iconView;
	private TextView tipView;

	public SwitchFailPopup(Activity context) {
		super(context);
		host = (SwitchToActivity) context;
		initView(context);
	}

	@SuppressLint("InflateParams")
	private void initView(Context context) {
		View contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_set_password_success, null);
		TextView backView = (TextView) contentView.findViewById(R.id.tvTitle);
		backView.setText(host.getResources().getString(R.string.setup_success));
		View closeView = contentView.findViewById(R.id.ivDismiss);
		closeView.setVisibility(View.GONE);
		View confirmButton = contentView.findViewById(R.id.btConfirm);
		confirmButton.setOnClickListener(this);

		bottomLayout = (RelativeLayout) contentView.findViewById(R.id.rlBottom);
		LayoutParams layout = bottomLayout.getLayoutParams();
		// The bottom panel height comes from host.popupHeight, as in the other sheets of this
		// flow.
		layout.height = host.popupHeight;
		bottomLayout.setLayoutParams(layout);

		// tvTitle is the same view as backView above, so the switch_fail text replaces
		// setup_success.
		titleView = (TextView) contentView.findViewById(R.id.tvTitle);
		titleView.setText(host.getResources().getString(R.string.switch_fail));
		iconView = (ImageView) contentView.findViewById(R.id.ivSuccess);
		iconView.setImageResource(R.drawable.icon_switch_fail);
		tipView = (TextView) contentView.findViewById(R.id.tvTip);
		// The tip is read once, at build time. Later changes to host.resultInfo are not shown.
		tipView.setText(host.resultInfo);

		setContentView(contentView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btConfirm:
			// The mask is hidden before dismissal. Because the host finishes after startActivity,
			// CurrentBaoDetailActivity takes its place and gets fromId under the "fromId" key.
			host.maskLayer.setVisibility(View.GONE);
			dismiss();

			Intent intent = new Intent(host, CurrentBaoDetailActivity.class);
			intent.putExtra("fromId", host.fromId);
			host.startActivity(intent);
			host.finish();
			break;
		default:
			break;
		}

	}

}
