/*
 * Lists the host's coupon records in a full-screen sheet over SubjectDetailActivity and turns a
 * tap into a choice. The constructor casts its Activity to SubjectDetailActivity and binds
 * host.investRecords at once, so that list must be filled before the sheet is built. A tap marks
 * one record, writes the pick into host.investStatus and host.experienceStatus and swaps this
 * sheet for a new InvestConfirmPopup2. The back icon swaps it for a new RewardChoosePopup, and
 * each swap shows the next sheet before dismissing this one.
 */
package com.evvato.tzg.financialproducts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evvato.tzg.R;
import com.evvato.tzg.adapter.CouponAdapter;
import com.evvato.tzg.models.CouponItem;

public class CouponListPopup extends PopupWindow implements OnClickListener, OnItemClickListener {
	private SubjectDetailActivity host;
	private ImageView backButton;
	private PullToRefreshListView couponList;

	public CouponListPopup(Activity context) {
		super(context);
		host = (SubjectDetailActivity) context;
		initView(context);
	}

	@SuppressLint("InflateParams")
	private void initView(Activity context) {
		View contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_interestrate_coupon, null);
		couponList = (PullToRefreshListView) contentView.findViewById(R.id.lvCoupons);

		backButton = (ImageView) contentView.findViewById(R.id.ivBack);
		backButton.setOnClickListener(this);
		couponList.setMode(Mode.DISABLED);
		couponList.setOnItemClickListener(this);

		setContentView(contentView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(null);

		bindCouponAdapter();
	}

	private void bindCouponAdapter() {
		// With a null or empty list no adapter is set and the list stays blank.
		if (host != null && host.investRecords != null && host.investRecords.size() > 0) {
			CouponAdapter adapter = new CouponAdapter(host, host.getLayoutInflater(), host.investRecords);
			couponList.setAdapter(adapter);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			showRewardPopup();
			break;
		default:
			break;
		}
	}

	private void showRewardPopup() {
		if (host != null && !host.isFinishing()) {
			host.servicePopup = new RewardChoosePopup(host);
			host.servicePopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
			host.servicePopup.showAtLocation(host.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			dismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Any exception is printed and the sheet stays open. This covers a tap at position 0,
		// which asks for index -1, and a null list. In the position 0 case every flag has already
		// been cleared by then.
		try {
			// Clearing every flag first leaves only the tapped record selected in this list.
			if (host != null && host.investRecords != null && host.investRecords.size() > 0) {
				int length = host.investRecords.size();
				for (int i = 0; i < length; i++) {
					host.investRecords.get(i).setSelected(false);
				}
			}

			// the list's first row is the pull-to-refresh header
			CouponItem currentItem = host.investRecords.get(position - 1);
			currentItem.setSelected(true);
			// Status 2 is the value RewardChoosePopup reads as a coupon pick. Example: a tap at
			// position 3 selects index 2 and stores that record's id.
			host.investStatus = 2;
			host.experienceStatus = currentItem.getId();

			host.investPopup = new InvestConfirmPopup2(host);
			host.investPopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
			host.investPopup.showAtLocation(host.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
