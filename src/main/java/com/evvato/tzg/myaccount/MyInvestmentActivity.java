/*
 * Shows the signed-in investor's investments on two tabs: money still to be paid back (request
 * type 2) and money already paid back (type 3). Each tab can be listed by invest time or by
 * repayment time. Each tab keeps its own page index, page limit, totals and two sets of parallel
 * item, name and id lists, one set per sort order, while the sort choice in sortType is shared by
 * both tabs. Tab taps, sort taps, pull-down and pull-up all lead to requestInvestList, which posts
 * a paged query and passes the reply to an InvestRecordCallback built with the same type and
 * order. updateListView turns the filled lists into a fresh section adapter or a no-data panel,
 * and leaving by back always opens InvestorActivity.
 */
package com.evvato.tzg.myaccount;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvato.tzg.BaseActivity;
import com.evvato.tzg.R;
import com.evvato.tzg.adapter.InvestRecordSectionAdapter;
import com.evvato.tzg.financialproducts.FinancialPproductsActivity;
import com.evvato.tzg.models.InvestRecord2;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;
import com.evvato.tzg.utils.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONObject;

public class MyInvestmentActivity extends BaseActivity implements OnKeyListener, OnItemClickListener, OnRefreshListener2<ListView> {

	/**
	 * Both pull-to-refresh lists report refresh and item-tap events to this activity, which tells
	 * them apart by view id.
	 */
	@ViewInject(R.id.lvReceivingPayments)
	PullToRefreshListView receivingListView;

	@ViewInject(R.id.lvReceivedPayments)
	PullToRefreshListView receivedListView;

	/**
	 * Each tab's no-data panel is shown in place of its list when that tab has nothing to show or
	 * a load fails.
	 */
	@ViewInject(R.id.rlReceivedNoData)
	private RelativeLayout receivedNoDataLayout;

	@ViewInject(R.id.rlReceivingNoData)
	private RelativeLayout receivingNoDataLayout;

	/**
	 * The header labels and values are shared by both tabs and are rewritten on every tab switch.
	 */
	@ViewInject(R.id.tvPrincipalString)
	private TextView principalTitle;

	@ViewInject(R.id.tvInterestString)
	private TextView interestTitle;

	@ViewInject(R.id.tvPrincipal)
	TextView principalValue;

	@ViewInject(R.id.tvInterest)
	TextView interestValue;

	@ViewInject(R.id.btnByInvestTime)
	private Button investTimeButton;

	@ViewInject(R.id.btnByPaymentTime)
	private Button paymentTimeButton;

	@ViewInject(R.id.tvReceivingPayments)
	private TextView receivingTabTitle;

	@ViewInject(R.id.vReceivingPayments)
	private View receivingTabIndicator;

	@ViewInject(R.id.tvReceivedPayments)
	private TextView receivedTabTitle;

	@ViewInject(R.id.vReceivedPayments)
	private View receivedTabIndicator;

	/**
	 * There is one adapter per tab and sort order. Each is rebuilt from its lists rather than
	 * updated in place, and null only means none has been built yet.
	 */
	private InvestRecordSectionAdapter receivingByInvestAdapter;

	private InvestRecordSectionAdapter receivingByPaymentAdapter;

	/**
	 * Totals for the to-be-paid tab, shown in the header when that tab is selected. They are
	 * package-visible and are not assigned in this class.
	 */
	double receivingPrincipal;

	double receivingInterest;

	private InvestRecordSectionAdapter receivedByInvestAdapter;

	private InvestRecordSectionAdapter receivedByPaymentAdapter;

	double receivedPrincipal;

	double receivedInterest;

	@ViewInject(R.id.rlReceivingPayments)
	private RelativeLayout receivingTabLayout;

	@ViewInject(R.id.rlReceivedPayments)
	private RelativeLayout receivedTabLayout;

	/**
	 * Each tab has an outer content layout, toggled when tabs are selected, and an inner one that
	 * handleLoadFailure hides.
	 */
	@ViewInject(R.id.llReceivedPayments)
	private LinearLayout receivedContentLayout;

	@ViewInject(R.id.llReceivedPayments2)
	private LinearLayout receivedContentLayout2;

	@ViewInject(R.id.llReceivingPayments)
	private LinearLayout receivingContentLayout;

	@ViewInject(R.id.llReceivingPayments2)
	private LinearLayout receivingContentLayout2;

	/**
	 * Last page allowed for the to-be-paid tab. Pull-up loads more only while receivingPageIndex
	 * is below it, so at the initial 0 no further page is loaded.
	 */
	int receivingMaxPage = 0;

	/**
	 * Page sent in the next to-be-paid request. It starts at 1 and is reset to 1 whenever that
	 * tab's lists are cleared.
	 */
	private int receivingPageIndex = 1;

	/**
	 * Items, names and ids for one tab and one sort order are parallel lists that are always
	 * cleared together. The items and ids are what the adapter receives.
	 */
	ArrayList<Object> receivingByInvestItems = new ArrayList<Object>();

	ArrayList<String> receivingByInvestNames = new ArrayList<String>();

	ArrayList<String> receivingByInvestIds = new ArrayList<String>();

	ArrayList<Object> receivingByPaymentItems = new ArrayList<Object>();

	ArrayList<String> receivingByPaymentNames = new ArrayList<String>();

	ArrayList<String> receivingByPaymentIds = new ArrayList<String>();

	/**
	 * Same role as the to-be-paid paging fields, for the paid-back tab.
	 */
	int receivedMaxPage = 0;

	private int receivedPageIndex = 1;

	ArrayList<Object> receivedByInvestItems = new ArrayList<Object>();

	ArrayList<String> receivedByInvestNames = new ArrayList<String>();

	ArrayList<String> receivedByInvestIds = new ArrayList<String>();

	ArrayList<Object> receivedByPaymentItems = new ArrayList<Object>();

	ArrayList<String> receivedByPaymentNames = new ArrayList<String>();

	ArrayList<String> receivedByPaymentIds = new ArrayList<String>();

	/**
	 * Sort order shared by both tabs: 1 sorts by invest time (sortField dtInvest), 2 by repayment
	 * time (dtRepay).
	 */
	private int sortType = 1;

	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");

	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Sets both lists up for pulls in both directions and for item taps, then, if online, loads
	 * page 1 of the to-be-paid tab. sortType still holds its initial 1 here, so the first request
	 * is always (2, 1).
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_investment);
		ViewUtils.inject(this);

		receivingListView.setShowViewWhileRefreshing(true);
		receivingListView.setMode(Mode.BOTH);
		receivingListView.setOnRefreshListener(this);

		receivedListView.setShowViewWhileRefreshing(true);
		receivedListView.setMode(Mode.BOTH);
		receivedListView.setOnRefreshListener(this);

		receivedListView.setOnItemClickListener(this);
		receivingListView.setOnItemClickListener(this);

		// When offline, nothing is requested and no loading dialog is shown, so the lists stay
		// empty until a tab tap or a pull-down.
		if (isNetworkAvailable(this)) {
			showLoading(R.string.loading);
			if (sortType == 1) {
				requestInvestList(2, 1);
			} else {
				requestInvestList(2, 2);
			}
		}
	}

	/**
	 * Dismisses the loading dialog first so it is not left attached to a finished activity, then
	 * opens InvestorActivity explicitly instead of returning to whatever is below on the back
	 * stack.
	 */
	private void goBack() {
		dismissLoading();
		Intent accountIntent = new Intent(this, InvestorActivity.class);
		startActivity(accountIntent);
		finish();
	}

	/**
	 * Back is consumed and routed through goBack; all other keys keep their default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, msg);
	}

	/**
	 * One handler for all taps, dispatched by view id. Each of the navigation targets finishes
	 * this activity after starting the next screen.
	 */
	@OnClick({ R.id.llBack, R.id.btnInvest, R.id.tvExperience, R.id.rlReceivingPayments, R.id.rlReceivedPayments, R.id.btnByInvestTime, R.id.btnByPaymentTime, R.id.btnInvest2 })
	private void clickEvent(View view) {

		switch (view.getId()) {

		case R.id.llBack:
			goBack();
			break;

		case R.id.btnInvest:
			Intent investsMore = new Intent(this, FinancialPproductsActivity.class);
			startActivity(investsMore);
			finish();
			break;

		case R.id.tvExperience:
			Intent toExperience = new Intent(this, ExperienceInvestRecordsActivity.class);
			startActivity(toExperience);
			finish();
			break;

		// Selecting a tab hides the other tab's content, recolours both titles, relabels the
		// header and shows this tab's stored totals before refetching.
		case R.id.rlReceivingPayments:

			receivedTabTitle.setTextColor(getResources().getColor(R.color.black2));
			receivedTabIndicator.setVisibility(View.GONE);
			receivedContentLayout.setVisibility(View.GONE);

			receivingTabTitle.setTextColor(getResources().getColor(R.color.blue4));
			receivingTabIndicator.setVisibility(View.VISIBLE);
			receivingContentLayout.setVisibility(View.VISIBLE);

			principalTitle.setText(getResources().getString(R.string.receiving_principal2));
			interestTitle.setText(getResources().getString(R.string.receiving_interest2));

			// The amount goes through the app money pattern and CommonUtils.formatCurrency, the
			// fullwidth currency sign is stripped, and 元 is appended in a second colour, rendered
			// through Html.fromHtml.
			String tempPrincipal =
					"<font color='#F94F4C'>"
							+ CommonUtils.formatCurrency(AppConstants.MONEY_FORMAT.format(receivingPrincipal)).replace("\uffe5", "") + "</font><font color='#999999'>元</font>";
			principalValue.setText(Html.fromHtml(tempPrincipal));

			String tempInterest =
					"<font color='#F94F4C'>"
							+ CommonUtils.formatCurrency(AppConstants.MONEY_FORMAT.format(receivingInterest)).replace("\uffe5", "") + "</font><font color='#999999'>元</font>";

			interestValue.setText(Html.fromHtml(tempInterest));

			// Switching tabs clears all six lists of that tab and refetches them in the current
			// sort order. The page index is reset to 1.
			if (isNetworkAvailable(this)) {
				receivingPageIndex = 1;
				receivingByInvestItems.clear();
				receivingByInvestIds.clear();
				receivingByInvestNames.clear();
				receivingByPaymentItems.clear();
				receivingByPaymentNames.clear();
				receivingByPaymentIds.clear();

				// The sort buttons are restyled to match sortType because sortType carries over
				// between tabs.
				showLoading(R.string.loading);
				if (sortType == 1) {
					investTimeButton.setTextColor(getResources().getColor(R.color.blue4));
					investTimeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_frame_corners));
					paymentTimeButton.setTextColor(getResources().getColor(R.color.gray7));
					paymentTimeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_frame_corners2));
					requestInvestList(2, 1);
				} else {
					investTimeButton.setTextColor(getResources().getColor(R.color.gray7));
					investTimeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_frame_corners2));
					paymentTimeButton.setTextColor(getResources().getColor(R.color.blue4));
					paymentTimeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_frame_corners));
					requestInvestList(2, 2);
				}
			}
			break;

		// Mirrors the to-be-paid tab, using type 3 and the paid-back lists and totals.
		case R.id.rlReceivedPayments:

			receivingTabTitle.setTextColor(getResources().getColor(R.color.black2));
			receivingTabIndicator.setVisibility(View.GONE);
			receivingContentLayout.setVisibility(View.GONE);

			receivedTabTitle.setTextColor(getResources().getColor(R.color.blue4));
			receivedTabIndicator.setVisibility(View.VISIBLE);
			receivedContentLayout.setVisibility(View.VISIBLE);

			principalTitle.setText(getResources().getString(R.string.received_principal2));
			interestTitle.setText(getResources().getString(R.string.received_interest2));

			// Same formatting as the to-be-paid totals, applied to the paid-back amounts.
			String tempPrincipal2 =
					"<font color='#F94F4C'>"
							+ CommonUtils.formatCurrency(AppConstants.MONEY_FORMAT.format(receivedPrincipal)).replace("\uffe5", "") + "</font><font color='#999999'>元</font>";
			principalValue.setText(Html.fromHtml(tempPrincipal2));

			String tempInterest2 =
					"<font color='#F94F4C'>"
							+ CommonUtils.formatCurrency(AppConstants.MONEY_FORMAT.format(receivedInterest)).replace("\uffe5", "") + "</font><font color='#999999'>元</font>";
			interestValue.setText(Html.fromHtml(tempInterest2));

			if (isNetworkAvailable(this)) {
				receivedPageIndex = 1;
				receivedByInvestItems.clear();
				receivedByInvestIds.clear();
				receivedByInvestNames.clear();
				receivedByPaymentItems.clear();
				receivedByPaymentNames.clear();
				receivedByPaymentIds.clear();

				showLoading(R.string.loading);
				if (sortType == 1) {
					investTimeButton.setTextColor(getResources().getColor(R.color.blue4));
					investTimeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_frame_corners));
					paymentTimeButton.setTextColor(getResources().getColor(R.color.gray7));
					paymentTimeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_frame_corners2));
					requestInvestList(3, 1);
				} else {
					investTimeButton.setTextColor(getResources().getColor(R.color.gray7));
					investTimeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_frame_corners2));
					paymentTimeButton.setTextColor(getResources().getColor(R.color.blue4));
					paymentTimeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_frame_corners));
					requestInvestList(3, 2);
				}
			}
			break;

		// On the visible tab, a sort switch fetches only when that order has no ids yet.
		// Otherwise, or when offline, it rebuilds the adapter from the cached lists. For example,
		// after loading by invest time and then by payment time, tapping invest time again finds
		// its lists cleared by the payment-time fetch, so page 1 is requested again.
		case R.id.btnByInvestTime:
			sortType = 1;
			investTimeButton.setTextColor(getResources().getColor(R.color.blue4));
			investTimeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_frame_corners));
			paymentTimeButton.setTextColor(getResources().getColor(R.color.gray7));
			paymentTimeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_frame_corners2));
			// The visibility of receivingContentLayout decides which tab the new sort applies to.
			if (receivingContentLayout.getVisibility() == View.VISIBLE) {
				if (isNetworkAvailable(this) && receivingByInvestIds.size() == 0) {
					// A fresh fetch for a sort order always starts from page 1. The page index is
					// shared, so the other order's lists are cleared and refetched later.
					receivingPageIndex = 1;
					receivingByPaymentItems.clear();
					receivingByPaymentNames.clear();
					receivingByPaymentIds.clear();
					// The payment-order adapter may still be attached to the list, so it is told
					// that its backing lists are now empty.
					if (receivingByPaymentAdapter != null) {
						receivingByPaymentAdapter.notifyDataSetChanged();
					}
					showLoading(R.string.loading);
					requestInvestList(2, 1);
				} else {
					receivingByInvestAdapter = new InvestRecordSectionAdapter(this, receivingByInvestItems, receivingByInvestIds);
					receivingListView.setAdapter(receivingByInvestAdapter);
				}
			} else {
				if (isNetworkAvailable(this) && receivedByInvestIds.size() == 0) {
					receivedPageIndex = 1;
					receivedByPaymentItems.clear();
					receivedByPaymentNames.clear();
					receivedByPaymentIds.clear();
					if (receivedByPaymentAdapter != null) {
						receivedByPaymentAdapter.notifyDataSetChanged();
					}
					showLoading(R.string.loading);
					requestInvestList(3, 1);
				} else {
					receivedByInvestAdapter = new InvestRecordSectionAdapter(this, receivedByInvestItems, receivedByInvestIds);
					receivedListView.setAdapter(receivedByInvestAdapter);
				}
			}
			break;

		// Same as the invest-time case with the two sort orders swapped.
		case R.id.btnByPaymentTime:
			sortType = 2;
			investTimeButton.setTextColor(getResources().getColor(R.color.gray7));
			investTimeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_frame_corners2));
			paymentTimeButton.setTextColor(getResources().getColor(R.color.blue4));
			paymentTimeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_frame_corners));

			if (receivingContentLayout.getVisibility() == View.VISIBLE) {
				if (isNetworkAvailable(this) && receivingByPaymentIds.size() == 0) {
					receivingPageIndex = 1;
					receivingByInvestItems.clear();
					receivingByInvestNames.clear();
					receivingByInvestIds.clear();
					if (receivingByInvestAdapter != null) {
						receivingByInvestAdapter.notifyDataSetChanged();
					}
					showLoading(R.string.loading);
					requestInvestList(2, 2);
				} else {
					receivingByPaymentAdapter = new InvestRecordSectionAdapter(this, receivingByPaymentItems, receivingByPaymentIds);
					receivingListView.setAdapter(receivingByPaymentAdapter);
				}
			} else {
				if (isNetworkAvailable(this) && receivedByPaymentIds.size() == 0) {
					receivedPageIndex = 1;
					receivedByInvestItems.clear();
					receivedByInvestNames.clear();
					receivedByInvestIds.clear();
					if (receivedByInvestAdapter != null) {
						receivedByInvestAdapter.notifyDataSetChanged();
					}
					showLoading(R.string.loading);
					requestInvestList(3, 2);
				} else {

					receivedByPaymentAdapter = new InvestRecordSectionAdapter(this, receivedByPaymentItems, receivedByPaymentIds);
					receivedListView.setAdapter(receivedByPaymentAdapter);
				}
			}
			break;

		case R.id.btnInvest2:
			Intent investsMore2 = new Intent(this, FinancialPproductsActivity.class);
			startActivity(investsMore2);
			finish();
			break;
		}
	}

	/**
	 * Shared failure display: closes the loading dialog, hides the tab's inner content, shows its
	 * no-data panel and calls finishRefreshDelayed on its list. Any other type only closes the
	 * dialog. Exceptions are caught and printed so reporting a failure cannot itself crash the
	 * screen.
	 */
	void handleLoadFailure(int type) {
		try {
			dismissLoading();
			if (type == 2) {
				receivingContentLayout2.setVisibility(View.GONE);
				receivingNoDataLayout.setVisibility(View.VISIBLE);
				finishRefreshDelayed(receivingListView);
			} else if (type == 3) {
				receivedContentLayout2.setVisibility(View.GONE);
				receivedNoDataLayout.setVisibility(View.VISIBLE);
				finishRefreshDelayed(receivedListView);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 请求数据
	 * 
	 * @param type
	 *        2：待回款，3：已回款
	 * @param orderType
	 *        排序方式 1：按投资时间，2：按回款时间
	 */
	private void requestInvestList(int type, int orderType) {

		// Without a current account nothing is sent, and the tab is shown as empty straight away.
		if (AppConstants.sCurrentAccount == null) {
			handleLoadFailure(type);
		} else {

			HttpUtils httpUtils = new HttpUtils();

			// The cookie store is global and created only once, so every request reuses the
			// cookies already stored there.
			if (AppConstants.sCookieStore == null) {
				AppConstants.sCookieStore = new BasicCookieStore();
			}
			// 设置cookie
			httpUtils.configCookieStore(AppConstants.sCookieStore);

			// The body holds the status filter, the tab's own page index, the sort field and a
			// fixed page size of 10; an unknown type leaves out the status and page. Example: the
			// to-be-paid tab on its second page, sorted by repayment time, sends istate 2,4,
			// pageIndex 2, sortField dtRepay and pageSize 10.
			JSONObject jsonObject = new JSONObject();
			try {
				if (type == 2) {
					jsonObject.put("istate", "2,4");
					jsonObject.put("pageIndex", receivingPageIndex);
				} else if (type == 3) {
					jsonObject.put("istate", "5");
					jsonObject.put("pageIndex", receivedPageIndex);
				}
				if (orderType == 1) {
					jsonObject.put("sortField", "dtInvest");
				} else {
					jsonObject.put("sortField", "dtRepay");
				}
				jsonObject.put("pageSize", 10);

				RequestParams requestParams = CommonUtils.buildRequestParams(jsonObject, MyInvestmentActivity.this);

				// The callback receives type and orderType, so the reply can be matched to the
				// right tab and sort order.
				httpUtils.send(HttpMethod.POST, "https://rest.platform.example/appCredit/investor/asset/invest/list", requestParams, new InvestRecordCallback(MyInvestmentActivity.this, type, orderType));
			} catch (Exception e1) {
				// Any exception while building or sending the request leads to the same empty-tab
				// display as a missing account.
				handleLoadFailure(type);
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Shows one tab's lists for one sort order. A null or empty item list hides the list view and
	 * shows the no-data panel; otherwise a new adapter is built over the current lists and
	 * attached in place of the old one.
	 */
	final void updateListView(int type, int orderType) {

		if (type == 2) {

			if (orderType == 1) {

				if (receivingByInvestItems == null || receivingByInvestItems.size() == 0) {
					receivingNoDataLayout.setVisibility(View.VISIBLE);
					receivingListView.setVisibility(View.GONE);
				} else {
					receivingNoDataLayout.setVisibility(View.GONE);
					receivingListView.setVisibility(View.VISIBLE);
					receivingByInvestAdapter = new InvestRecordSectionAdapter(this, receivingByInvestItems, receivingByInvestIds);
					receivingListView.setAdapter(receivingByInvestAdapter);
				}
			} else {
				if (receivingByPaymentItems == null || receivingByPaymentItems.size() == 0) {
					receivingNoDataLayout.setVisibility(View.VISIBLE);
					receivingListView.setVisibility(View.GONE);
				} else {
					receivingNoDataLayout.setVisibility(View.GONE);
					receivingListView.setVisibility(View.VISIBLE);
					receivingByPaymentAdapter = new InvestRecordSectionAdapter(this, receivingByPaymentItems, receivingByPaymentIds);
					receivingListView.setAdapter(receivingByPaymentAdapter);
				}
			}
		} else if (type == 3) {

			if (orderType == 1) {

				if (receivedByInvestItems == null || receivedByInvestItems.size() == 0) {
					receivedNoDataLayout.setVisibility(View.VISIBLE);
					receivedListView.setVisibility(View.GONE);
				} else {
					receivedNoDataLayout.setVisibility(View.GONE);
					receivedListView.setVisibility(View.VISIBLE);
					receivedByInvestAdapter = new InvestRecordSectionAdapter(this, receivedByInvestItems, receivedByInvestIds);
					receivedListView.setAdapter(receivedByInvestAdapter);
				}
			} else {
				if (receivedByPaymentItems == null || receivedByPaymentItems.size() == 0) {
					receivedNoDataLayout.setVisibility(View.VISIBLE);
					receivedListView.setVisibility(View.GONE);
				} else {
					receivedNoDataLayout.setVisibility(View.GONE);
					receivedListView.setVisibility(View.VISIBLE);
					receivedByPaymentAdapter = new InvestRecordSectionAdapter(this, receivedByPaymentItems, receivedByPaymentIds);
					receivedListView.setAdapter(receivedByPaymentAdapter);
				}
			}
		}
	}

	/**
	 * Pull-down on either list restarts that tab at page 1 and clears the lists for both sort
	 * orders, so stale pages are not mixed into the new result.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		switch (refreshView.getId()) {
		case R.id.lvReceivedPayments:
			if (isNetworkAvailable(this)) {
				receivedPageIndex = 1;
				receivedByInvestItems.clear();
				receivedByInvestNames.clear();
				receivedByInvestIds.clear();

				receivedByPaymentItems.clear();
				receivedByPaymentNames.clear();
				receivedByPaymentIds.clear();

				// Only the invest-order adapter is notified and dropped here; updateListView
				// builds a new one when data is shown again.
				if (receivedByInvestAdapter != null) {
					receivedByInvestAdapter.notifyDataSetChanged();
					receivedByInvestAdapter = null;
				}

				if (sortType == 1) {
					requestInvestList(3, 1);
				} else {
					requestInvestList(3, 2);
				}
			} else {
				// When offline, nothing is fetched and the pull is ended through
				// finishRefreshDelayed.
				finishRefreshDelayed(receivedListView);
			}
			break;

		case R.id.lvReceivingPayments:
			if (isNetworkAvailable(this)) {
				receivingPageIndex = 1;
				receivingByInvestItems.clear();
				receivingByInvestIds.clear();
				receivingByInvestNames.clear();
				receivingByPaymentItems.clear();
				receivingByPaymentNames.clear();
				receivingByPaymentIds.clear();

				if (receivingByInvestAdapter != null) {
					receivingByInvestAdapter.notifyDataSetChanged();
					receivingByInvestAdapter = null;
				}

				if (sortType == 1) {
					requestInvestList(2, 1);
				} else {
					requestInvestList(2, 2);
				}
			} else {
				finishRefreshDelayed(receivingListView);
			}
			break;

		default:
			// Any other list only has its refresh finished.
			finishRefreshDelayed((PullToRefreshListView) refreshView);
		}
	}

	/**
	 * Pull-up requests the next page only while the tab's page index is below its max page. With
	 * receivedMaxPage at 3 and the index at 1, two pulls request pages 2 and 3, and a third only
	 * finishes the refresh.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		switch (refreshView.getId()) {
		case R.id.lvReceivedPayments:
			if (receivedPageIndex < receivedMaxPage) {
				if (isNetworkAvailable(this)) {
					receivedPageIndex++;
					if (sortType == 1) {
						requestInvestList(3, 1);
					} else {
						requestInvestList(3, 2);
					}
				} else {
					finishRefreshDelayed(receivedListView);
				}
			} else {
				finishRefreshDelayed(receivedListView);
			}
			break;

		case R.id.lvReceivingPayments:
			if (receivingPageIndex < receivingMaxPage) {
				if (isNetworkAvailable(this)) {
					receivingPageIndex++;
					if (sortType == 1) {
						requestInvestList(2, 1);
					} else {
						requestInvestList(2, 2);
					}
				} else {
					finishRefreshDelayed(receivingListView);
				}
			} else {
				finishRefreshDelayed(receivingListView);
			}
			break;

		default:
			finishRefreshDelayed((PullToRefreshListView) refreshView);
		}
	}

	/**
	 * Opens the detail screen for the tapped record, passing its id, names, subject id, invest
	 * time and type as extras. If the tapped item is not an InvestRecord2, or is null, the
	 * exception is caught and printed and nothing opens.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			InvestRecord2 record = (InvestRecord2) ((ListView) parent).getItemAtPosition(position);
			Intent detailIntent = new Intent(this, InvestDetailActivity.class);
			detailIntent.putExtra("investId", record.getId());
			detailIntent.putExtra("projectName", record.getProjectName());
			detailIntent.putExtra("vcName", record.getName());
			detailIntent.putExtra("isubjectId", record.getSubjectId());
			detailIntent.putExtra("dtInvest", record.getInvestTime());
			detailIntent.putExtra("type", record.getType());
			startActivity(detailIntent);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Key listener for the loading dialog. Back on key-down leaves the screen, and returning true
	 * for every key stops the dialog from handling any key itself.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			goBack();
		}
		return true;
	}

	/** 弹出显示加载数据框 */
	public void showLoading(int messageId) {
		// Builds a new non-cancelable dialog, stores it in helper and registers this activity as
		// its key listener. The dialog is shown only while the activity is not finishing.
		try {
			helper = LoadingDialog.createLoadingDialog(this);
			helper.setCancelable(false);
			helper.setTitle(null);
			helper.setHintText(null);
			helper.setOnKeyListener(this);
			if (!isFinishing()) {
				helper.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 隐藏加载数据框 */
	public void dismissLoading() {
		// Clearing helper after dismissing it makes any further call do nothing until showLoading
		// runs again.
		try {
			if (helper != null) {
				helper.dismiss();
				helper = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
