/*
 * Shows one category of financial products in a pull-to-refresh list, chosen by the
 * financialCategoryId extra. onCreate sets the title and the pull mode, then starts the first
 * request. Category 6 posts to the fixed-bao project list; the other categories post a paged
 * subject list filtered by an istate code. Response callbacks in other classes feed parseList,
 * which appends parsed products to items, and bindList, which shows them; reloadFirstPage resets
 * paging and the adapter for a pull-down refresh. Tapping an item hands the product to a detail
 * activity, partly through static AppConstants fields, and closes this screen.
 */
package com.evvato.tzg.financialproducts;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvato.tzg.BaseActivity;
import com.evvato.tzg.R;
import com.evvato.tzg.adapter.FinancialProductAdapter;
import com.evvato.tzg.models.BidProduct;
import com.evvato.tzg.models.ExperienceProduct;
import com.evvato.tzg.models.FixedBaoInfo;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;
import com.evvato.tzg.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONArray;
import org.json.JSONObject;

public class FinancialCategoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	@ViewInject(R.id.ivHome) private ImageView homeIcon;
	@ViewInject(R.id.tvHome) private TextView homeText;
	@ViewInject(R.id.ivFinancialProducts) private ImageView productsIcon;
	@ViewInject(R.id.tvFinancialProducts) private TextView productsText;
	@ViewInject(R.id.ivAccount) private ImageView accountIcon;
	@ViewInject(R.id.tvAccount) private TextView accountText;
	@ViewInject(R.id.tvTitle) private TextView titleText;
	@ViewInject(R.id.ivMore) private ImageView moreIcon;
	@ViewInject(R.id.tvMore) private TextView moreText;
	@ViewInject(R.id.lvFinancialProducts) PullToRefreshListView productListView;
	/**
	 * Holds ExperienceProduct, BidProduct and FixedBaoInfo objects side by side, so onItemClick
	 * tells them apart with instanceof. The adapter is built around this same list object, so
	 * appending here and calling bindList is enough to show new rows.
	 */
	List<Object> items = new ArrayList<Object>();
	/**
	 * Stays null until the first non-empty bind; bindList uses null as the signal to create and
	 * attach a new adapter.
	 */
	FinancialProductAdapter adapter = null;
	int pageCount = 0;
	int totalCount = 0;
	/**
	 * Pages are counted from 1; reloadFirstPage sets this back to 1 for a reload.
	 */
	int pageIndex = 1;
	/**
	 * Stays 0 when the intent carries no financialCategoryId extra; then no title is set and
	 * loadSubjects sends no istate filter.
	 */
	int categoryId = 0;
	// 2 marks the first item of the next parsed page, 1 otherwise
	int refreshMode = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must follow setContentView, because the annotated views are looked up in the
		// layout just inflated.
		setContentView(R.layout.activity_financial_category);
		ViewUtils.inject(this);
		
		if(this.getIntent()!=null && this.getIntent().getExtras()!=null) {
			Bundle bundle = this.getIntent().getExtras();
			if(bundle.containsKey("financialCategoryId")) {
				categoryId = bundle.getInt("financialCategoryId");
				// Categories 1, 3, 4, 5 and 6 each get their own title string; any other id leaves
				// the title as the layout defines it.
				switch(categoryId) {
				case 1:
					titleText.setText(this.getResources().getString(R.string.investing));
					break;
				case 3:
					titleText.setText(this.getResources().getString(R.string.upcoming));
					break;
				case 4:
					titleText.setText(this.getResources().getString(R.string.already_repayment));
					break;
				case 5:
					titleText.setText(this.getResources().getString(R.string.repaymenting));
					break;
				case 6:
					titleText.setText(this.getResources().getString(R.string.fixed_bao));
					break;
				}
			}
		}
		
		// The fixed-bao list is loaded in one request without paging, so it only allows pull-down;
		// paged categories also allow pull-up to load more.
		if(categoryId==6) {
			productListView.setShowViewWhileRefreshing(true);
			productListView.setMode(Mode.PULL_FROM_START);
		} else {
			productListView.setShowViewWhileRefreshing(true);
			productListView.setMode(Mode.BOTH);
		}
		
		productListView.setOnItemClickListener(this);
		// The listener gets this activity so it can call reloadFirstPage or further loads when the
		// user pulls.
		productListView.setOnRefreshListener(new FinancialCategoryRefreshListener(this));
		
		// With no network nothing is requested and no loading dialog is shown, so the list stays
		// empty until a refresh.
		if (isNetworkAvailable(this)) {
			this.showProgress(R.string.loading);
			if(categoryId==6)
				loadFixedBaoProjects();
			else
				loadSubjects(1);
		}
	}
	
	//重新加载第一页
	public void reloadFirstPage() {
		// When offline, the refresh gesture is still ended through finishRefreshDelayed, so the
		// pull indicator does not spin forever.
		if (isNetworkAvailable(this)) {
			pageIndex = 1;
			// A fresh list replaces the old one, and dropping the adapter clears the list view and
			// makes bindList build a new adapter around it instead of notifying the old one.
			items = new ArrayList<Object>();
			if(adapter!=null) {
				productListView.setAdapter(null);
				adapter = null;
			}
			// The argument passed here is not what selects the page; loadSubjects sends the
			// pageIndex field, which was just reset to 1.
			loadSubjects(1);
		} else {
			this.finishRefreshDelayed(productListView);
		}
	} 
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always returns to the product overview screen and closes this one; the method
		// returns false for every key, back included.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, FinancialPproductsActivity.class);
			this.startActivity(intent);
			finish();
		}
		return false;
	}

	/**
	 * Bound by the xUtils injection in onCreate; the only view handled is the back area, which
	 * acts like the back key.
	 */
	@OnClick({R.id.llBack})
	private void clickEvent(View v) {
		switch (v.getId()) {
		case R.id.llBack:
			Intent intent = new Intent(this, FinancialPproductsActivity.class);
			this.startActivity(intent);
			finish();
			break;
		}
	}
	
	void loadSubjects(int page) {
		HttpUtils httpUtils = new HttpUtils();
		// The cookie store is a shared static created on first use, so cookies from earlier
		// requests go along with this one.
		if(AppConstants.sCookieStore==null) AppConstants.sCookieStore = new BasicCookieStore();
		httpUtils.configCookieStore(AppConstants.sCookieStore);

		JSONObject params = new JSONObject();
		try {
			// The presence of a saved token decides whether the server is told the user is logged
			// in.
			if(CommonUtils.getString2("token", null)!=null)
				params.put("loginStatus", "true");
			else
				params.put("loginStatus", "false");
			// Category ids map to server state codes: 1 to 11, 3 to 10, 4 to 13 and 5 to 12; any
			// other category sends no istate.
			if(categoryId==1)
				params.put("istate", "11");
			else if(categoryId==3)
				params.put("istate", "10");
			else if(categoryId==4)
				params.put("istate", "13");
			else if(categoryId==5)
				params.put("istate", "12");
			params.put("productType", 1);
			// Paging comes from the pageIndex field with a fixed page size of 10, so page 3 asks
			// for items 21 to 30.
			params.put("pageIndex", pageIndex);
			params.put("pageSize", 10);
			RequestParams requestParams = CommonUtils.buildRequestParams(params, this);
			// The request runs asynchronously; the callback gets this activity so it can parse the
			// response, bind the list and end the refresh.
			httpUtils.send(HttpMethod.POST, "https://rest.finance.example/subject/list/more", requestParams, new FinancialCategoryListCallback(this));
		} catch(Exception e) {
			// If building the request fails, the dialog is closed and any items already loaded are
			// rebound before the refresh indicator is stopped.
			dismissLoading();
			bindList();
			this.finishRefreshDelayed(productListView);
			e.printStackTrace();
		}
	} 
	
	final void loadFixedBaoProjects() {
		HttpUtils httpUtils = new HttpUtils();
		if(AppConstants.sCookieStore==null) AppConstants.sCookieStore = new BasicCookieStore();
		httpUtils.configCookieStore(AppConstants.sCookieStore);

		JSONObject params = new JSONObject();
		try {
			if(CommonUtils.getString2("token", null)!=null)
				params.put("loginStatus", "true");
			else
				params.put("loginStatus", "false");
			RequestParams requestParams = CommonUtils.buildRequestParams(params, this);
			// Only the login status is sent; this list has no paging or state filter, and its
			// callback is a different class from the subject list's.
			httpUtils.send(HttpMethod.POST, "https://rest.finance.example/fixedBao/project/list", requestParams, new FixedProjectListCallback(this));
		} catch(Exception e) {
			dismissLoading();
			e.printStackTrace();
		}
	}
	
	/**
	 * Type 1 parses ExperienceProduct entries and type 2 parses BidProduct entries; any other type
	 * adds nothing. Any JSON error ends the loop silently, so items parsed before the bad entry
	 * stay in the list.
	 */
	void parseList(JSONArray array, int type) {
		try {
			int count = array.length();
			for (int i = 0; i < count; i ++) {
				if (type==1) {
					ExperienceProduct subject = new ExperienceProduct();
				
					JSONObject jo = array.getJSONObject(i);
					subject.setId(jo.getInt("id"));
					subject.setName(jo.getString("vcName"));
					subject.setShortDesc(jo.getString("vcShortDesp"));
					subject.setAwardsDesc(jo.getString("vcAwardsDesp"));
					// A key that is missing or holds JSON null becomes the string "0", so the
					// adapter never sees null for rates and amounts.
					if(!jo.has("numInterestRate") || jo.get("numInterestRate").toString().equals("null"))
						subject.setInterestRate("0");
					else
						subject.setInterestRate(CommonUtils.removeCommas(jo.getString("numInterestRate")));
					if(!jo.has("numRewardRate") || jo.get("numRewardRate").toString().equals("null"))
						subject.setRewardRate("0");
					else
						subject.setRewardRate(jo.getString("numRewardRate"));
					if(!jo.has("totalRate") || jo.get("totalRate").toString().equals("null"))
						subject.setTotalRate("0");
					else
						subject.setTotalRate(jo.getString("totalRate"));
					if(!jo.has("numInterest") || jo.get("numInterest").toString().equals("null"))
						subject.setInterest("0");
					else
						subject.setInterest(jo.getString("numInterest"));
					subject.setQuota(jo.getInt("iquota"));
					subject.setActualNum(jo.getString("iactualNum"));
					// The actual number is read as a string, so empty text and the text "null" are
					// also turned into "0".
					if(subject.getActualNum()==null || subject.getActualNum().equals("") || subject.getActualNum().equals("null"))
						subject.setActualNum("0");
					if(!jo.has("numInvest") || jo.get("numInvest").toString().equals("null"))
						subject.setInvestAmount("0");
					else
						subject.setInvestAmount(jo.getString("numInvest"));
					// When the period is absent, no setter is called and the field keeps whatever
					// default the model gives it.
					if(!jo.has("numPeriod") || jo.get("numPeriod").toString().equals("null"))
						;
					else
						subject.setPeriod(jo.getInt("numPeriod"));
					subject.setTrailerTime(jo.getLong("dtTrailer"));
					subject.setTrailerTimeStr(jo.getString("dtTrailerStr"));
					subject.setCollectStart(jo.getLong("dtCollectStart"));
					subject.setCollectStartStr(jo.getString("dtCollectStartStr"));
					subject.setCollectEnd(jo.getLong("dtCollectEnd"));
					subject.setCollectEndStr(jo.getString("dtCollectEndStr"));
					if(!jo.has("dtActualCollectEnd") || jo.get("dtActualCollectEnd").toString().equals("null"))
						;
					else
						subject.setActualCollectEnd(jo.getLong("dtActualCollectEnd"));
					if(!jo.has("dtActualCollectEndStr") || jo.get("dtActualCollectEndStr").toString().equals("null"))
						;
					else
						subject.setActualCollectEndStr(jo.getString("dtActualCollectEndStr"));
					subject.setRepaymentTime(jo.getLong("dtRepayment"));
					subject.setRepaymentTimeStr(jo.getString("dtRepaymentStr"));
					subject.setPercent(jo.getInt("percent"));
					subject.setState(jo.getInt("istate"));
					subject.setRepayMode(jo.getInt("irepayMode"));
					subject.setAccountType(jo.getString("iaccountType"));
					if(jo.has("remind") && !jo.get("remind").toString().equals("null"))
						subject.setRemind(jo.getInt("remind"));
					// Only entry 0 of a page can carry the first-of-page mark, and the mode drops
					// back to 1 right after, so each page sets it at most once.
					if(refreshMode==2 && i==0) {
						subject.setFirstOfPage(true);
						refreshMode = 1;
					}
					// Experience products are kept only in state 10 or 11; entries in other states
					// are parsed but not added.
					if(subject.getState()==10 || subject.getState()==11)
						items.add(subject);
				} else if (type==2) {
					BidProduct subject = new BidProduct();
				
					JSONObject jo = array.getJSONObject(i);
					subject.setId(jo.getInt("id"));
					subject.setProjectId(jo.getInt("iprojectId"));
					subject.setProjectName(jo.getString("projectName"));
					subject.setProjectCode(jo.getString("projectCode"));
					subject.setProjectType(jo.getString("projectType"));
					if(!jo.has("iguaranteeId") || jo.get("iguaranteeId").toString().equals("null"))
						;
					else
						subject.setGuaranteeId(jo.getString("iguaranteeId"));
					subject.setName(jo.getString("vcName"));
					subject.setLoginAccountId(jo.getInt("iloginAccountId"));
					if(!jo.has("numInterestRate") || jo.get("numInterestRate").toString().equals("null"))
						subject.setInterestRate("0");
					else
						subject.setInterestRate(CommonUtils.removeCommas(jo.getString("numInterestRate")));
					if(!jo.has("numRewardRate") || jo.get("numRewardRate").toString().equals("null"))
						subject.setRewardRate("0");
					else
						subject.setRewardRate(jo.getString("numRewardRate"));
					if(!jo.has("numManagementRate") || jo.get("numManagementRate").toString().equals("null"))
						subject.setManagementRate("0");
					else
						subject.setManagementRate(jo.getString("numManagementRate"));
					if(!jo.has("totalRate") || jo.get("totalRate").toString().equals("null"))
						subject.setTotalRate("0");
					else
						subject.setTotalRate(jo.getString("totalRate"));
					subject.setLoginAccountId(jo.getInt("iloginAccountId"));
					if(!jo.has("numTotalFinancing") || jo.get("numTotalFinancing").toString().equals("null"))
						subject.setTotalFinancing("0");
					else
						subject.setTotalFinancing(jo.getString("numTotalFinancing"));
					if(!jo.has("numTotalFinancingStr") || jo.get("numTotalFinancingStr").toString().equals("null"))
						subject.setTotalFinancingStr("0");
					else
						subject.setTotalFinancingStr(jo.getString("numTotalFinancingStr"));
					subject.setValueDateType(jo.getInt("ivalueDateType"));
					subject.setValueDateTypeStr(jo.getString("ivalueDateTypeStr"));
					if(!jo.has("numDelivery") || jo.get("numDelivery").toString().equals("null"))
						subject.setDelivery("0");
					else
						subject.setDelivery(jo.getString("numDelivery"));
					if(!jo.has("numMinInvest") || jo.get("numMinInvest").toString().equals("null"))
						subject.setMinInvest("0");
					else
						subject.setMinInvest(jo.getString("numMinInvest"));
					if(!jo.has("numMaxInvest") || jo.get("numMaxInvest").toString().equals("null"))
						subject.setMaxInvest("0");
					else
						subject.setMaxInvest(jo.getString("numMaxInvest"));
					if(!jo.has("numPlatFormFee") || jo.get("numPlatFormFee").toString().equals("null"))
						subject.setPlatformFee("0");
					else
						subject.setPlatformFee(jo.getString("numPlatFormFee"));
					if(!jo.has("iplatFormFeeType") || jo.get("iplatFormFeeType").toString().equals("null"))
						;
					else
						subject.setPlatformFeeType(jo.getInt("iplatFormFeeType"));
					// The bond is stored as a double, so its fallback is 0.0 rather than the
					// string "0".
					if(!jo.has("numBond") || jo.get("numBond").toString().equals("null"))
						subject.setBond(0.0);
					else
						subject.setBond(jo.getDouble("numBond"));
					if(!jo.has("ibondType") || jo.get("ibondType").toString().equals("null"))
						;
					else
						subject.setBondType(jo.getInt("ibondType"));
					if(!jo.has("numPeriod") || jo.get("numPeriod").toString().equals("null"))
						;
					else
						subject.setPeriod(jo.getInt("numPeriod"));
					subject.setTrailerTime(jo.getLong("dtTrailer"));
					subject.setTrailerTimeStr(jo.getString("dtTrailerStr"));
					subject.setCollectStart(jo.getLong("dtCollectStart"));
					subject.setCollectStartStr(jo.getString("dtCollectStartStr"));
					subject.setCollectEnd(jo.getLong("dtCollectEnd"));
					subject.setCollectEndStr(jo.getString("dtCollectEndStr"));
					if(!jo.has("dtActualCollectEnd") || jo.get("dtActualCollectEnd").toString().equals("null"))
						;
					else
						subject.setActualCollectEnd(jo.getLong("dtActualCollectEnd"));
					if(!jo.has("dtActualCollectEndStr") || jo.get("dtActualCollectEndStr").toString().equals("null"))
						;
					else
						subject.setActualCollectEndStr(jo.getString("dtActualCollectEndStr"));
					if(!jo.has("numActualFinancing") || jo.get("numActualFinancing").toString().equals("null"))
						subject.setActualFinancing("0");
					else
						subject.setActualFinancing(jo.getString("numActualFinancing"));
					subject.setPercent(jo.getInt("percent"));
					if(!jo.has("numActualExtraInterest") || jo.get("numActualExtraInterest").toString().equals("null"))
						subject.setActualExtraInterest("0");
					else
						subject.setActualExtraInterest(jo.getString("numActualExtraInterest"));
					if(!jo.has("numActualInterest") || jo.get("numActualInterest").toString().equals("null"))
						subject.setActualInterest("0");
					else
						subject.setActualInterest(jo.getString("numActualInterest"));
					subject.setState(jo.getInt("istate"));
					subject.setRepaymentTime(jo.getLong("dtRepayment"));
					subject.setRepaymentTimeStr(jo.getString("dtRepaymentStr"));
					subject.setContractId(jo.getInt("icontractId"));
					if(!jo.has("numNextRepayAmount") || jo.get("numNextRepayAmount").toString().equals("null"))
						subject.setNextRepayAmount("0");
					else
						subject.setNextRepayAmount(jo.getString("numNextRepayAmount"));
					subject.setNextRepayTimeStr(jo.getString("dtNextRepayStr"));
					subject.setCreateTimeStr(jo.getString("dtCreateStr"));
					subject.setCurrentFlow(jo.getString("vcCurrentFlow"));
					subject.setApprovalFlow(jo.getString("vcApprovalFlow"));
					subject.setMode(jo.getInt("imode"));
					subject.setRepayMode(jo.getInt("irepayMode"));
					subject.setRepayModeStr(jo.getString("irepayModeStr"));
					// A missing or null itype falls back to type 1.
					if(!jo.has("itype") || jo.get("itype").toString().equals("null"))
						subject.setType(1);
					else
						subject.setType(jo.getInt("itype"));
					subject.setSpinTime(jo.getInt("spinTime"));
					if(jo.has("remind") && !jo.get("remind").toString().equals("null"))
						subject.setRemind(jo.getInt("remind"));
					if(refreshMode==2 && i==0) {
						subject.setFirstOfPage(true);
						refreshMode = 1;
					}
					// optInt yields 0 when these flags are missing or not numeric, so older
					// responses parse without error.
					subject.setUseRed(jo.optInt("isUseRed"));
					subject.setUseInterestTicket(jo.optInt("iUseInterestTicket"));
					
					// Bid products are added whatever their state, unlike experience products.
					items.add(subject);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * An empty or null list leaves the list view untouched, so a failed first load shows no rows.
	 * Later pages reuse the existing adapter and only notify it.
	 */
	final void bindList() {
		if (items != null && items.size() > 0) {
			if (adapter == null) {
				adapter = new FinancialProductAdapter(this, this.getLayoutInflater() , items);
				productListView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object object = null;
		try {
			// Reading the item through the ListView rather than the adapter keeps positions right
			// when the pull-to-refresh list adds header rows.
			object = ((ListView)parent).getItemAtPosition(position);
			Intent intent = new Intent(this, SubjectDetailActivity.class);
			if(object instanceof ExperienceProduct) {
				ExperienceProduct info = (ExperienceProduct)object;
				// The experience product is passed through a static field rather than the intent,
				// so the detail screen reads it from AppConstants.
				AppConstants.sExperienceProduct = info;
				intent.putExtra("bidType", 2);
			} else if (object instanceof FixedBaoInfo) {
				intent = new Intent(this, FixedBaoDetailActivity.class);
				intent.putExtra("bidType", 3);
				AppConstants.sFixedBaoInfo = (FixedBaoInfo)object;
			} else {
				// Any item that is neither an experience product nor a fixed-bao entry is cast as
				// a bid product; if the cast fails, the exception is caught and nothing opens.
				BidProduct info = (BidProduct)object;
				intent.putExtra("bidType", 1);
				intent.putExtra("subjectId", info.getSubjectId());
				intent.putExtra("projectId", info.getProjectId());
			}
			// The detail screen gets the source screen id and the category, so it can come back to
			// this same category.
			intent.putExtra("fromId", 2);
			intent.putExtra("financialCategoryId", categoryId);
			this.startActivity(intent);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 显示进度对话框
	 */
	public void showProgress(int messageId) {
		try {
			// The dialog is stored in helper, the same field dismissLoading clears; it cannot be
			// cancelled, and its keys go to FinancialCategoryKeyListener.
			helper = LoadingDialog.createLoadingDialog(this);
			helper.setCancelable(false);
			helper.setTitle(null);
			helper.setHintText(null);
			helper.setOnKeyListener(new FinancialCategoryKeyListener(this));
			// Showing a dialog on a finishing activity can throw, so it is only shown while the
			// activity is still active.
			if (!this.isFinishing())
				helper.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dismissLoading() {
		// 隐藏进度对话框
		try {
			// Clearing helper after dismissing makes a second call do nothing, so callbacks and
			// error paths can each call this safely.
			if (helper != null) {
				helper.dismiss();
				helper = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
