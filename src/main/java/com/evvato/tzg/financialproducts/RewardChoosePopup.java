/*
 * Shows the red row and the coupon row for SubjectDetailActivity and routes a tap to the next
 * sheet. Its state lives on the host: pageIndex is the red amount, investRecords the coupons, and
 * investStatus the pick, with 1 for red and 2 for coupon. initView enables each row only when it
 * has something to offer, and refreshState then paints the icons and texts. Red sets status 1 and
 * opens InvestConfirmPopup2, and the coupon row opens CouponListPopup. Back opens
 * InvestConfirmPopup2 with the pick unchanged.
 */
package com.evvato.tzg.financialproducts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvato.tzg.R;

public class RewardChoosePopup extends PopupWindow implements OnClickListener {
	private SubjectDetailActivity host;
	private ImageView backButton;
	private RelativeLayout redRow, couponRow;
	private ImageView redSelectIcon, couponSelectIcon;
	private TextView redAmountView, couponCountView;

	public RewardChoosePopup(Activity context) {
		super(context);
		host = (SubjectDetailActivity) context;
		initView(context);
	}

	@SuppressLint("InflateParams")
	private void initView(Activity context) {
		View contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_choose_reward, null);
		redSelectIcon = (ImageView) contentView.findViewById(R.id.ivRedSelect);
		couponSelectIcon = (ImageView) contentView.findViewById(R.id.ivInterestRateCouponSelect);
		redAmountView = (TextView) contentView.findViewById(R.id.tvRedAmount);
		couponCountView = (TextView) contentView.findViewById(R.id.tvInterestRateCoupon);
		redRow = (RelativeLayout) contentView.findViewById(R.id.rlRed);
		couponRow = (RelativeLayout) contentView.findViewById(R.id.rlInterestRateCoupon);

		backButton = (ImageView) contentView.findViewById(R.id.ivBack);

		// A row without a listener ignores taps. Red needs a positive pageIndex and coupon a
		// non-empty list, so pageIndex 0 with three records leaves only the coupon row tappable.
		if (host != null && host.pageIndex > 0) {
			redRow.setOnClickListener(this);
		}

		if (host != null && host.investRecords != null && host.investRecords.size() > 0) {
			couponRow.setOnClickListener(this);
		}

		backButton.setOnClickListener(this);

		setContentView(contentView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(null);

		refreshState();
	}

	private void refreshState() {
		if (host != null) {
			// A negative pageIndex is written back to the host as 0, so the amount text below is
			// never negative.
			if (host.pageIndex <= 0) {
				host.pageIndex = 0;
				redSelectIcon.setImageDrawable(host.getResources().getDrawable(R.drawable.not_select));
			}
			// Values other than 1 and 2 leave the icons as the layout or the line above set them.
			if (host.investStatus == 1) {
				redSelectIcon.setImageDrawable(host.getResources().getDrawable(R.drawable.select));
				couponSelectIcon.setImageDrawable(host.getResources().getDrawable(R.drawable.coupon_not_select));
			} else if (host.investStatus == 2) {
				redSelectIcon.setImageDrawable(host.getResources().getDrawable(R.drawable.not_select));
				// Status 2 with an empty list still paints the coupon icon as not selected.
				if (host != null && host.investRecords != null && host.investRecords.size() > 0) {
					couponSelectIcon.setImageDrawable(host.getResources().getDrawable(R.drawable.coupon_selected));
				} else {
					couponSelectIcon.setImageDrawable(host.getResources().getDrawable(R.drawable.coupon_not_select));
				}
			}

			// Example: pageIndex 50 shows "50" with its unit suffix. Four records show "4" with
			// theirs, and no records show the nothing string.
			redAmountView.setText(host.pageIndex + "元");
			if (host != null && host.investRecords != null && host.investRecords.size() > 0) {
				couponCountView.setText(host.investRecords.size() + "张");
			} else {
				couponCountView.setText(host.getResources().getString(R.string.nothing));
			}
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			showConfirmPopup();
			break;
		case R.id.rlRed:
			// The isFinishing check keeps a new sheet from being shown over a closing activity.
			if (host != null && !host.isFinishing()) {
				host.investStatus = 1;
				redSelectIcon.setImageDrawable(host.getResources().getDrawable(R.drawable.select));
				showConfirmPopup();
			}
			break;
		case R.id.rlInterestRateCoupon:
			if (host != null && !host.isFinishing()) {
				// investStatus is left as it is here; CouponListPopup sets it to 2 when a coupon
				// is tapped.
				host.helpPopup = new CouponListPopup(host);
				host.helpPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
				host.helpPopup.showAtLocation(host.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
				dismiss();
			}
			break;
		default:
			break;
		}
	}

	private void showConfirmPopup() {
		if (host != null && !host.isFinishing()) {
			host.investPopup = new InvestConfirmPopup2(host);
			host.investPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
			host.investPopup.showAtLocation(host.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			dismiss();
		}
	}

}
