/*
 * Shows the switch-success sheet on SwitchToActivity with the transferred amount as a two-colour
 * tip. It uses the same layout and exit as the failure sheet. The close icon is hidden, and
 * confirm hides host.maskLayer, dismisses the sheet, opens CurrentBaoDetailActivity with
 * host.fromId and finishes the host.
 */
package com.evvato.tzg.financialproducts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvato.tzg.R;
import com.evvato.tzg.utils.CommonUtils;

public class SwitchSuccessPopup extends PopupWindow implements OnClickListener {
	private SwitchToActivity host;
	private RelativeLayout bottomLayout;
	private TextView titleView;
	private ImageView successIcon;
	private TextView tipView;

	public SwitchSuccessPopup(Activity context) {
		super(context);
		host = (SwitchToActivity) context;
		initView(context);
	}

	@SuppressLint("InflateParams")
	private void initView(Context context) {
		View contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_set_password_success, null);
		View closeView = contentView.findViewById(R.id.ivDismiss);
		closeView.setVisibility(View.GONE);
		View confirmButton = contentView.findViewById(R.id.btConfirm);
		confirmButton.setOnClickListener(this);

		bottomLayout = (RelativeLayout) contentView.findViewById(R.id.rlBottom);
		LayoutParams layout = bottomLayout.getLayoutParams();
		layout.height = host.popupHeight;
		bottomLayout.setLayoutParams(layout);

		titleView = (TextView) contentView.findViewById(R.id.tvTitle);
		titleView.setText(host.getResources().getString(R.string.switch_success));
		successIcon = (ImageView) contentView.findViewById(R.id.ivSuccess);
		successIcon.setImageResource(R.drawable.icon_exchange_success);
		tipView = (TextView) contentView.findViewById(R.id.tvTip);
		// The tip is the four-character label, then two spaces, then host.switchAmount as
		// formatted with any ￥ sign removed, then a one-character unit suffix.
		String originalString = "转入金额  " + CommonUtils.formatCurrency(host.switchAmount).replace("￥", "") + "元";
		SpannableStringBuilder ss = new SpannableStringBuilder(originalString);
		ForegroundColorSpan span = new ForegroundColorSpan(host.getResources().getColor(R.color.black2));
		// Indices 0 to 4 colour the label black2, and 4 to the end colour the rest red1. Example:
		// a stripped amount of "100.00" gives 4 + 2 + 6 + 1 = 13 characters, so the red span
		// covers indices 4 to 13, spaces included.
		ss.setSpan(span, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		span = new ForegroundColorSpan(host.getResources().getColor(R.color.red1));
		ss.setSpan(span, 4, originalString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tipView.setText(ss);

		setContentView(contentView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btConfirm:
			// The host finishes after starting CurrentBaoDetailActivity, so this sheet and its
			// host close together.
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
