/*
 * Lists fund transaction records in three tabs (all, expense and income), each with its own
 * pull-to-refresh list. Every tab has its own type filter, page counters, record list and lazily
 * built adapter, and a tab id selects which set is used. loadRecords posts the filter, a page size
 * of 10 and the tab's page index, and hands the reply to a TradingRecordsCallback together with
 * that tab id. updateAdapter(tab) then binds or refreshes that tab's list, or shows the no-data
 * layout. Pulling down restarts a tab at page 1, and pulling up asks for the next page while
 * records and pages remain. Tapping a record opens TradeDetailActivity, and back opens
 * InvestorActivity.
 */
package com.evvato.tzg.myaccount;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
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
import com.evvato.tzg.adapter.TradeRecordAdapter;
import com.evvato.tzg.models.TradeRecord;
import com.evvato.tzg.recharge.RechargeActivity;
import com.evvato.tzg.utils.CommonUtils;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONObject;

/**
 * 交易记录
 * 
 */
public class TradingRecordsActivity extends BaseActivity implements
		DialogInterface.OnKeyListener, AdapterView.OnItemClickListener,
		OnRefreshListener2<ListView> {

	@ViewInject(R.id.lvAll)
	PullToRefreshListView allList;
	@ViewInject(R.id.lvExpense)
	PullToRefreshListView expenseList;
	@ViewInject(R.id.lvIncome)
	PullToRefreshListView incomeList;
	@ViewInject(R.id.rlAll)
	private RelativeLayout allTab;
	@ViewInject(R.id.rlIncome)
	private RelativeLayout incomeTab;
	@ViewInject(R.id.rlExpense)
	private RelativeLayout expenseTab;
	@ViewInject(R.id.tvIncome)
	private TextView incomeText;
	@ViewInject(R.id.tvExpense)
	private TextView expenseText;
	@ViewInject(R.id.tvAll)
	private TextView allText;
	@ViewInject(R.id.vIncome)
	private View incomeIndicator;
	@ViewInject(R.id.vExpense)
	private View expenseIndicator;
	@ViewInject(R.id.vAll)
	private View allIndicator;
	@ViewInject(R.id.rlAllNoData)
	private RelativeLayout noDataLayout;

	/**
	 * Type filters sent as "itradeType". The expense and income codes do not overlap, and together
	 * they make up exactly the codes in allTypes.
	 */
	private String allTypes = "1,2,3,4,5,6,7,8,10,12,14,15,19,200,201,202";
	private String expenseTypes = "2,3,4,10,14,19";
	private String incomeTypes = "1,5,6,7,8,12,15,200,201,202";
	/**
	 * Tab ids 1, 2 and 3, matching the updateAdapter doc. They are passed to loadRecords and the
	 * callback to pick which counters and list are used.
	 */
	int allTabType = 1, expenseTabType = 2, incomeTabType = 3;
	/**
	 * For each tab: the total record count, the page count, and the 1-based index of the page last
	 * requested. The pull-up handler compares these against the loaded list size.
	 */
	int allTotal = 0, allPageCount = 0, allPageIndex = 1;
	List<TradeRecord> allRecords = new ArrayList<TradeRecord>();
	int expenseTotal = 0, expensePageCount = 0, expensePageIndex = 1;
	List<TradeRecord> expenseRecords = new ArrayList<TradeRecord>();
	int incomeTotal = 0, incomePageCount = 0, incomePageIndex = 1;
	List<TradeRecord> incomeRecords = new ArrayList<TradeRecord>();

	/**
	 * Null until a tab first has records. Pull-down sets it back to null so the next updateAdapter
	 * builds a new adapter over the new list.
	 */
	private TradeRecordAdapter allAdapter, expenseAdapter, incomeAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trading_records);
		ViewUtils.inject(this);
		// Mode.BOTH enables both pull-down and pull-up. This single listener serves all three
		// lists and tells them apart by view id.
		allList.setShowViewWhileRefreshing(true);
		allList.setMode(Mode.BOTH);
		allList.setOnRefreshListener(this);
		expenseList.setShowViewWhileRefreshing(true);
		expenseList.setMode(Mode.BOTH);
		expenseList.setOnRefreshListener(this);
		incomeList.setShowViewWhileRefreshing(true);
		incomeList.setMode(Mode.BOTH);
		incomeList.setOnRefreshListener(this);

		allList.setOnItemClickListener(this);
		expenseList.setOnItemClickListener(this);
		incomeList.setOnItemClickListener(this);
		// Only the all list starts visible and loaded. The other tabs load on their first tap.
		expenseList.setVisibility(View.GONE);
		incomeList.setVisibility(View.GONE);

		if (isNetworkAvailable(this)) {
			showLoading(R.string.loading);
			loadRecords(allTabType, allTypes);
		} else {
			noDataLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Starts InvestorActivity as a new screen and finishes this one.
	 */
	private void goBack() {
		dismissLoading();
		Intent intent = new Intent(TradingRecordsActivity.this,
				InvestorActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@OnClick({ R.id.llBack, R.id.rlAll, R.id.rlExpense, R.id.rlIncome,
			R.id.btnRechrage })
	private void clickEvent(View v) {
		switch (v.getId()) {
		case R.id.llBack:
			goBack();
			break;
		case R.id.btnRechrage:
			// Recharge opens only when an account is signed in. It passes "fromId" 5 and finishes
			// this screen.
			if (AppConstants.sCurrentAccount != null) {
				Intent intent = new Intent(TradingRecordsActivity.this,
						RechargeActivity.class);
				intent.putExtra("fromId", 5);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.rlAll:
			// resetTabs hides and greys every tab first, then this tab is shown and highlighted.
			resetTabs();
			allList.setVisibility(View.VISIBLE);
			// Hidden on every switch because showEmptyState may have shown it for another tab.
			noDataLayout.setVisibility(View.GONE);
			allText.setTextColor(getResources().getColor(R.color.blue4));
			allIndicator.setVisibility(View.VISIBLE);
			// A tab that already has records is not fetched again, so its loaded pages survive
			// switching. A tab that came back empty is requested again on each tap.
			if (allRecords == null || allRecords.size() == 0) {
				if (isNetworkAvailable(TradingRecordsActivity.this)) {
					showLoading(R.string.loading);
					loadRecords(allTabType, allTypes);
				}
			}
			break;
		case R.id.rlExpense:
			resetTabs();
			expenseList.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
			expenseText.setTextColor(getResources().getColor(R.color.blue4));
			expenseIndicator.setVisibility(View.VISIBLE);
			if (expenseRecords == null || expenseRecords.size() == 0) {
				if (isNetworkAvailable(TradingRecordsActivity.this)) {
					showLoading(R.string.loading);
					loadRecords(expenseTabType, expenseTypes);
				}
			}
			break;
		case R.id.rlIncome:
			resetTabs();
			incomeList.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
			incomeText.setTextColor(getResources().getColor(R.color.blue4));
			incomeIndicator.setVisibility(View.VISIBLE);
			if (incomeRecords == null || incomeRecords.size() == 0) {
				if (isNetworkAvailable(TradingRecordsActivity.this)) {
					showLoading(R.string.loading);
					loadRecords(incomeTabType, incomeTypes);
				}
			}
			break;
		}
	}

	private void resetTabs() {
		allText.setTextColor(getResources().getColor(R.color.black2));
		expenseText.setTextColor(getResources().getColor(R.color.black2));
		incomeText.setTextColor(getResources().getColor(R.color.black2));
		allList.setVisibility(View.GONE);
		expenseList.setVisibility(View.GONE);
		incomeList.setVisibility(View.GONE);
		allIndicator.setVisibility(View.GONE);
		expenseIndicator.setVisibility(View.GONE);
		incomeIndicator.setVisibility(View.GONE);
	}

	/**
	 * tab selects which page index is sent, with 10 records per page. A tab value matching none of
	 * the tab ids sends no pageIndex.
	 */
	private void loadRecords(int tab, String tradeType) {
		// Without a current account no request is sent.
		if (AppConstants.sCurrentAccount != null) {
			HttpUtils http = new HttpUtils();
			if (AppConstants.sCookieStore == null) {
				AppConstants.sCookieStore = new BasicCookieStore();
			}
			http.configCookieStore(AppConstants.sCookieStore);
			JSONObject jsonObject = new JSONObject();
			try {
				// For example, page 2 of the expense tab sends
				// {"itradeType":"2,3,4,10,14,19","pageSize":10,"pageIndex":2}.
				jsonObject.put("itradeType", tradeType);
				jsonObject.put("pageSize", 10);
				if (tab == allTabType) {
					jsonObject.put("pageIndex", allPageIndex);
				} else if (tab == expenseTabType) {
					jsonObject.put("pageIndex", expensePageIndex);
				} else if (tab == incomeTabType) {
					jsonObject.put("pageIndex", incomePageIndex);
				}
				RequestParams params = CommonUtils.buildRequestParams(jsonObject,
						TradingRecordsActivity.this);
				String url = "https://api.finance.example/appCredit/investor/asset/fund/list";
				// The tab id travels with the callback so the reply is applied to that tab's
				// state, even if the user has switched tabs since.
				http.send(HttpMethod.POST, url, params,
						new TradingRecordsCallback(TradingRecordsActivity.this, tab));
			} catch (Exception e) {
				// If building the request fails, every list is hidden and the no-data layout is
				// shown.
				showEmptyState();
				dismissLoading();
				e.printStackTrace();
			}
		}
	}

	/**
	 * 显示无记录界面
	 */
	final void showEmptyState() {
		// Hides all three lists, not only the current tab. The next tab tap hides the no-data
		// layout again.
		allList.setVisibility(View.GONE);
		expenseList.setVisibility(View.GONE);
		incomeList.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 更新Adapter
	 * 
	 * @param tab
	 *            类型：1=全部，2=支出，3=收入
	 */
	void updateAdapter(int tab) {
		// Works in three steps for each tab. An empty list shows the no-data layout, the first
		// non-empty update creates and sets the adapter, and later updates only call
		// notifyDataSetChanged.
		if (tab == allTabType) {
			if (allRecords == null || allRecords.size() == 0) {
				showEmptyState();
			} else if (allAdapter == null) {
				allAdapter = new TradeRecordAdapter(
						TradingRecordsActivity.this, allRecords);
				allList.setAdapter(allAdapter);
			} else {
				allAdapter.notifyDataSetChanged();
			}
		} else if (tab == expenseTabType) {
			if (expenseRecords == null || expenseRecords.size() == 0) {
				showEmptyState();
			} else if (expenseAdapter == null) {
				expenseAdapter = new TradeRecordAdapter(
						TradingRecordsActivity.this, expenseRecords);
				expenseList.setAdapter(expenseAdapter);
			} else {
				expenseAdapter.notifyDataSetChanged();
			}
		} else if (tab == incomeTabType) {
			if (incomeRecords == null || incomeRecords.size() == 0) {
				showEmptyState();
			} else if (incomeAdapter == null) {
				incomeAdapter = new TradeRecordAdapter(
						TradingRecordsActivity.this, incomeRecords);
				incomeList.setAdapter(incomeAdapter);
			} else {
				incomeAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> dw) {
		// No loading dialog is shown here because the list's own refresh header is visible.
		// Without network, finishRefreshDelayed ends that refresh animation.
		switch (dw.getId()) {
		case R.id.lvAll:
			if (isNetworkAvailable(this)) {
				// The index goes back to 1 and a new empty list replaces the old one. The old
				// adapter is notified and dropped so that updateAdapter creates a new one over the
				// new list.
				allPageIndex = 1;
				allRecords = new ArrayList<TradeRecord>();
				if (allAdapter != null) {
					allAdapter.notifyDataSetChanged();
					allAdapter = null;
				}
				loadRecords(allTabType, allTypes);
			} else {
				finishRefreshDelayed(allList);
			}
			break;
		case R.id.lvExpense:
			if (isNetworkAvailable(this)) {
				expensePageIndex = 1;
				expenseRecords = new ArrayList<TradeRecord>();
				if (expenseAdapter != null) {
					expenseAdapter.notifyDataSetChanged();
					expenseAdapter = null;
				}
				loadRecords(expenseTabType, expenseTypes);
			} else {
				finishRefreshDelayed(expenseList);
			}
			break;
		case R.id.lvIncome:
			if (isNetworkAvailable(this)) {
				incomePageIndex = 1;
				incomeRecords = new ArrayList<TradeRecord>();
				if (incomeAdapter != null) {
					incomeAdapter.notifyDataSetChanged();
					incomeAdapter = null;
				}
				loadRecords(incomeTabType, incomeTypes);
			} else {
				finishRefreshDelayed(incomeList);
			}
			break;
		}
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> dw) {
		switch (dw.getId()) {
		case R.id.lvAll:
			// A further page is requested only if fewer records are loaded than the total and the
			// index is below the page count. For example, with total 25, 3 pages, index 2 and 20
			// records loaded, the index becomes 3 and page 3 is sent. After that, a pull only ends
			// the refresh.
			if (allRecords != null && allRecords.size() < allTotal) {
				if (allPageIndex < allPageCount) {
					if (isNetworkAvailable(this)) {
						// The index is raised before the request because loadRecords reads it.
						allPageIndex++;
						loadRecords(allTabType, allTypes);
					} else {
						finishRefreshDelayed(allList);
					}
				} else {
					finishRefreshDelayed(allList);
				}
			} else {
				finishRefreshDelayed(allList);
			}
			break;
		case R.id.lvExpense:
			if (expenseRecords != null && expenseRecords.size() < expenseTotal) {
				if (expensePageIndex < expensePageCount) {
					if (isNetworkAvailable(this)) {
						expensePageIndex++;
						loadRecords(expenseTabType, expenseTypes);
					} else {
						finishRefreshDelayed(expenseList);
					}
				} else {
					finishRefreshDelayed(expenseList);
				}
			} else {
				finishRefreshDelayed(expenseList);
			}
			break;
		case R.id.lvIncome:
			if (incomeRecords != null && incomeRecords.size() < incomeTotal) {
				if (incomePageIndex < incomePageCount) {
					if (isNetworkAvailable(this)) {
						incomePageIndex++;
						loadRecords(incomeTabType, incomeTypes);
					} else {
						finishRefreshDelayed(incomeList);
					}
				} else {
					finishRefreshDelayed(incomeList);
				}
			} else {
				finishRefreshDelayed(incomeList);
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		try {
			ListView list = (ListView) arg0;
			// getItemAtPosition resolves the position through the list's own adapter, so any
			// header rows the pull-to-refresh list adds are accounted for.
			TradeRecord record = (TradeRecord) list
					.getItemAtPosition(arg2);
			// Records of type 10 open no detail. Any other record opens TradeDetailActivity with
			// its id, and this screen finishes, so coming back reloads from page 1.
			if (record.getType() != 10) {
				Intent intent = new Intent(TradingRecordsActivity.this,
						TradeDetailActivity.class);
				intent.putExtra("tradeId", record.getId());
				startActivity(intent);
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
		// Only ACTION_DOWN navigates, and returning true leaves the dialog no key handling of its
		// own.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			goBack();
		}
		return true;
	}

	public void showLoading(int id) {
		try {
			// Each call replaces helper with a new dialog that cannot be cancelled, so only the
			// key listener leads back out.
			helper = LoadingDialog.createLoadingDialog(TradingRecordsActivity.this);// 创建用户加载对话框
			helper.setCancelable(false);
			helper.setTitle(null);
			helper.setHintText(null);
			helper.setOnKeyListener(this);
			if (!isFinishing())
				helper.show();// 显示对话框
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dismissLoading() {
		try {
			// Clearing helper makes repeated dismiss calls do nothing.
			if (helper != null) {
				helper.dismiss();
				helper = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
