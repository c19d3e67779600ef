/*
 * Runs when the coupon exchange dialog closes and acts only when activity.isLoading was set by a
 * successful exchange. It resets the not-used tab to page 1 with fresh codes and items lists,
 * notifying and dropping the old adapter. If the not-used tab is showing, a reload starts when the
 * network is up, otherwise the refresh view is finished after a delay; on other tabs only the
 * reset happens. Clearing isLoading makes the reset run once per exchange.
 */
package com.evvato.tzg.myaccount;

import android.content.DialogInterface;

import com.evvato.tzg.R;

import java.util.ArrayList;

class InterestRateCouponDismissListener implements android.content.DialogInterface.OnDismissListener {

	final InterestRateCouponActivity activity;

	InterestRateCouponDismissListener(InterestRateCouponActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface arg0) {
		if (activity.isLoading) {
			
			if (activity.currentTab == 1) {
				activity.notUsedPage = 1;
				activity.notUsedCodes = new ArrayList<String>();
				activity.notUsedItems = new ArrayList<Object>();
				if (activity.notUsedAdapter != null) {
					activity.notUsedAdapter.notifyDataSetChanged();
					activity.notUsedAdapter = null;
				}
				
				// 强制刷新界面
				if (activity.isNetworkAvailable(activity)) {
					activity.showLoading(R.string.loading);
					activity.loadCoupons(1);
				}else{
					activity.finishRefreshDelayed(activity.notUsedListView);
				}
				
			}else{
				activity.notUsedPage = 1;
				activity.notUsedCodes = new ArrayList<String>();
				activity.notUsedItems = new ArrayList<Object>();
				if (activity.notUsedAdapter != null) {
					activity.notUsedAdapter.notifyDataSetChanged();
					activity.notUsedAdapter = null;
				}
			}
			
			activity.isLoading = false;
		}
	}

}
