/*
 * Parses one page of interest-rate coupons for one of three tabs and appends it to that tab's
 * lists on the activity. tabType picks the targets: 1 for the not-used list, 2 for the invalid
 * list and 3 for the already-used list, and the same value picks which pull-to-refresh view is
 * completed, which page fields are set and which lists grow. Coupons are grouped under date
 * headers: each items list mixes formatted receive-date strings with CouponItem beans, and a
 * parallel codes list remembers which dates already have a header. After appending,
 * refreshList(tabType) redraws the tab.
 */
package com.evvato.tzg.myaccount;

import android.text.Html;
import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.evvato.tzg.R;
import com.evvato.tzg.models.CouponItem;

import java.util.Date;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONObject;

class CouponListCallback extends RequestCallBack<String> {

	final InterestRateCouponActivity activity;
	/**
	 * Values other than 1, 2 or 3 match no branch, so such a callback touches no list, page field
	 * or refresh view.
	 */
	final int tabType;

	CouponListCallback(InterestRateCouponActivity activity, int tabType) {
		this.activity = activity;
		this.tabType = tabType;
	}

	@Override
	public void onFailure(HttpException error, String content) {
		activity.dismissLoading();

		// The refresh view is completed before anything else so its spinner stops even when the
		// request fails.
		if (tabType == 1) {
			activity.notUsedListView.onRefreshComplete();
		} else if (tabType == 2) {
			activity.invalidListView.onRefreshComplete();
		} else if (tabType == 3) {
			activity.alreadyUsedListView.onRefreshComplete();
		}

		if (error.getExceptionCode() == HttpStatus.SC_UNAUTHORIZED) {
			activity.goToLogin();
		} else {
			// A timeout only toasts and leaves the current list as it is; every other failure that
			// is not a 401 switches to the empty state.
			if (content != null && content.contains("ConnectTimeoutException"))
				activity.showCustomToast(activity.getResources().getString(R.string.net_ungelivable_tip));
			else
				activity.showEmptyState();
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		activity.dismissLoading();

		// As on failure, the matching pull-to-refresh view is completed first.
		if (tabType == 1) {
			activity.notUsedListView.onRefreshComplete();
		} else if (tabType == 2) {
			activity.invalidListView.onRefreshComplete();
		} else if (tabType == 3) {
			activity.alreadyUsedListView.onRefreshComplete();
		}

		try {
			JSONObject json = new JSONObject(responseInfo.result);
			if (json.has("code")) {
				int errorCode = json.getInt("code");
				if (errorCode == 0) {
					// A data field of JSON null counts as no coupons; a missing data field throws
					// and lands in the catch, which also shows the empty state.
					if (json.get("data").toString().equals("null")) {
						activity.showEmptyState();
					} else {
						// 成功
						JSONObject data = json.getJSONObject("data");
						// Only the not-used tab reads the summary counts and help text.
						if (tabType == 1) {
							activity.exchangeHint = data.optString("ticketBeExpireCount");
							activity.exchangeMessage = data.optString("ticketCount");
							activity.ruleText = data.optString("help");

							// optString returns an empty string for a missing key, so absent
							// counts display as 0.
							if (TextUtils.isEmpty(activity.exchangeHint))
								activity.exchangeHint = "0";
							if (TextUtils.isEmpty(activity.exchangeMessage))
								activity.exchangeMessage = "0";

							// For a ticketCount of 3 this renders a large red 3 followed by a grey
							// unit character.
							String price = "<font color='#F94F4C'><big>" + activity.exchangeMessage + "</big></font>" + 
											"<font color='#999999'>" + "张" + "</font>";
							activity.availableCouponText.setText(Html.fromHtml(price));
							
							price = "<font color='#F94F4C'><big>" + activity.exchangeHint + "</big></font>" + 
										"<font color='#999999'>" + "张"	+ "</font>";
							activity.willExpireText.setText(Html.fromHtml(price));
						}

						// A missing ticketPage leaves ticketObject null, and the next read throws
						// into the catch.
						JSONObject ticketObject = data.optJSONObject("ticketPage");

						// The value read from pageSize is stored in the tab's total-pages field,
						// and curPageNum in its current-page field.
						if (tabType == 1) {
							// 页数
							activity.notUsedTotalPages = ticketObject.getInt("pageSize");
							// 当前第几页
							activity.notUsedPage = ticketObject.getInt("curPageNum");
						} else if (tabType == 2) {
							// 页数
							activity.invalidTotalPages = ticketObject.getInt("pageSize");
							// 当前第几页
							activity.invalidPage = ticketObject.getInt("curPageNum");
						} else if (tabType == 3) {
							// 页数
							activity.alreadyUsedTotalPages = ticketObject.getInt("pageSize");
							// 当前第几页
							activity.alreadyUsedPage = ticketObject.getInt("curPageNum");
						}

						JSONArray couponItems = ticketObject.getJSONArray("rows");
						int itemCount = couponItems.length();
						JSONObject couponItem;
						CouponItem couponItemBean;

						for (int i = 0; i < itemCount; i++) {

							couponItem = couponItems.getJSONObject(i);
							couponItemBean = new CouponItem();

							// 状态
							couponItemBean.setStatus(couponItem.optInt("istatus"));
							// 类型名称
							couponItemBean.setActionTypeName(couponItem.optString("iactionTypeName"));
							// 加息券收益率
							couponItemBean.setInterestRate(couponItem.optString("numInterestRate"));
							// 最高加息金额
							couponItemBean.setMaxInterestAmount(couponItem.optString("numMaxInterestAmt"));
							// 最长加息天数
							couponItemBean.setMaxInterestDays(couponItem.optInt("imaxInterestDay"));
							// 过期日期
							couponItemBean.setExpiredTime(couponItem.optLong("dtExpired"));
							// 领取日期
							couponItemBean.setReceiveDate(couponItem.optLong("dtReceive"));

							// The first coupon on a new date adds the formatted date once to both
							// the codes list and the items list, then every coupon bean follows
							// it. Two coupons received on the same day therefore yield one header
							// string followed by both beans, and because the codes lists persist
							// across pages, a date already seen on an earlier page gets no second
							// header.
							if (tabType == 1) {
								String time = activity.dateFormat.format(new Date(couponItemBean.getReceiveDate()));
								if (!activity.notUsedCodes.contains(time)) {
									activity.notUsedCodes.add(time);
									activity.notUsedItems.add(time);
								}
								activity.notUsedItems.add(couponItemBean);
							} else if (tabType == 2) {
								String time = activity.dateFormat.format(new Date(couponItemBean.getReceiveDate()));
								if (!activity.invalidCodes.contains(time)) {
									activity.invalidCodes.add(time);
									activity.invalidItems.add(time);
								}
								activity.invalidItems.add(couponItemBean);
							} else if (tabType == 3) {
								String time = activity.dateFormat.format(new Date(couponItemBean.getReceiveDate()));
								if (!activity.alreadyUsedCodes.contains(time)) {
									activity.alreadyUsedCodes.add(time);
									activity.alreadyUsedItems.add(time);
								}
								activity.alreadyUsedItems.add(couponItemBean);
							}
						}
						// Runs only after the whole page is appended; an exception midway skips it
						// and shows the empty state, while beans already added stay in the list.
						activity.refreshList(tabType);
					}
				} else {
					activity.showEmptyState();
					activity.showToast(json.getString("msg"));
				}
			}
		} catch (Exception e) {
			activity.showEmptyState();
			e.printStackTrace();
		}
	}

}
