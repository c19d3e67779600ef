/*
 * Shows an investor's repayment summary and two paged lists, awaiting (state 1) and received
 * (state 2), switched by two tab buttons. onCreate fills in missing values on the shared asset
 * info and fills the summary text from it, then requests the first page of both the regular list
 * and the experience-interest list for state 1. Each request sends the state and that state's page
 * index, and passes the response to a callback that holds this activity and the state.
 * refreshListView flattens a state's key list and key-to-records map into the single row list its
 * adapter shows. Pull-down resets one state to page 1, and pull-up moves it to the next page while
 * records remain.
 */
package com.evvato.tzg.myaccount;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvato.tzg.BaseActivity;
import com.evvato.tzg.R;
import com.evvato.tzg.adapter.InvestRepayAdapter;
import com.evvato.tzg.models.InvestRecord3;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;
import com.evvato.tzg.utils.LoadingDialog;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONObject;

/**
 * @description 投资中心 - 还款详细
 */
public class InvestorRepayDetailActivity extends BaseActivity implements DialogInterface.OnKeyListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
      
	@ViewInject(R.id.lvWaitRepay)
    PullToRefreshListView waitRepayListView;
	@ViewInject(R.id.lvRepaid)
	PullToRefreshListView repaidListView;

	@ViewInject(R.id.llWaitNoData) LinearLayout waitNoDataLayout;
	@ViewInject(R.id.llRepaidNoData) LinearLayout repaidNoDataLayout;
	@ViewInject(R.id.llWaitRepayExperienceInterest) LinearLayout waitRepayExperienceLayout;
	@ViewInject(R.id.tvWaitRepayExperienceInterest) TextView waitRepayExperienceText;
	@ViewInject(R.id.llReceivedExperienceInterest) LinearLayout receivedExperienceLayout;
	@ViewInject(R.id.tvReceivedExperienceInterest) TextView receivedExperienceText;
	
    /**
     * Created on the first refreshListView for each state, and set back to null on pull-down so
     * that a new adapter is built over the fresh lists.
     */
    private InvestRepayAdapter repaidAdapter;
    private InvestRepayAdapter waitRepayAdapter;
	
	@ViewInject(R.id.btnWaitRepayDetail) private Button waitRepayButton;
	@ViewInject(R.id.btnRepaidDetail) private Button repaidButton;
	
	@ViewInject(R.id.llWaitRepay) private LinearLayout waitRepayLayout;
	@ViewInject(R.id.llRepaied) private LinearLayout repaidLayout;
	
	@ViewInject(R.id.tvWaitRepayAmount) private TextView waitRepayAmountText; // 待还资金
	@ViewInject(R.id.tvPrincipal) private TextView principalText; // 待还本金
	@ViewInject(R.id.tvInterest) private TextView interestText; // 利息
	@ViewInject(R.id.tvReceivedAmount) private TextView receivedAmountText; // 回款总计
	@ViewInject(R.id.tvReceivedPrincipal) private TextView receivedPrincipalText; // 已回还本金
	@ViewInject(R.id.tvReceivedInterest) private TextView receivedInterestText; // 已回还利息
	
	/**
	 * Flattened adapter rows that mix String keys (group headers) with their InvestRecord3
	 * records, so each row's type must be checked before it is used.
	 */
	private ArrayList<Object> repaidItems;
	private ArrayList<Object> waitRepayItems;
	
	/**
	 * Paging state for each tab. The indexes are 1-based and are sent as pageIndex with a page
	 * size of 10. The totals and page counts start at 0, so pull-up fetches nothing until they are
	 * set.
	 */
	int waitRepayTotal = 0;
	int waitRepayPageCount = 0;
	int waitRepayPageIndex = 1;
    int repaidTotal = 0;
    int repaidPageCount = 0;
    int repaidPageIndex = 1;
    
	/**
	 * The keys give the display order of the groups and the map holds the records for each key.
	 * The list is what the tab switch and pull-up check to decide whether to load.
	 */
	ArrayList<String> waitRepayKeys;
	HashMap<String, ArrayList<InvestRecord3>> waitRepayMap;
	List<InvestRecord3> waitRepayList;
	
	ArrayList<String> repaidKeys;
	HashMap<String, ArrayList<InvestRecord3>> repaidMap;
	List<InvestRecord3> repaidList;
	
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_investor_repay_detail);
		repaidItems = new ArrayList<Object>();
		waitRepayItems = new ArrayList<Object>();
		
		waitRepayKeys = new ArrayList<String>();
		waitRepayMap = new HashMap<String, ArrayList<InvestRecord3>>();
		waitRepayList = new ArrayList<InvestRecord3>();
		
		repaidKeys = new ArrayList<String>();
		repaidMap = new HashMap<String, ArrayList<InvestRecord3>>();
		repaidList = new ArrayList<InvestRecord3>();
		ViewUtils.inject(this);
		
		waitRepayLayout.setVisibility(View.VISIBLE);
		repaidLayout.setVisibility(View.GONE);
		
		repaidListView.setShowViewWhileRefreshing(true);
		repaidListView.setMode(PullToRefreshBase.Mode.BOTH);
		repaidListView.setOnRefreshListener(this);
		
		waitRepayListView.setShowViewWhileRefreshing(true);
		waitRepayListView.setMode(PullToRefreshBase.Mode.BOTH);
		waitRepayListView.setOnRefreshListener(this);
		
		repaidListView.setOnItemClickListener(this);
		waitRepayListView.setOnItemClickListener(this);
		
		// Null values and the literal string "null" are replaced with "0.00" on the shared asset
		// info itself, so the BigDecimal parsing below gets a number and later screens see the
		// same defaults.
		if(AppConstants.sAssetInfo != null) {
			if(AppConstants.sAssetInfo.getWaitPrincipal() == null || AppConstants.sAssetInfo.getWaitPrincipal().equals("null")) {
				AppConstants.sAssetInfo.setWaitPrincipal("0.00");
			}
			if(AppConstants.sAssetInfo.getReceivedInterest() == null || AppConstants.sAssetInfo.getReceivedInterest().equals("null")) {
				AppConstants.sAssetInfo.setReceivedInterest("0.00");
			}
			
			if(AppConstants.sAssetInfo.getWaitPrincipal() == null || AppConstants.sAssetInfo.getWaitPrincipal().equals("null")) {
				AppConstants.sAssetInfo.setWaitPrincipal("0.00");
			}
			if(AppConstants.sAssetInfo.getWaitInterest() == null || AppConstants.sAssetInfo.getWaitInterest().equals("null")) {
				AppConstants.sAssetInfo.setWaitInterest("0.00");
			}
			
			// Grouping commas are stripped because BigDecimal rejects them. For example,
			// "1,200.00" plus "36.00" gives 1236.00, shown as formatted currency with "元" in place
			// of "￥". A parse failure is only logged, and the text keeps its layout default.
			try {
				BigDecimal bd1 = null;
				if(AppConstants.sAssetInfo.getWaitPrincipal().contains(",")) {
					bd1 = new BigDecimal(AppConstants.sAssetInfo.getWaitPrincipal().replace(",", ""));
				} else {
					bd1 = new BigDecimal(AppConstants.sAssetInfo.getWaitPrincipal());
				}
				BigDecimal bd2 = null;
				if(AppConstants.sAssetInfo.getWaitInterest().contains(",")) {
					bd2 = new BigDecimal(AppConstants.sAssetInfo.getWaitInterest().replace(",", ""));
				} else {
					bd2 = new BigDecimal(AppConstants.sAssetInfo.getWaitInterest());
				}
				bd1 = bd1.add(bd2);
				waitRepayAmountText.setText(CommonUtils.formatCurrency(bd1.toString()).replace("￥", "") + "元");
        	} catch(Exception e) {
        		e.printStackTrace();
        	}
			
			// Principal and interest are shown as the stored strings, commas and all, without
			// reformatting.
			principalText.setText(AppConstants.sAssetInfo.getWaitPrincipal() + "元");
			interestText.setText(AppConstants.sAssetInfo.getWaitInterest() + "元");
			
			// Defaulted here because total principal is only needed for the subtraction below.
			if(AppConstants.sAssetInfo.getTotalPrincipal() == null || AppConstants.sAssetInfo.getTotalPrincipal().equals("null")) {
				AppConstants.sAssetInfo.setTotalPrincipal("0.00");
			}
			
			// Received principal is total principal minus waiting principal. For example, 5,000.00
			// − 1,200.00 = 3800.00. The received total adds received interest to that, so 3800.00
			// + 95.50 = 3895.50. formatCurrency's "￥" is dropped in favour of a trailing "元".
			try {
				BigDecimal bd1 = null;
				if(AppConstants.sAssetInfo.getTotalPrincipal().contains(",")) {
					bd1 = new BigDecimal(AppConstants.sAssetInfo.getTotalPrincipal().replace(",", ""));
				} else {
					bd1 = new BigDecimal(AppConstants.sAssetInfo.getTotalPrincipal());
				}
				BigDecimal bd2 = null;
				if(AppConstants.sAssetInfo.getWaitPrincipal().contains(",")) {
					bd2 = new BigDecimal(AppConstants.sAssetInfo.getWaitPrincipal().replace(",", ""));
				} else {
					bd2 = new BigDecimal(AppConstants.sAssetInfo.getWaitPrincipal());
				}
				bd1 = bd1.subtract(bd2);
				receivedPrincipalText.setText(CommonUtils.formatCurrency(bd1.toString()).replace("￥", "") + "元");
				
				BigDecimal bd3 = null;
				if(AppConstants.sAssetInfo.getReceivedInterest().contains(",")) {
					bd3 = new BigDecimal(AppConstants.sAssetInfo.getReceivedInterest().replace(",", ""));
				} else {
					bd3 = new BigDecimal(AppConstants.sAssetInfo.getReceivedInterest());
				}
				BigDecimal bd4 = bd1.add(bd3);
				receivedAmountText.setText(CommonUtils.formatCurrency(bd4.toString()).replace("￥", "") + "元");
        	} catch(Exception e) {
        		e.printStackTrace();
        	}
			// Received interest is shown as stored, outside the try, so it appears even when the
			// arithmetic fails.
			receivedInterestText.setText(AppConstants.sAssetInfo.getReceivedInterest() + "元");
		}
		// Without a network nothing is requested and no loading dialog is shown. Only the awaiting
		// tab is loaded here; the received tab loads the first time it is opened.
		if(isNetworkAvailable(this)) {
			showLoading(R.string.loading);
			loadRepayList(1, 1);
			loadExperienceRepayList(1, 1);
		}
	}
	
	/**
	 * Dismisses the loading dialog before leaving, then opens InvestorActivity and finishes this
	 * screen.
	 */
	private void goBack() {
		dismissLoading();
		Intent intent = new Intent(this, InvestorActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Back is always consumed and routed through goBack instead of the default finish.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Handles the back row, both experience-interest rows and the two tab buttons.
	 */
	@OnClick({R.id.llBack, R.id.llWaitRepayExperienceInterest, R.id.llReceivedExperienceInterest, R.id.btnWaitRepayDetail, R.id.btnRepaidDetail})
	private void clickEvent(View view) {
		switch (view.getId()) {
			case R.id.llBack:
				goBack();
				break;
			case R.id.btnWaitRepayDetail:// 待回还
				repaidButton.setTextColor(getResources().getColor(R.color.gray));
				repaidButton.setBackgroundColor(getResources().getColor(R.color.white));
				waitRepayButton.setTextColor(getResources().getColor(R.color.white));
				waitRepayButton.setBackgroundColor(getResources().getColor(R.color.head_text_color));
				waitRepayLayout.setVisibility(View.VISIBLE);
				repaidLayout.setVisibility(View.GONE);
				repaidNoDataLayout.setVisibility(View.GONE);
				// Fetches only while this tab's records are still empty, so switching back and
				// forth does not reload data that is already shown.
				if((waitRepayList == null || waitRepayList.size() == 0) && isNetworkAvailable(this)) {
					showLoading(R.string.loading);
					loadRepayList(1, 1);
					loadExperienceRepayList(1, 1);
				}
				break;
			case R.id.btnRepaidDetail: // 已回还
				waitRepayButton.setTextColor(getResources().getColor(R.color.gray));
				waitRepayButton.setBackgroundColor(getResources().getColor(R.color.white));
				repaidButton.setTextColor(getResources().getColor(R.color.white));
				repaidButton.setBackgroundColor(getResources().getColor(R.color.head_text_color));
				waitRepayLayout.setVisibility(View.GONE);
				waitNoDataLayout.setVisibility(View.GONE);
				repaidLayout.setVisibility(View.VISIBLE);
				if((repaidList == null || repaidList.size() == 0) && isNetworkAvailable(this)) {
					showLoading(R.string.loading);
					loadRepayList(2, 1);
					loadExperienceRepayList(2, 1);
				}
				break;
			// Both experience rows open the same plan screen and finish this one.
			case R.id.llWaitRepayExperienceInterest: // 体验标
			case R.id.llReceivedExperienceInterest: // 体验标
				Intent intent=new Intent(this,ExperienceRepayPlanActivity.class);
				startActivity(intent);
				finish();
				break;
			default:
				break;
		}
	}
	
	/**
	 * With no current account, or if building the request throws, this shows the no-data view for
	 * the state, hides its list, ends any pull-refresh and dismisses the dialog. Otherwise it
	 * sends a POST through the shared cookie store, and the response goes to RepayDetailCallback.
	 */
	private void loadRepayList(int state, int type) {
		if(AppConstants.sCurrentAccount == null) {
			if(state == 1) {
				waitNoDataLayout.setVisibility(View.VISIBLE);
				waitRepayListView.setVisibility(View.GONE);
				finishRefreshDelayed(waitRepayListView);
			} else {
				repaidNoDataLayout.setVisibility(View.VISIBLE);
				repaidListView.setVisibility(View.GONE);
				finishRefreshDelayed(repaidListView);
			}
			dismissLoading();
		} else {
			HttpUtils httpUtils = new HttpUtils();
			// The cookie store is created once and kept in AppConstants, so every request here
			// shares one cookie jar.
			if(AppConstants.sCookieStore == null) {
				AppConstants.sCookieStore = new BasicCookieStore();
			}
			httpUtils.configCookieStore(AppConstants.sCookieStore);
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("istate", state);
				if(state == 1) {
					jsonObject.put("pageSize", 10);
					jsonObject.put("pageIndex", waitRepayPageIndex);
				} else {
					jsonObject.put("pageSize", 10);
					jsonObject.put("pageIndex", repaidPageIndex);
				}
				RequestParams params = CommonUtils.buildRequestParams(jsonObject, this);
				// The state is handed to the callback so that its result lands in the matching
				// tab's data.
				httpUtils.send(HttpRequest.HttpMethod.POST, "https://rest.lender.example/credit/investor/asset/investRepay/list", params, new RepayDetailCallback(this, state));
			} catch (Exception e) {
				if(state == 1) {
					waitNoDataLayout.setVisibility(View.VISIBLE);
					waitRepayListView.setVisibility(View.GONE);
					finishRefreshDelayed(waitRepayListView);
				} else {
					repaidNoDataLayout.setVisibility(View.VISIBLE);
					repaidListView.setVisibility(View.GONE);
					finishRefreshDelayed(repaidListView);
				}
				dismissLoading();
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Uses the same page index as the regular list, so both lists advance together. With no
	 * account, or if the request cannot be built, only this state's experience-interest row is
	 * hidden, and the loading dialog is left alone.
	 */
	private void loadExperienceRepayList(int state, int type) {
		if(AppConstants.sCurrentAccount == null) {
			if(state == 1) {
				waitRepayExperienceLayout.setVisibility(View.GONE);
			} else {
				receivedExperienceLayout.setVisibility(View.GONE);
			}
		} else {
			HttpUtils httpUtils = new HttpUtils();
			if(AppConstants.sCookieStore == null) {
				AppConstants.sCookieStore = new BasicCookieStore();
			}
			httpUtils.configCookieStore(AppConstants.sCookieStore);
			
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("iState", state);
				if (state == 1) {
					jsonObject.put("pageSize", 10);
					jsonObject.put("pageIndex", waitRepayPageIndex);
				} else {
					jsonObject.put("pageSize", 10);
					jsonObject.put("pageIndex", repaidPageIndex);
				}
				RequestParams params = CommonUtils.buildRequestParams(jsonObject, this);
				httpUtils.send(
						HttpRequest.HttpMethod.POST,
						"https://rest.lender.example/credit/experienceSubject/repaylist",
						params,
						new InvestorRepayDetailCallback(this, state));
			} catch (Exception e) {
				if (state == 1) {
					waitRepayExperienceLayout.setVisibility(View.GONE);
				} else {
					receivedExperienceLayout.setVisibility(View.GONE);
				}
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Walks the keys in order for as many entries as the map holds, so it needs the keys list to
	 * have at least map.size() entries. For each key it appends the key and then its records,
	 * skipping any row already present (contains uses equals). For example, rows [K1, a, b] with
	 * K1 now mapped to [a, b, c] and a new K2 mapped to [d] become [K1, a, b, c, K2, d], so
	 * calling it again after each page adds only new rows.
	 */
	void refreshListView(int state) {
		if (state == 2) {
			if (repaidMap != null && repaidMap.size() != 0) {
				repaidNoDataLayout.setVisibility(View.GONE);
				repaidListView.setVisibility(View.VISIBLE);
				int count = repaidMap.size();
				for (int i = 0; i < count; i++) {
					String key = repaidKeys.get(i);
					if (!repaidItems.contains(key)) {
						repaidItems.add(key);
					}
					ArrayList<InvestRecord3> list = repaidMap.get(key);
					if (list != null && list.size() > 0) {
						int num = list.size();
						for (int j = 0; j < num; j++) {
							if (!repaidItems.contains(list.get(j))) {
								repaidItems.add(list.get(j));
							}
						}
					}
				}
				// The first fill creates the adapter over the row and key lists; later fills only
				// notify it, because the same list objects were appended to.
				if (repaidAdapter == null) {
					repaidAdapter = new InvestRepayAdapter(this, repaidItems, repaidKeys);
					repaidListView.setAdapter(repaidAdapter);
				} else {
					repaidAdapter.notifyDataSetChanged();
				}
			} else {
				// An empty or null map shows the no-data view instead of the list.
				repaidNoDataLayout.setVisibility(View.VISIBLE);
				repaidListView.setVisibility(View.GONE);
			}
		} else {
			if (state == 1) {
				if (waitRepayMap != null && waitRepayMap.size() != 0) {
					int count = waitRepayMap.size();
					for (int i = 0; i < count; i++) {
						String key = waitRepayKeys.get(i);
						if (!waitRepayItems.contains(key)) {
							waitRepayItems.add(key);
						}
						ArrayList<InvestRecord3> list = waitRepayMap
								.get(key);
						if (list != null && list.size() > 0) {
							int num = list.size();
							for (int j = 0; j < num; j++) {
								if (!waitRepayItems.contains(list.get(j))) {
									waitRepayItems.add(list.get(j));
								}
							}
						}
					}
					if (waitRepayAdapter == null) {
						waitRepayAdapter = new InvestRepayAdapter(this,
								waitRepayItems, waitRepayKeys);
						waitRepayListView.setAdapter(waitRepayAdapter);
					} else {
						waitRepayAdapter.notifyDataSetChanged();
					}
				} else {
					// An empty awaiting map shows the no-data view and hides the whole awaiting
					// section.
					waitNoDataLayout.setVisibility(View.VISIBLE);
					waitRepayLayout.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Pull-down starts the refreshed list from page 1 with new, empty collections. Without a
	 * network it only ends the refresh, so the spinner does not stay.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		switch (refreshView.getId()) {
			case R.id.lvRepaid: // 已回还
				if(isNetworkAvailable(this)) {
					repaidPageIndex = 1;
					
					repaidItems = new ArrayList<Object>();
					repaidKeys = new ArrayList<String>();
					repaidMap = new HashMap<String, ArrayList<InvestRecord3>>();
					repaidList = new ArrayList<InvestRecord3>();
					// The old adapter is notified and dropped, so the next refreshListView builds
					// a new adapter over the new lists rather than one still bound to the old
					// ones.
					if (repaidAdapter != null) {
						repaidAdapter.notifyDataSetChanged();
						repaidAdapter = null;
					}
					loadRepayList(2, 1);
					loadExperienceRepayList(2, 1);
				} else {
					finishRefreshDelayed(repaidListView);
				}
				break;
			case R.id.lvWaitRepay:  // 待回还
				if(isNetworkAvailable(this)) {
					waitRepayPageIndex = 1;

					waitRepayItems = new ArrayList<Object>();
					waitRepayKeys = new ArrayList<String>();
					waitRepayMap = new HashMap<String, ArrayList<InvestRecord3>>();
					waitRepayList = new ArrayList<InvestRecord3>();
					if (waitRepayAdapter != null) {
						waitRepayAdapter.notifyDataSetChanged();
						waitRepayAdapter = null;
					}
					loadRepayList(1, 1);
					loadExperienceRepayList(1, 1);
				} else {
					finishRefreshDelayed(waitRepayListView);
				}
				break;
		}
	}
	
	/**
	 * Loads the next page only while fewer records are loaded than the total and the index is
	 * below the page count. For example, with a total of 23, a page count of 3, index 2 and 20
	 * loaded, the index becomes 3 and page 3 is requested. Every other branch ends the refresh at
	 * once.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		switch (refreshView.getId()) {
			case R.id.lvRepaid: // 已回还
				if(repaidList != null && repaidList.size() < repaidTotal) {
					if(repaidPageIndex < repaidPageCount) {
						if(isNetworkAvailable(this)) {
							repaidPageIndex += 1;
							loadRepayList(2, 2);
							loadExperienceRepayList(2, 2);
						} else {
							finishRefreshDelayed(repaidListView);
						}
					} else {
						finishRefreshDelayed(repaidListView);
					}
				} else {
					finishRefreshDelayed(repaidListView);
				}
				break;
			case R.id.lvWaitRepay:  // 待回还
				if(waitRepayList != null && waitRepayList.size() < waitRepayTotal) {
					if(waitRepayPageIndex < waitRepayPageCount) {
						if(isNetworkAvailable(this)) {
							waitRepayPageIndex += 1;
							loadRepayList(1, 2);
							loadExperienceRepayList(1, 2);
						} else {
							finishRefreshDelayed(waitRepayListView);
						}
					} else {
						finishRefreshDelayed(waitRepayListView);
					}
				} else {
					finishRefreshDelayed(waitRepayListView);
				}
				break;
		}
	}
	
	/**
	 * Header rows are String keys, so for them the cast throws and is caught, and tapping a header
	 * does nothing. Tapping a record opens its invest detail with fixed fromId and type extras and
	 * finishes this screen. getItemAtPosition on the parent accounts for the pull-to-refresh
	 * header.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			InvestRecord3 model = (InvestRecord3) ((ListView)parent).getItemAtPosition(position);
			Intent intent = new Intent(this, InvestDetailActivity.class);
			intent.putExtra("investId", model.getInvestRecordId());
			intent.putExtra("fromId", 1);
			intent.putExtra("projectName", model.getProjectName());
			intent.putExtra("vcName", model.getName());
			intent.putExtra("type", "1");
			startActivity(intent);
			finish();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Registered on the loading dialog. Back while it is showing leaves the page through goBack.
	 * It returns true for every key, so the dialog never handles keys itself.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			goBack();
		}
		return true;
	}
	
	/**
	 * Builds a new non-cancelable dialog into the inherited helper field each time. It is shown
	 * only while the activity is not finishing, so a late call during exit does not try to show
	 * it.
	 */
	public void showLoading(int id) {
		try {
			helper = LoadingDialog.createLoadingDialog(this);
			helper.setCancelable(false);
			helper.setTitle(null);
			helper.setHintText(null);
			helper.setOnKeyListener(this);
			if(!this.isFinishing()) {
				helper.show();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears helper after dismissing, so repeated calls, such as from goBack and the load failure
	 * paths, do nothing after the first.
	 */
	public void dismissLoading() {
		try {
			if (helper != null) {
				helper.dismiss();
				helper = null;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
