/*
 * Shows the repayment plan of an experience-fund investment as two tabbed, paged lists: pending
 * entries (type 1) and received entries (type 2). onCreate and the tab buttons call loadRepayList,
 * which POSTs a JSON request with page size 10 and that type's page index and hands the response
 * to RepayPlanCallback. showRepayList flattens the date list and the date-to-records map into one
 * mixed item list for an InvestRepayAdapter. Pull-down clears a type's collections and adapter and
 * reloads page 1, while pull-up asks for the next page until the record count or the page index
 * reaches its limit. A loading dialog wraps requests, and the back key, from the screen or the
 * dialog, leaves through goBack.
 */
package com.evvato.tzg.myaccount;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.evvato.tzg.adapter.InvestRepayAdapter;
import com.evvato.tzg.models.InvestRecord3;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;
import com.evvato.tzg.utils.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONObject;

/**
 * 此类描述的是：体验金还款明细
 */
public class ExperienceRepayPlanActivity extends BaseActivity implements DialogInterface.OnKeyListener,
		OnItemClickListener, OnRefreshListener2<ListView> {

	@ViewInject(R.id.tvWaitRepayAmount)
	private TextView waitRepayAmount;	// 体验金金额
	@ViewInject(R.id.tvPrincipalString)
	private TextView principalLabel;	// 待收收益本金名称
	@ViewInject(R.id.tvPrincipal)
	private TextView principal;			// 待收收益本金名称对应的值
	@ViewInject(R.id.tvInterestString)
	private TextView interestLabel;		// 待收收益收益名称
	@ViewInject(R.id.tvInterest)
	TextView interest;					// 代收收益收益名称对应的值
	
	@ViewInject(R.id.llTvReceivedAmount)
	private LinearLayout receivedAmountLayout;	// 已收收益horizontalscrollview对应的linearlayout
	@ViewInject(R.id.tvReceivedAmountString)
	private TextView receivedAmountLabel;	// 已收收益名称
	@ViewInject(R.id.tvReceivedAmount)
	private TextView receivedAmount;		// 已收收益名称对应的值
	@ViewInject(R.id.tvReceivedPrincipalString)
	private TextView receivedPrincipalLabel;	// 已收收益本金名称
	@ViewInject(R.id.tvReceivedPrincipal)
	private TextView receivedPrincipal;	// 已收收益本金名称对应的值
	@ViewInject(R.id.tvReceivedInterestString)
	private TextView receivedInterestLabel;	// 已收收益收益名称
	@ViewInject(R.id.tvReceivedInterest)
	TextView receivedInterest;			// 已收收益收益名称对应的值
	
	@ViewInject(R.id.lvRepaid)
	PullToRefreshListView repaidListView;	// 已收收益的listview
	@ViewInject(R.id.lvWaitRepay)
	PullToRefreshListView waitListView;		// 待收收益的listview
	@ViewInject(R.id.llWaitNoData)
	LinearLayout waitNoDataLayout;			// 待收收益无数据布局
	@ViewInject(R.id.llRepaidNoData)
	LinearLayout repaidNoDataLayout;		// 已收收益无数据布局
	
	/**
	 * Both adapters are built lazily in showRepayList on the first non-empty data and set back to
	 * null on pull-down, so the next load binds a fresh adapter to the new lists.
	 */
	private InvestRepayAdapter repaidAdapter;		// 已收收益adapter
	private InvestRepayAdapter waitAdapter;			// 代收收益adapter
	@ViewInject(R.id.btnWaitRepayDetail)
	private Button waitRepayDetailButton;			// 待收收益
	@ViewInject(R.id.btnRepaidDetail)
	private Button repaidDetailButton;				// 已收收益
	@ViewInject(R.id.llWaitRepay)
	private LinearLayout waitRepayLayout;			// 待收收益布局
	@ViewInject(R.id.llRepaied)
	private LinearLayout repaidLayout;				// 已收收益布局
	
	@ViewInject(R.id.llTvWaitRepayAmount)
	private LinearLayout waitRepayAmountLayout;		// 代收收益horizontalscrollview对应的linearlayout
	@ViewInject(R.id.tvWaitRepayAmountString)
	private TextView waitRepayAmountLabel;			// 待收收益名称
	
	// 分页计数
	int waitTotalCount = 0;							// 记录待收收益的总条数
	/**
	 * While a total or max page stays 0, onPullUpToRefresh finds size >= total (0 >= 0) and only
	 * ends the refresh without requesting.
	 */
	int waitMaxPage = 0;							// 待收收益最大页数
	/**
	 * Page indexes start at 1; pull-down resets them to 1 and pull-up increments them before
	 * loadRepayList sends them.
	 */
	int waitPageIndex = 1;							// 待收收益当前页数
	
	int repaidTotalCount = 0;						// 已收收益总条数
	int repaidMaxPage = 0; 							// 已收收益最大页数
	int repaidPageIndex = 1; 						// 已收收益当前页数
	
	/**
	 * Holds String date headers interleaved with their InvestRecord3 rows; each adapter keeps a
	 * reference to its list, so swapping in a new list on pull-down needs a new adapter.
	 */
	private ArrayList<Object> repaidItems = new ArrayList<Object>();
	private ArrayList<Object> waitItems = new ArrayList<Object>();
	
	/**
	 * Gives the order of the date keys in waitItemsByDate; showRepayList indexes this list from 0
	 * to the map's size, so it must hold at least as many entries as the map.
	 */
	ArrayList<String> waitDates = new ArrayList<String>();				// 存放的是待收YM日期
	HashMap<String, ArrayList<InvestRecord3>> waitItemsByDate
		= new HashMap<String, ArrayList<InvestRecord3>>();	// 存放的是待收

	/**
	 * Its size is compared with waitTotalCount on pull-up, and an empty list makes the pending tab
	 * button refetch page 1.
	 */
	List<InvestRecord3> waitRecords = new ArrayList<InvestRecord3>();	// 记录待收收益的集合

	ArrayList<String> repaidDates = new ArrayList<String>();				// 存放的是已收日期
	HashMap<String, ArrayList<InvestRecord3>> repaidItemsByDate
			= new HashMap<String, ArrayList<InvestRecord3>>();			// 存放的是已收

	List<InvestRecord3> repaidRecords = new ArrayList<InvestRecord3>();	// 存放的是已收收益的集合
	/**
	 * Patterns yield year-month and year-month-day strings; SimpleDateFormat keeps internal state,
	 * so an instance should not be shared across threads.
	 */
	@SuppressLint("SimpleDateFormat") 
	SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");		// 定义获取年月日期
	@SuppressLint("SimpleDateFormat") 
	SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");	// 定义获取年月日日期
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before ViewUtils.inject, which resolves the annotated ids against
		// it.
		setContentView(R.layout.activity_experience_repay_plan);
		
		// 初始化注解框架
		ViewUtils.inject(this);
		
		//初始化布局
		waitRepayLayout.setVisibility(View.VISIBLE);
		// The screen opens on the pending tab with the received section hidden.
		repaidLayout.setVisibility(View.GONE);
		
		//设置下拉刷新
		repaidListView.setShowViewWhileRefreshing(true);
		// Mode.BOTH enables pull-down (reload page 1) and pull-up (next page); both lists report
		// to this activity as OnRefreshListener2.
		repaidListView.setMode(Mode.BOTH);
		repaidListView.setOnRefreshListener(this);
		
		waitListView.setShowViewWhileRefreshing(true);
		waitListView.setMode(Mode.BOTH);
		waitListView.setOnRefreshListener(this);
		
		repaidListView.setOnItemClickListener(this);
		waitListView.setOnItemClickListener(this);
		
		// 初始隐藏
		waitRepayAmountLayout.setVisibility(View.GONE);
		receivedAmountLayout.setVisibility(View.GONE);
		// 设置待收收益和已收收益的名称为体验金的
		principalLabel.setText(getResources().getString(R.string.receiving_experience_principal));
		receivedPrincipalLabel.setText(getResources().getString(R.string.received_experience_principal));
		interestLabel.setText(getResources().getString(R.string.receiving_experience_income));
		receivedInterestLabel.setText(getResources().getString(R.string.received_experience_income));
		principal.setText("0.00元");
		receivedPrincipal.setText("0.00元");
		// Only the pending list is requested at start; the received list loads on the first switch
		// to its tab. Offline, no dialog is shown and nothing is requested.
		if(isNetworkAvailable(ExperienceRepayPlanActivity.this)){
			showLoadingDialog(R.string.loading);
			loadRepayList(1, 1);
		}
	}
	
	/**
	 * 此方法描述的是：关闭加载框并返回投资还款详情页
	 */
	private void goBack(){
		// The dialog is dismissed before this activity finishes, so it does not outlive the
		// activity's window.
		dismissLoading();
		// Opens InvestorRepayDetailActivity explicitly instead of returning to whatever was below,
		// and finish() then removes this screen.
		Intent repayDetailIntent = new Intent(ExperienceRepayPlanActivity.this, InvestorRepayDetailActivity.class);
		startActivity(repayDetailIntent);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			goBack();
			return true;
		}
		// Only back is consumed; it leaves through goBack instead of the default
		// finish. Other keys keep their default handling.
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 此方法描述的是：注解方法
	 */
	@OnClick({
		R.id.llBack,
		R.id.btnWaitRepayDetail,
		R.id.btnRepaidDetail
	})
	private void clickEvent(View view){
		switch (view.getId()) {
		case R.id.llBack:
			goBack();	// 返回
			break;
		// The selected tab gets white text on head_text_color and the other gets gray text on
		// white.
		case R.id.btnWaitRepayDetail: {
			repaidDetailButton.setTextColor(getResources().getColor(R.color.gray));
			repaidDetailButton.setBackgroundColor(getResources().getColor(R.color.white));
			waitRepayDetailButton.setTextColor(getResources().getColor(R.color.white));
			waitRepayDetailButton.setBackgroundColor(getResources().getColor(R.color.head_text_color));
			
			waitRepayLayout.setVisibility(View.VISIBLE);
			repaidLayout.setVisibility(View.GONE);
			repaidNoDataLayout.setVisibility(View.GONE);
			
			// A request is made only when this tab has no records. Switching back after two pages
			// have loaded keeps those pages and sends nothing.
			if(waitRecords ==null || waitRecords.size() == 0){
				if(isNetworkAvailable(ExperienceRepayPlanActivity.this)){
					showLoadingDialog(R.string.loading);
					loadRepayList(1, 1);
				}
			}
			
			break;
		}
		case R.id.btnRepaidDetail:{
			waitRepayDetailButton.setTextColor(getResources().getColor(R.color.gray));
			waitRepayDetailButton.setBackgroundColor(getResources().getColor(R.color.white));
			repaidDetailButton.setTextColor(getResources().getColor(R.color.white));
			repaidDetailButton.setBackgroundColor(getResources().getColor(R.color.head_text_color));
			
			waitRepayLayout.setVisibility(View.GONE);
			waitNoDataLayout.setVisibility(View.GONE);
			//当没有数据和有数据都显示已收收益的表头
			repaidLayout.setVisibility(View.VISIBLE);
			
			// Same rule for the received tab, which requests type 2.
			if(repaidRecords ==null || repaidRecords.size() == 0){
				if(isNetworkAvailable(ExperienceRepayPlanActivity.this)){
					showLoadingDialog(R.string.loading);
					loadRepayList(2, 1);
				}
			}
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * 此方法描述的是：控制加载
	 * @param type 请求不同的action
	 */
	private void loadRepayList(int type, int mode){
		// With no current account, no request is sent: the empty layout for the given type is
		// shown, its refresh is ended, and the dialog is closed.
		if(AppConstants.sCurrentAccount == null){
			if(type == 1) {
				waitNoDataLayout.setVisibility(View.VISIBLE);
				waitListView.setVisibility(View.GONE);
				finishRefreshDelayed(waitListView);
			} else {
				repaidNoDataLayout.setVisibility(View.VISIBLE);
				repaidListView.setVisibility(View.GONE);
				finishRefreshDelayed(repaidListView);
			}
			dismissLoading();
		} else {
			HttpUtils http = new HttpUtils();	// 定义http
			// One cookie store is created once and shared through AppConstants, so cookies persist
			// across the separate HttpUtils instances.
			if(AppConstants.sCookieStore == null){
				AppConstants.sCookieStore = new BasicCookieStore();
			}
			http.configCookieStore(AppConstants.sCookieStore);
			
			try {
				JSONObject requestData = new JSONObject();
				requestData.put("iState",type);	// 1 表示待收收益 ，2 表示已收收益
				
				// The page size is fixed at 10, so 25 records span pages 1 to 3. Pull-up raises
				// the index before this call, so the index sent is the page wanted.
				if(type == 1){
					requestData.put("pageSize", 10);		// 每一页显示的条数
					requestData.put("pageIndex", waitPageIndex);		// 表示的页数
				} else {
					requestData.put("pageSize", 10);		// 每一页显示的条数
					requestData.put("pageIndex", repaidPageIndex);	// 表示的页数
				}
				// The callback receives the type so the response can be applied to the matching
				// list.
				RequestParams params = CommonUtils.buildRequestParams(requestData, this);
				http.send(HttpMethod.POST, "https://rest.platform.example/credit/experienceSubject/repaylist",
						params, new RepayPlanCallback(this, type));
			}catch (Exception e) {
				// Any exception while building or sending the request falls back to the same empty
				// view as the no-account case.
				if(type == 1){
					waitNoDataLayout.setVisibility(View.VISIBLE);
					waitListView.setVisibility(View.GONE);
					finishRefreshDelayed(waitListView);
				}else{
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
	 * 此方法描述的是：加载list显示的条目
	 */
	void showRepayList(int type){
		// Appends each date, then that date's records, skipping any object already present by
		// equals. Dates d1, d2 with d1→[r1,r2] and d2→[r3] give [d1, r1, r2, d2, r3]. A later page
		// adding r4 under d2 appends only r4.
		if(type == 2){
			if(repaidItemsByDate == null || repaidItemsByDate.size() == 0){
				repaidNoDataLayout.setVisibility(View.VISIBLE);
				repaidListView.setVisibility(View.GONE);
			}else{
				repaidNoDataLayout.setVisibility(View.GONE);
				repaidListView.setVisibility(View.VISIBLE);
				int size = repaidItemsByDate.size();
				for (int i = 0; i < size; i++) {
					String date = repaidDates.get(i);
					if(!repaidItems.contains(date)){
						repaidItems.add(date);
					}
					ArrayList<InvestRecord3> datasource = repaidItemsByDate.get(date);
					if(datasource != null && datasource.size() > 0){
						int count = datasource.size();
						for (int j = 0; j < count; j++) {
							if(!repaidItems.contains(datasource.get(j))){
								repaidItems.add(datasource.get(j));
							}
						}
					}
				}
				
				// Once the adapter exists, only a notify is needed, because it reads the same item
				// and date lists that were just extended.
				if(repaidAdapter == null){
					repaidAdapter = new InvestRepayAdapter(this, repaidItems, repaidDates);
					repaidListView.setAdapter(repaidAdapter);
				}else{
					repaidAdapter.notifyDataSetChanged();
				}
			}
		}else if(type == 1){
			// With no pending data, the whole pending section is hidden and the empty layout is
			// shown.
			if(waitItemsByDate == null || waitItemsByDate.size() == 0){
				waitNoDataLayout.setVisibility(View.VISIBLE);
				waitRepayLayout.setVisibility(View.GONE);
			}else{
				waitNoDataLayout.setVisibility(View.GONE);
				waitListView.setVisibility(View.VISIBLE);
				// The pending section is not re-shown while the received tab is visible, since the
				// response may arrive after the user has switched tabs.
				if(repaidLayout.getVisibility() != View.VISIBLE){
					waitRepayLayout.setVisibility(View.VISIBLE);
				}
				int size = waitItemsByDate.size();
				for (int i = 0; i < size; i++) {
					String date = waitDates.get(i);
					if(!waitItems.contains(date)){
						waitItems.add(date);
					}
					ArrayList<InvestRecord3> datasource = waitItemsByDate.get(date);
					if(datasource != null && datasource.size() > 0){
						int count = datasource.size();
						for (int j = 0; j < count; j++) {
							if(!waitItems.contains(datasource.get(j))){
								waitItems.add(datasource.get(j));
							}
						}
					}
				}
				
				if(waitAdapter == null){
					waitAdapter = new InvestRepayAdapter(this, waitItems,waitDates);
					waitListView.setAdapter(waitAdapter);
				}else{
					waitAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// The id of the pulled view selects which list to reset.
		switch (refreshView.getId()) {
		case R.id.lvWaitRepay: 
			if(isNetworkAvailable(ExperienceRepayPlanActivity.this)){
				// All four pending collections are replaced and the adapter is dropped, so
				// showRepayList rebuilds the list from page 1 alone.
				waitPageIndex = 1;
				waitItems = new ArrayList<Object>();
				waitDates = new ArrayList<String>();
				waitItemsByDate = new HashMap<String, ArrayList<InvestRecord3>>();
				waitRecords = new ArrayList<InvestRecord3>();
				
				if(waitAdapter != null) {
					waitAdapter.notifyDataSetChanged();
					waitAdapter = null;
				}
				loadRepayList(1, 1);
			}else{
				// Offline, the refresh indicator is ended and the current data is kept.
				finishRefreshDelayed(waitListView);
			}
			break;
		case R.id.lvRepaid:
			if(isNetworkAvailable(ExperienceRepayPlanActivity.this)){
				repaidPageIndex = 1;
				repaidItems = new ArrayList<Object>();
				repaidDates = new ArrayList<String>();
				repaidItemsByDate = new HashMap<String, ArrayList<InvestRecord3>>();
				repaidRecords = new ArrayList<InvestRecord3>();
				
				if(repaidAdapter != null) {
					repaidAdapter.notifyDataSetChanged();
					repaidAdapter = null;
				}
				loadRepayList(2, 1);
			}else{
				finishRefreshDelayed(repaidListView);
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
		case R.id.lvWaitRepay: {
			// Loading stops once the loaded count reaches the total. With a total of 25 and 20
			// loaded on page 2 of 3, page 3 is requested; with 25 loaded, the pull only ends.
			if(waitRecords == null || waitRecords.size() >= waitTotalCount){
				finishRefreshDelayed(waitListView);
			}else {
				// The page index also caps paging, so a count below the total cannot request past
				// waitMaxPage.
				if(waitPageIndex < waitMaxPage){
					if(isNetworkAvailable(ExperienceRepayPlanActivity.this)){
						waitPageIndex += 1;
						loadRepayList(1, 2);
					}else{
						finishRefreshDelayed(waitListView);
					}
				}else{
					finishRefreshDelayed(waitListView);
				}
			}
			break;
		}
		// Same paging rule for the received list, using the repaid counters and type 2.
		case R.id.lvRepaid:
			if(repaidRecords == null || repaidRecords.size() >= repaidTotalCount){
				finishRefreshDelayed(repaidListView);
			}else {
				if(repaidPageIndex < repaidMaxPage){
					if(isNetworkAvailable(ExperienceRepayPlanActivity.this)){
						repaidPageIndex += 1;
						loadRepayList(2, 2);
					}else{
						finishRefreshDelayed(repaidListView);
					}
				}else{
					finishRefreshDelayed(repaidListView);
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 此方法描述的是：listview条目点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		try{
			// getItemAtPosition on the ListView itself accounts for the pull-to-refresh header
			// rows. Date rows are Strings, so the cast throws, the catch ignores the click, and
			// only record rows open details.
			ListView tempListView = (ListView) arg0;
			InvestRecord3 tempRecord = (InvestRecord3) tempListView.getItemAtPosition(position);
			//创建一个点击页面详情的意图
			Intent detailIntent = new Intent(this, InvestDetailActivity.class);
			//传递参数，并跳转
			detailIntent.putExtra("investId",tempRecord.getInvestRecordId());
			// These fixed extras go to InvestDetailActivity together with the record's id and
			// names; this screen closes once the detail is started.
			detailIntent.putExtra("fromId",1);
			detailIntent.putExtra("projectName",tempRecord.getProjectName());
			detailIntent.putExtra("vcName",tempRecord.getName());
			detailIntent.putExtra("bidType", 2);		// 体验金还款计划
			detailIntent.putExtra("type", "3");
			startActivity(detailIntent);
			finish();
		}catch(Exception e){
			
			e.printStackTrace();
		}
	}

	/**
	 * 此方法描述的是：Dialog筛选键进行拦截
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// 应响应的是整个界面，所以弹窗去掉不该有的响应
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Only a back key-down leaves the screen; the matching key-up and every other key are
			// still swallowed below.
			goBack();
		}
		// Always returning true consumes every key on the non-cancelable dialog, so it cannot be
		// closed apart from the back path above.
		return true;
	}
	
	/**
	 * 此方法描述的是：显示加载框，有键值的对话框
	 */
	public void showLoadingDialog(int message) {

		// A new dialog is created on each call and replaces the helper reference. It is
		// non-cancelable, and its key events go to onKey.
		try {
			helper = LoadingDialog.createLoadingDialog(this);
			helper.setCancelable(false);
			helper.setTitle(null);
			helper.setHintText(null);
			helper.setOnKeyListener(this);
			// The dialog is not shown while the activity is finishing, since its window may no
			// longer accept it.
			if (!isFinishing()) {
				helper.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 此方法描述的是：隐藏加载框
	 */
	public void dismissLoading() {
		try {
			// Clearing helper after dismiss makes repeated calls no-ops, and exceptions from a
			// dialog whose window is gone are caught.
			if (helper != null) {
				helper.dismiss();
				helper = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
}
