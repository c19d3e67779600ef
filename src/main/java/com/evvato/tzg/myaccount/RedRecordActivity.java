/*
 * Shows the user's red packet records in two tabs, income and expense, each with its own
 * pull-to-refresh list, page counter, data lists and adapter. Tab clicks and pull gestures call
 * loadRedList with type 1 (income) or 2 (expense), which posts a paged request and hands the type
 * to RedRecordLoadCallback. refreshAdapter then either shows the empty view or binds that tab's
 * lists to a RedPacketAdapter. Dialogs for the usage rules and for redeeming a code share the
 * mDialog field, and goBack closes an open dialog before it leaves the screen.
 */
package com.evvato.tzg.myaccount;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvato.tzg.BaseActivity;
import com.evvato.tzg.R;
import com.evvato.tzg.adapter.RedPacketAdapter;
import com.evvato.tzg.find.RenrenZhuanHtmlActivity;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;
import com.evvato.tzg.utils.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的记录
 */

public class RedRecordActivity extends BaseActivity implements
		OnKeyListener,OnRefreshListener2<ListView> {
	@ViewInject(R.id.tvAvailableRed)
	TextView availableRed ;
	@ViewInject(R.id.tvTotalAmount)
	private TextView totalAmount ;
	@ViewInject(R.id.tvWillExpire)
	TextView willExpire ;
	@ViewInject(R.id.tvWillExpireString)
	private TextView willExpireString;
	@ViewInject(R.id.tvIncome)
	private TextView income ;
	@ViewInject(R.id.vIncome)
	private View incomeLine ;
	@ViewInject(R.id.tvExpense)
	private TextView expense;
	@ViewInject(R.id.vExpense)
	private View expenseLine ;
	@ViewInject(R.id.llAllNoData)
	private LinearLayout noData ;
	@ViewInject(R.id.lvIncome)
	PullToRefreshListView incomeListView ;
	@ViewInject(R.id.lvExpense)
	PullToRefreshListView expenseListView ;
	
	/**
	 * These views belong to the exchange dialog's layout and are looked up again each time that
	 * dialog is built.
	 */
	TextView tvSuccess ;
	EditText etExchangeCode ;
	LinearLayout llMiddleLayout ;
	LinearLayout llExchangeSuccess ;
	/**
	 * Holds whichever dialog was opened last, rules or exchange; goBack checks it to decide
	 * between closing the dialog and leaving the activity.
	 */
	AlertDialog mDialog ;
	
	RedPacketAdapter incomeAdapter ;
	private RedPacketAdapter expenseAdapter ;
	String startData,endDate ;
	
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
	
	/**
	 * Set by the tab clicks: 2 selects income and 3 selects expense. It starts at 2 to match the
	 * income list being visible after onCreate.
	 */
	boolean isRefresh ;
	int tabType= 2 ;
	/**
	 * Pages are 1-based. A pull-up requests the next page only while the index is below the page
	 * count.
	 */
	int incomePageIndex = 1 ;
	int incomePageCount = 0 ;
	ArrayList<Object> incomeList = new ArrayList<Object>() ;
	/**
	 * The tab click handlers treat an empty group list as "not loaded yet" and fetch page 1 in
	 * that case.
	 */
	ArrayList<String> incomeGroup = new ArrayList<String>() ;
	int expensePageIndex = 1 ;
	int expensePageCount = 0 ;
	ArrayList<Object> expenseList = new ArrayList<Object>() ;
	ArrayList<String> expenseGroup = new ArrayList<String>() ;
	String proportion = null ;
	String maxDay = null ;
	String maxAmount = null ;
	/**
	 * Totals start at "0.00", so the header shows a zero amount until a response provides a value.
	 */
	String allGet = "0.00" ;
	String allExpense = "0.00" ;
	private int fromId = 0; // 如从人人赚过来此id会等于1.
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_red_record_new);
		ViewUtils.inject(this);
		
		// Mode.BOTH turns on both pull-down (reload from page 1) and pull-up (next page). This
		// activity listens to both lists and tells them apart by view id.
		expenseListView.setShowViewWhileRefreshing(true);
		expenseListView.setMode(Mode.BOTH);
		expenseListView.setOnRefreshListener(this);
		
		incomeListView.setShowViewWhileRefreshing(true);
		incomeListView.setMode(Mode.BOTH);
		incomeListView.setOnRefreshListener(this);
		
		expenseListView.setVisibility(View.GONE);
		incomeListView.setVisibility(View.VISIBLE);
		
		willExpireString.setText(Html
				.fromHtml("<font color='#000000'>即将过期红包</font><font color='#999999'><small>(7天内)</small></font>"));
		//获取跳转id
		try {
			// The extras are read inside a try block, so a malformed bundle leaves fromId at 0
			// instead of stopping the activity.
			if (getIntent() != null && getIntent().getExtras() != null) {
				Bundle bundle = getIntent().getExtras();
				if (bundle.containsKey("fromId")) {
					fromId = bundle.getInt("fromId");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The first load is for income, type 1. Without a network the screen stays empty and no
		// spinner is shown.
		if (isNetworkAvailable(this)) {
			showLoading(R.string.loading);
			loadRedList(1);
		}
	}
	/**
	 * The first back press only closes an open dialog. When no dialog is showing, fromId == 1
	 * returns to RenrenZhuanHtmlActivity and any other value returns to RewardRecordActivity. In
	 * both cases this activity finishes, so it does not stay on the back stack.
	 */
	private void goBack() {
		dismissLoading();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        } else {
        	if (fromId == 1) {
        		Intent mIntent = new Intent(this,RenrenZhuanHtmlActivity.class);
    			startActivity(mIntent);
    			finish();
			}else {
				Intent mIntent = new Intent(this,RewardRecordActivity.class);
				startActivity(mIntent);
				finish();
			}
        }
    }
	
	/**
	 * Back is redirected to goBack. super.onKeyDown is never called, so every key
	 * returns false here without the default handling.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
        	goBack();
        }
        return false;
    }
	
	/**
	 * The rule icon and the rule text open the same dialog. The Income and Expense tabs share one
	 * pattern: reset both tabs, highlight the chosen one, then either fetch page 1 or just refresh
	 * the total in the header.
	 */
	@OnClick({R.id.ivRedRule,R.id.tvIncome,R.id.tvExpense,R.id.tvExchange,R.id.llBack,R.id.tvUseRule,R.id.ivDismiss})
	private void clickEvent(View v) {
		switch (v.getId()) {
		case R.id.llBack:
			goBack();
			break;
		case R.id.tvUseRule:
			showRuleDialog();
			break;
		case R.id.ivRedRule:
			showRuleDialog();
			break;
		case R.id.tvExchange:
			try {
				// The dialog is shown before its window gets a custom layout, because an
				// AlertDialog's window content is replaced only after show() has built it.
				mDialog = new AlertDialog.Builder(this).create();
				mDialog.show();
				mDialog.setCanceledOnTouchOutside(false);
				// Clearing FLAG_ALT_FOCUSABLE_IM lets the code field in the custom layout bring up
				// the soft keyboard.
				mDialog.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				mDialog.setOnDismissListener(new RedRecordDismissListener(this));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			mDialog.getWindow().setContentView(R.layout.exchange_red_dialog);
			mDialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			
			ImageView ivDismiss= (ImageView) mDialog.getWindow().findViewById(
					R.id.ivDismiss);
			
			etExchangeCode = (EditText) mDialog.getWindow().findViewById(R.id.etExchangeCode);
			
			// 延迟弹出软键盘
			final Timer timer = new Timer(); 
			final TimerTask showKeyboardTask = new RedRecordShowKeyboardTask(this);
			// The keyboard task runs once, 300 ms after the dialog opens. The finally block
			// cancels the Timer so its thread ends even if the task throws.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						showKeyboardTask.run();
					} finally {
						timer.cancel();
					}
				}
			}, 300);
		
		
			tvSuccess = (TextView) mDialog.getWindow().findViewById(R.id.tvExchangeSuccess);
			etExchangeCode = (EditText) mDialog.getWindow().findViewById(R.id.etExchangeCode);
			llMiddleLayout = (LinearLayout) mDialog.getWindow().findViewById(R.id.llMiddleLayout);
			llExchangeSuccess = (LinearLayout) mDialog.getWindow().findViewById(R.id.llExchangeSuccess);
			Button btnSuccess = (Button) mDialog.getWindow().findViewById(R.id.btnSuccess);
			Button btnSureExchange = (Button) mDialog.getWindow().findViewById(R.id.btnSureExchange);
			btnSureExchange.setOnClickListener(new RedRecordExchangeClickListener(this));
			btnSuccess.setOnClickListener(new RedRecordPopupDoneListener(this));
			ivDismiss.setOnClickListener(new RedRecordPopupCloseListener(this));
			break;
		case R.id.tvIncome:
			tabType = 2 ;
			reSetTab() ;
			
			incomeListView.setVisibility(View.VISIBLE);
			noData.setVisibility(View.GONE);
			income.setTextColor(getResources().getColor(R.color.blue4));
			incomeLine.setVisibility(View.VISIBLE);
			// Switching back to a tab that is already loaded makes no request; it only rewrites
			// the total with allGet (type 1) or allExpense (type 2).
			if(incomeGroup.size() == 0){
				if(isNetworkAvailable(this)){
					showLoading(R.string.loading);
					loadRedList(1) ;
				}
			}else{
				updateTotalAmount(1) ;
			}
			break;
		case R.id.tvExpense:
			tabType = 3 ;
			reSetTab() ;
			
			expenseListView.setVisibility(View.VISIBLE);
			noData.setVisibility(View.GONE);
			expense.setTextColor(getResources().getColor(R.color.blue4));
			expenseLine.setVisibility(View.VISIBLE);
			if(expenseGroup.size() == 0){
				if(isNetworkAvailable(this)){
					showLoading(R.string.loading);
					loadRedList(2) ;
				}
			}else{
				updateTotalAmount(2) ;
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Nothing happens until both maxDay and maxAmount hold text. Until the data that sets them
	 * arrives, tapping the rule controls opens no dialog.
	 */
	private void showRuleDialog() {
		if (!TextUtils.isEmpty(maxDay) && !TextUtils.isEmpty(maxAmount)) {
			try {
				mDialog = new AlertDialog.Builder(this).create();
				mDialog.show();
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				mDialog.getWindow().setContentView(R.layout.red_rule_dialog);
				mDialog.getWindow().setBackgroundDrawableResource(
						android.R.color.transparent);

				ImageView imageView = (ImageView) mDialog
						.getWindow().findViewById(R.id.ivDismiss);
				Button button = (Button) mDialog
						.getWindow().findViewById(R.id.btnSuccess);
				TextView tvRule = (TextView) mDialog
						.getWindow().findViewById(R.id.tvRule);
				TextView tvRule2 = (TextView) mDialog
						.getWindow().findViewById(R.id.tvRule2);
				TextView tvRule3 = (TextView) mDialog
						.getWindow().findViewById(R.id.tvRule3);
				tvRule.setText("投资金额与红包使用比例为"+proportion);
				tvRule2.setText("每支标最多使用"+maxAmount+"元");
				tvRule3.setText("标的期限大于等于"+maxDay+"日（首次投标不受此限）");
				imageView.setOnClickListener(new RedRecordPopupHideListener(this));
				button.setOnClickListener(new RedRecordPopupDismissListener(this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Puts both tabs into the unselected state: both labels grey, both underlines and both lists
	 * hidden. The caller then shows only the selected tab.
	 */
	private void reSetTab(){
		expense.setTextColor(getResources().getColor(R.color.black2));
		income.setTextColor(getResources().getColor(R.color.black2));
		expenseLine.setVisibility(View.GONE);
		incomeLine.setVisibility(View.GONE);
		expenseListView.setVisibility(View.GONE);
		incomeListView.setVisibility(View.GONE);
	}
	
	/**
	 * Hides both lists and shows the shared no-data layout. Whichever tab is active then displays
	 * the empty placeholder.
	 */
	final void showEmptyView() {
		expenseListView.setVisibility(View.GONE);
		incomeListView.setVisibility(View.GONE);
		noData.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Type 1 shows the income total in red and type 2 shows the expense total in green, each
	 * wrapped in grey label text through Html.fromHtml. Any other type leaves the header
	 * unchanged.
	 */
	void updateTotalAmount(int type){
		if(type == 1){
			String tmp = "<font color='#999999'>获得红包总额</font>"
					+ "<font color='#ff524c'>"+allGet+"</font>"+"<font color='#999999'>元</font>";
			totalAmount.setText(Html.fromHtml(tmp));
		}else if(type == 2){
			String tmp = "<font color='#999999'>支出红包总额</font>"
					+ "<font color='#76C259'>"+allExpense+"</font>"+"<font color='#999999'>元</font>";
			totalAmount.setText(Html.fromHtml(tmp));
		}
	}
	
	/**
	 * Type 1 asks for itype "1" and type 2 asks for itype "2,3", with 10 rows per page and the
	 * tab's current page index. For example, the third income page sends itype "1", pageSize 10
	 * and pageIndex 3.
	 */
	void loadRedList(final int type){
		if(AppConstants.sCurrentAccount != null){
			HttpUtils client = new HttpUtils() ;
			// The static cookie store is created once and shared, so every request from this
			// screen carries the same session cookies.
			if (AppConstants.sCookieStore == null)
				AppConstants.sCookieStore = new BasicCookieStore();
			client.configCookieStore(AppConstants.sCookieStore);
			
			JSONObject params = new JSONObject() ;
			try {
				if (type == 1) {
					params.put("itype","1");
				}else if (type == 2) {
					params.put("itype","2,3");
				}
				params.put("pageSize", 10);
				if (type == 1) {
					params.put("pageIndex", incomePageIndex);
				}else {
					params.put("pageIndex", expensePageIndex);
				}
				RequestParams rp = CommonUtils.buildRequestParams(params, this);
				String url = "https://api.lending.example/credit/investor/asset/red/list/v2";
				client.send(HttpMethod.POST, url, rp, new RedRecordLoadCallback(this, type));
			}catch(Exception e){
				dismissLoading();
				showEmptyView();
				e.printStackTrace();
			}
		}else{
			// Without a signed-in account no request is sent, but the pull gesture that started
			// this call still has to be ended on the matching list.
			dismissLoading();
			finishRefreshDelayed(type == 1 ? incomeListView : expenseListView);
		}
	}
	
	/**
	 * The tabType parameter here uses 1 for income and 2 for expense, not the 2 and 3 stored in
	 * the field. Each adapter is created once around the current list objects and later just
	 * notified of changes. That is why replacing the lists also means discarding the adapter.
	 */
	final void refreshAdapter(int tabType){
		if(tabType == 1){
			if(incomeList == null || incomeList.size() == 0){
				showEmptyView();
			}else{
				if(incomeAdapter == null){
					incomeAdapter = new RedPacketAdapter(this, incomeList, incomeGroup);
					incomeListView.setAdapter(incomeAdapter);
				}else{
					incomeAdapter.notifyDataSetChanged();
				}
			}
		}else if(tabType == 2){
			if(expenseList == null || expenseList.size() == 0){
				showEmptyView();
			}else{
				if(expenseAdapter == null){
					expenseAdapter = new RedPacketAdapter(this, expenseList, expenseGroup);
					expenseListView.setAdapter(expenseAdapter);
				}else{
					expenseAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	/**
	 * A request is sent only when there is an account and a stored "token". In any other case the
	 * method returns without sending anything.
	 */
	void exchangeRedCode(String code){
		if(AppConstants.sCurrentAccount != null) {
			String tokenLocal = CommonUtils.getString2("token", null);
			if(tokenLocal != null) {
				HttpUtils client = new HttpUtils();
				if (AppConstants.sCookieStore == null)
					AppConstants.sCookieStore = new BasicCookieStore();
				client.configCookieStore(AppConstants.sCookieStore);
				JSONObject params = new JSONObject();
				try {
					params.put("code", code);
					RequestParams rp = CommonUtils.buildRequestParams(params, this);
					String url = "https://api.lending.example/credit/investor/asset/red/useCode";
					client.send(HttpMethod.POST, url, rp, new ExchangeCallback(this));
				}catch(Exception e){
					dismissLoading() ;
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * showLoading registers this as the loading dialog's key listener. Back on key-down runs
	 * goBack, which also closes the spinner. Returning true consumes every key, so the dialog's
	 * default handling never runs.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			goBack();
		}
		return true;
	}
	
	public void showLoading(int rid){
		try{
			// The dialog is not cancelable, so back is handled only through onKey. It is not shown
			// while the activity is finishing, to avoid attaching a window to a closing activity.
			helper = LoadingDialog.createLoadingDialog(this); 
			helper.setCancelable(false); 
			helper.setTitle(null);
			helper.setHintText(null);
			helper.setOnKeyListener(this);
			if(!isFinishing()){
				helper.show();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void dismissLoading(){
		try {
			if(helper != null){
				helper.dismiss();
				// Clearing the reference makes repeated dismiss calls do nothing. The next
				// showLoading then creates a new dialog.
				helper = null ;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		switch (refreshView.getId()) {
		case R.id.lvIncome:
			if (isNetworkAvailable(this)) {
				incomePageIndex = 1 ;
				incomeGroup = new ArrayList<String>();
				incomeList = new ArrayList<Object>();
				if (incomeAdapter != null) {
					incomeAdapter.notifyDataSetChanged();
					// The adapter is dropped because incomeList and incomeGroup were just
					// replaced with new objects above. refreshAdapter then builds a fresh
					// adapter around them.
					incomeAdapter = null ;
				}
				loadRedList(1);
			}else {
				finishRefreshDelayed(incomeListView);
			}
			break;
		case R.id.lvExpense:
			if (isNetworkAvailable(this)) {
				// Same reset as the income case: restart at page 1 with new lists and drop the old
				// adapter.
				expensePageIndex = 1 ;
				expenseGroup = new ArrayList<String>();
				expenseList = new ArrayList<Object>();
				if (expenseAdapter != null) {
					expenseAdapter.notifyDataSetChanged();
					expenseAdapter = null ;
				}
				loadRedList(2);
			}else {
				finishRefreshDelayed(expenseListView);
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		switch (refreshView.getId()) {
		case R.id.lvIncome:
			// For example, with index 2 and count 3 the gesture requests page 3. At index 3 it
			// only ends the refresh animation.
			if (incomePageIndex < incomePageCount) {
				if (isNetworkAvailable(this)) {
					incomePageIndex += 1 ;
					loadRedList(1);
				}else {
					finishRefreshDelayed(incomeListView);
				}
			}else {
				finishRefreshDelayed(incomeListView);
			}
			break;
		case R.id.lvExpense:
			// Expense paging follows the same rule, comparing expensePageIndex with
			// expensePageCount.
			if (expensePageIndex < expensePageCount) {
				if (isNetworkAvailable(this)) {
					expensePageIndex += 1 ;
					loadRedList(2);
				}else {
					finishRefreshDelayed(expenseListView);
				}
			}else {
				finishRefreshDelayed(expenseListView);
			}
			break;
		default:
			break;
		}
	}
}
