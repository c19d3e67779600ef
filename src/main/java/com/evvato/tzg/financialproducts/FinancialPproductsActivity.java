/*
 * Shows a pull-to-refresh list of investment products under a bottom tab bar that has the products
 * tab highlighted. On create, and on each pull-down or reloadProducts call, it clears the shared
 * items, tabNames and category state, shows a loading dialog and posts a request through xUtils,
 * handing the reply to FinancialProductsCallback. parseProducts turns a JSON array of one product
 * category into model objects appended to items, and updateAdapter rebuilds the list adapter from
 * them. Tapping a row opens a category or product detail screen, and tapping a tab opens another
 * screen; both finish this activity.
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
import com.evvato.tzg.adapter.FinancialProductAdapter2;
import com.evvato.tzg.find.FindActivity;
import com.evvato.tzg.home.MainActivity;
import com.evvato.tzg.models.BidProduct;
import com.evvato.tzg.models.CurrentBaoProject;
import com.evvato.tzg.models.ExperienceProduct;
import com.evvato.tzg.models.FixedBaoInfo;
import com.evvato.tzg.more.MoreActivity;
import com.evvato.tzg.myaccount.InvestorActivity;
import com.evvato.tzg.myaccount.LoginActivity;
import com.evvato.tzg.utils.CommonUtils;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the row-click and pull-to-refresh listeners itself; onCreate registers this instance
 * for both on productList.
 */
public class FinancialPproductsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Fields marked ViewInject stay null until ViewUtils.inject runs in onCreate, so nothing may
	 * touch them before that call.
	 */
	@ViewInject(R.id.tvFind)
	private TextView findLabel;
	@ViewInject(R.id.ivAccount)
	private ImageView accountIcon;
	@ViewInject(R.id.tvAccount)
	private TextView accountLabel;
	@ViewInject(R.id.ivMore)
	private ImageView moreIcon;
	@ViewInject(R.id.tvMore)
	private TextView moreLabel;
	@ViewInject(R.id.tvBidProfit)
	private TextView bidProfitLabel;
	@ViewInject(R.id.tvBidAmount)
	private TextView bidAmountLabel;
	
	/**
	 * Package-visible wrapper around the ListView; it is set to pull from the start only, so of
	 * the two refresh callbacks only onPullDownToRefresh fires.
	 */
	@ViewInject(R.id.lvFinancialProducts)
	PullToRefreshListView productList;
	
	/**
	 * Null until updateAdapter first sees a non-empty items list; each later such call replaces it
	 * with a new instance.
	 */
	private FinancialProductAdapter2 adapter = null;
	
	@ViewInject(R.id.ivHome)
	private ImageView homeIcon;
	@ViewInject(R.id.tvHome)
	private TextView homeLabel;
	@ViewInject(R.id.ivFinancialProducts)
	private ImageView financialProductsIcon;
	@ViewInject(R.id.tvFinancialProducts)
	private TextView financialProductsLabel;
	@ViewInject(R.id.ivFind)
	private ImageView findIcon;
	/**
	 * Passed to the adapter and reset to null on reload. Inside parseProducts the int parameter of
	 * the same name shadows this field, so that method never reads or changes it.
	 */
	String category = null;
	/**
	 * Mixed list of parsed models (ExperienceProduct, BidProduct, FixedBaoInfo,
	 * CurrentBaoProject). parseProducts only appends, so it keeps growing across calls until a
	 * reload clears it.
	 */
	List<Object> items = new ArrayList<Object>();
	/**
	 * Handed to the adapter together with items and cleared on every reload.
	 */
	ArrayList<String> tabNames = new ArrayList<String>();
	/**
	 * 1 means no marking. 2 makes parseProducts mark element 0 of the next category 1 or 2 array
	 * it handles as highlighted, then drop back to 1, so at most one product is marked per reload.
	 */
	public int reloadFlag = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_financial_products);

		// Must run after setContentView, because injection looks the annotated ids up in the
		// inflated layout, and before highlightProductsTab, which uses the injected views.
		ViewUtils.inject(this);

		highlightProductsTab();

		productList.setShowViewWhileRefreshing(true);
		productList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		productList.setOnRefreshListener(this);
		productList.setOnItemClickListener(this);
		// Without a network no request is made and the list stays empty until a pull-down or a
		// reloadProducts call.
		if (isNetworkAvailable(this)) {
			showLoadingDialog(R.string.loading);
			loadProducts();
		}
	}

	/**
	 * Paints the bottom bar: the products tab gets its selected icon and blue text, and the other
	 * four tabs get their normal icon and gray2 text.
	 */
	private void highlightProductsTab() {
		homeIcon.setImageDrawable(getResources().getDrawable(R.drawable.home_page));
		homeLabel.setTextColor(getResources().getColor(R.color.gray2));
		financialProductsIcon.setImageDrawable(getResources().getDrawable(R.drawable.financial_products_select));
		financialProductsLabel.setTextColor(getResources().getColor(R.color.blue));
		accountIcon.setImageDrawable(getResources().getDrawable(R.drawable.my_account));
		accountLabel.setTextColor(getResources().getColor(R.color.gray2));
		moreIcon.setImageDrawable(getResources().getDrawable(R.drawable.more));
		moreLabel.setTextColor(getResources().getColor(R.color.gray2));
		findIcon.setImageDrawable(getResources().getDrawable(R.drawable.find));
		findLabel.setTextColor(getResources().getColor(R.color.gray2));
	}

    //点击退出键退出程序  
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks before leaving instead of finishing. All other keys keep their
		// default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			//退出程序  
			showExitDialog(FinancialPproductsActivity.this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Handles the five bottom-bar containers. Each target screen is started and this activity is
	 * finished, so it is not left on the back stack. llFinancialProducts is listed but falls to
	 * default and does nothing, since this screen is already showing.
	 */
	@OnClick({ R.id.llMainPage, R.id.llFinancialProducts, R.id.llFind,
		R.id.llMyAccount, R.id.llMore })
	private void clickEvent(View v) {
		Intent intent = null;
		switch (v.getId()) {
			case R.id.llMainPage:
				intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				this.finish();
				break;
			case R.id.llFind:
				intent = new Intent(this, FindActivity.class);
				startActivity(intent);
				this.finish();
				break;
			case R.id.llMyAccount:
				intent = new Intent(this, InvestorActivity.class);
				startActivity(intent);
				this.finish();
				break;
			case R.id.llMore:
				intent = new Intent(this, MoreActivity.class);
				startActivity(intent);
				this.finish();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Opens the category screen for one group id, passed as the financialCategoryId extra; the ids
	 * 1, 3, 4, 5 and 6 come from the label mapping in onItemClick. This activity finishes
	 * afterwards.
	 */
	private void openFinancialCategory(int iFinancialCategoryId) {
		Intent intent = new Intent(this, FinancialCategoryActivity.class);
		intent.putExtra("financialCategoryId", iFinancialCategoryId);
		startActivity(intent);
		this.finish();
	}

	/**
	 * Posts the product list request. The cookie store lives in the static
	 * AppConstants.sCookieStore and is created only on first use, so every HttpUtils built here
	 * sends and keeps the same cookies. The reply goes to FinancialProductsCallback.
	 */
	private void loadProducts() {
		final HttpUtils httpUtils = new HttpUtils();
		if (AppConstants.sCookieStore == null)
			AppConstants.sCookieStore = new BasicCookieStore();
		httpUtils.configCookieStore(AppConstants.sCookieStore);
		// The request body starts as an empty JSON object; CommonUtils.buildRequestParams turns it
		// into the POST params.
		JSONObject jsonObject = new JSONObject();
		try {
			RequestParams params = CommonUtils.buildRequestParams(jsonObject, this);
			httpUtils.send(HttpRequest.HttpMethod.POST,
					"https://rest.lending.example/subject/list/v3", params, new FinancialProductsCallback(this));
		} catch (Exception e) {
			// If building or sending the request throws, the screen goes back to idle here: the
			// adapter is rebuilt from whatever items already holds, the refresh is finished and
			// the loading dialog is closed.
			updateAdapter();
			finishRefreshDelayed(productList);
			dismissLoading();
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns without touching the current adapter when items is null or empty, so after an empty
	 * reload the previous adapter stays attached. Otherwise it builds a fresh
	 * FinancialProductAdapter2 over items, tabNames and category and sets it on the list. For
	 * example, three parsed bids give a new adapter over those three.
	 */
	final void updateAdapter() {
		if (items == null || items.size() <= 0)
			return;
		adapter = new FinancialProductAdapter2(
				this, getLayoutInflater(), items, tabNames, category);
		productList.setAdapter(adapter);
	}
	
	// category: 1 experience products, 2 bid products, 3 fixed bao, 4 current bao
	void parseProducts(JSONArray jsonArray, int category) {
		// Each element is parsed in its own try. A missing required key (every getString, getInt
		// or getLong) or a non-object element skips that element only. Items already added stay
		// in the list and the rest of the array is still parsed.
		try {
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				try {
				// Experience products: every key read with getString must be present, while keys
				// read with optInt or optLong default to 0 when absent.
				if (category == 1) {
					ExperienceProduct product = new ExperienceProduct();
					JSONObject cObject = jsonArray.getJSONObject(i);
					product.setId(cObject.optInt("id"));
					product.setName(cObject.getString("vcName"));
					product.setShortDesc(cObject.getString("vcShortDesp"));
					product.setAwardsDesc(cObject.getString("vcAwardsDesp"));
					// A key counts as missing both when it is absent and when its value prints as
					// "null", which covers JSON null and the literal text "null"; either way the
					// rate is stored as "0". For example {"numInterestRate": null} gives "0",
					// while "1,200.5" first passes through CommonUtils.removeCommas.
					if (cObject.has("numInterestRate")
							&& !cObject.get("numInterestRate")
									.toString().equals("null")) {
						product.setInterestRate(CommonUtils.removeCommas(cObject.getString("numInterestRate")));
					} else {
						product.setInterestRate("0");
					}
					if (cObject.has("numRewardRate")
							&& !cObject.get("numRewardRate")
									.toString().equals("null")) {
						product.setRewardRate(cObject.getString("numRewardRate"));
					} else {
						product.setRewardRate("0");
					}
					if (cObject.has("totalRate")
							&& !cObject.get("totalRate")
									.toString().equals("null")) {
						product.setTotalRate(cObject.getString("totalRate"));
					} else {
						product.setTotalRate("0");
					}
					if (cObject.has("numInterest")
							&& !cObject.get("numInterest")
									.toString().equals("null")) {
						product.setInterest(cObject.getString("numInterest"));
					} else {
						product.setInterest("0");
					}
					product.setQuota(cObject.optInt("iquota"));
					// getString throws when iactualNum is absent, which skips the product. A JSON
					// null comes back as the text "null", and the check below turns that or an
					// empty value into "0".
					product.setActualNum(cObject.getString("iactualNum"));
					if (product.getActualNum() == null
							|| product.getActualNum().equals("")
							|| product.getActualNum().equals("null")) {
						product.setActualNum("0");
					}
					if (cObject.has("numInvest")
							&& !cObject.get("numInvest")
									.toString().equals("null")) {
						product.setInvest(cObject.getString("numInvest"));
					} else {
						product.setInvest("0");
					}
					// When numPeriod is absent or null the setter is not called, so the product
					// keeps whatever period it already had.
					if (cObject.has("numPeriod")
							&& !cObject.get("numPeriod").toString()
									.equals("null")) {
						product.setPeriod(cObject.optInt("numPeriod"));
					}
					product.setTrailerTime(cObject.optLong("dtTrailer"));
					product.setTrailerTimeStr(cObject.getString("dtTrailerStr"));
					product.setCollectStartTime(cObject.optLong("dtCollectStart"));
					product.setCollectStartTimeStr(cObject
							.getString("dtCollectStartStr"));
					product.setCollectEndTime(cObject.optLong("dtCollectEnd"));
					product.setCollectEndTimeStr(cObject.getString("dtCollectEndStr"));
					if (cObject.has("dtActualCollectEnd")
							&& !cObject.get("dtActualCollectEnd")
									.toString().equals("null")) {
						product.setActualCollectEndTime(cObject.optLong("dtActualCollectEnd"));
					}
					if (cObject.has("dtActualCollectEndStr")
							&& !cObject.get("dtActualCollectEndStr")
									.toString().equals("null")) {
						product.setActualCollectEndTimeStr(cObject
								.getString("dtActualCollectEndStr"));
					}
					product.setRepaymentTime(cObject.optLong("dtRepayment"));
					product.setRepaymentTimeStr(cObject.getString("dtRepaymentStr"));
					product.setPercent(cObject.optInt("percent"));
					product.setState(cObject.optInt("istate"));
					product.setRepayMode(cObject.optInt("irepayMode"));
					product.setAccountType(cObject.getString("iaccountType"));
					if (cObject.has("remind")
							&& !cObject.get("remind")
									.toString().equals("null")) {
						product.setRemind(cObject.optInt("remind"));
					}
					// after a reload the first item is marked once
					if (reloadFlag == 2) {
						if (i == 0){
							product.setHighlighted(true);
							reloadFlag = 1;
						}
					}
					// Only experience products in state 10 or 11 are listed; the rest are parsed
					// and dropped. Bid products below are listed whatever their state.
					if (product.getState() == 10
							|| product.getState() == 11)
						items.add(product);
				} else if (category == 2) {
					// Bid products: vcName, the project name, code and type and the many Str
					// fields are required through getString, and iloginAccountId and
					// ivalueDateType through getInt. If any of them is missing, the bid is
					// skipped.
					BidProduct product = new BidProduct();
					JSONObject cObject = jsonArray.getJSONObject(i);
					product.setId(cObject.optInt("id"));
					product.setProjectId(cObject.optInt("iprojectId"));
					product.setProjectName(cObject.getString("projectName"));
					product.setProjectCode(cObject.getString("projectCode"));
					product.setProjectType(cObject.getString("projectType"));
					if (cObject.has("iguaranteeId")
							&& !cObject.get("iguaranteeId")
									.toString().equals("null")) {
						product.setGuaranteeId(cObject.getString("iguaranteeId"));
					}
					product.setName(cObject.getString("vcName"));
					product.setLoginAccountId(cObject.getInt("iloginAccountId"));
					if (cObject.has("numInterestRate")
							&& !cObject.get("numInterestRate")
									.toString().equals("null")) {
						product.setInterestRate(CommonUtils.removeCommas(cObject.getString("numInterestRate")));
					} else {
						product.setInterestRate("0");
					}
					if (cObject.has("numRewardRate")
							&& !cObject.get("numRewardRate")
									.toString().equals("null")) {
						product.setRewardRate(cObject.getString("numRewardRate"));
					} else {
						product.setRewardRate("0");
					}
					if (cObject.has("totalRate")
							&& !cObject.get("totalRate")
									.toString().equals("null")) {
						product.setTotalRate(cObject.getString("totalRate"));
					} else {
						product.setTotalRate("0");
					}
					product.setLoginAccountId(cObject.getInt("iloginAccountId"));

					if (cObject.has("numTotalFinancing")
							&& !cObject.get("numTotalFinancing")
									.toString().equals("null")) {
						product.setTotalFinancing(cObject.getString("numTotalFinancing"));
					} else {
						product.setTotalFinancing("0");
					}
					if (cObject.has("numTotalFinancingStr")
							&& !cObject.get(
									"numTotalFinancingStr").toString()
									.equals("null")) {
						product.setTotalFinancingStr(cObject.getString("numTotalFinancingStr"));
					} else {
						product.setTotalFinancingStr("0");
					}
					product.setValueDateType(cObject.getInt("ivalueDateType"));
					product.setValueDateTypeStr(cObject.getString("ivalueDateTypeStr"));
					if (cObject.has("numDelivery")
							&& !cObject.get("numDelivery")
									.toString().equals("null")) {
						product.setDelivery(cObject.getString("numDelivery"));
					} else {
						product.setDelivery("0");
					}
					if (cObject.has("numMinInvest")
							&& !cObject.get("numMinInvest")
									.toString().equals("null")) {
						product.setMinInvest(cObject.getString("numMinInvest"));
					} else {
						product.setMinInvest("0");
					}
					if (cObject.has("numMaxInvest")
							&& !cObject.get("numMaxInvest")
									.toString().equals("null")) {
						product.setMaxInvest(cObject.getString("numMaxInvest"));
					} else {
						product.setMaxInvest("0");
					}
					if (cObject.has("numPeriod")
							&& !cObject.get("numPeriod").toString()
									.equals("null")) {
						product.setPeriod(cObject.optInt("numPeriod"));
					}
					product.setTrailerTime(cObject.optLong("dtTrailer"));
					product.setTrailerTimeStr(cObject.getString("dtTrailerStr"));
					// Unlike the other time fields, dtCollectStart uses getLong, so a bid without
					// it throws and is skipped.
					product.setCollectStartTime(cObject.getLong("dtCollectStart"));
					product.setCollectStartTimeStr(cObject.getString("dtCollectStartStr"));
					product.setCollectEndTime(cObject.optLong("dtCollectEnd"));
					product.setCollectEndTimeStr(cObject.getString("dtCollectEndStr"));
					if (cObject.has("dtActualCollectEnd")
							&& !cObject.get("dtActualCollectEnd")
									.toString().equals("null")) {
						product.setActualCollectEndTime(cObject.optLong("dtActualCollectEnd"));
					}
					if (cObject.has("dtActualCollectEndStr")
							&& !cObject.get("dtActualCollectEndStr")
									.toString().equals("null")) {
						product.setActualCollectEndTimeStr(cObject
								.getString("dtActualCollectEndStr"));
					}
					if (cObject.has("numActualFinancing")
							&& !cObject.get("numActualFinancing")
									.toString().equals("null")) {
						product.setActualFinancing(cObject.getString("numActualFinancing"));
					} else {
						product.setActualFinancing("0");
					}
					product.setPercent(cObject.optInt("percent"));
					if (cObject.has("numActualExtraInterest")
							&& !cObject.get("numActualExtraInterest")
									.toString().equals("null")) {
						product.setActualExtraInterest(cObject.getString("numActualExtraInterest"));
					} else {
						product.setActualExtraInterest("0");
					}
					if (cObject.has("numActualInterest")
							&& !cObject.get("numActualInterest")
									.toString().equals("null")) {
						product.setActualInterest(cObject.getString("numActualInterest"));
					} else {
						product.setActualInterest("0");
					}
					product.setState(cObject.optInt("istate"));
					product.setRepaymentTime(cObject.optLong("dtRepayment"));
					product.setRepaymentTimeStr(cObject.getString("dtRepaymentStr"));
					product.setContractId(cObject.optInt("icontractId"));
					if (cObject.has("numNextRepayAmount")
							&& !cObject.get("numNextRepayAmount")
									.toString().equals("null")) {
						product.setNextRepayAmount(cObject.getString("numNextRepayAmount"));
					} else {
						product.setNextRepayAmount("0");
					}
					product.setNextRepayTimeStr(cObject.getString("dtNextRepayStr"));
					product.setCreateTimeStr(cObject.getString("dtCreateStr"));
					product.setCurrentFlow(cObject.getString("vcCurrentFlow"));
					product.setApprovalFlow(cObject.getString("vcApprovalFlow"));
					product.setMode(cObject.optInt("imode"));
					product.setRepayMode(cObject.optInt("irepayMode"));
					product.setRepayModeStr(cObject.getString("irepayModeStr"));
					// Unlike the numeric fields read with optInt, type falls back to 1, not 0,
					// when itype is absent or null.
					if (cObject.has("itype")
							&& !cObject.get("itype").toString()
									.equals("null")) {
						product.setType(cObject.optInt("itype"));
					} else {
						product.setType(1);
					}
					product.setSpinTime(cObject.optInt("spinTime"));
					if (cObject.has("remind")
							&& !cObject.get("remind")
									.toString().equals("null")) {
						product.setRemind(cObject.optInt("remind"));
					}
					// after a reload the first item is marked once
					if (reloadFlag == 2) {
						if (i == 0){
							product.setHighlighted(true);
							reloadFlag = 1;
						}
					}
					// Both flags are read with optInt, so an absent flag becomes 0.
					product.setUseRed(cObject.optInt("isUseRed"));
					product.setUseInterestTicket(cObject.optInt("iUseInterestTicket"));
					items.add(product);
				} else if (category == 3) {
					// Fixed bao entries read every field with optInt or optString, so a missing
					// key becomes 0 or an empty string. Only a non-object element makes
					// getJSONObject throw and skip the entry. There is no state filter and no
					// highlight here.
					FixedBaoInfo fixedBaoInfo = new FixedBaoInfo();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					if (jsonObject != null) {
						fixedBaoInfo.setId(jsonObject.optInt("id"));
						fixedBaoInfo.setName(jsonObject.optString("vcName"));
						fixedBaoInfo.setInterestRate(jsonObject.optString("numIntetrestRate"));
						fixedBaoInfo.setMinAmount(jsonObject.optString("numMinAmount"));
						fixedBaoInfo.setIncreaseAmount(jsonObject.optString("numIncrease"));
						fixedBaoInfo.setState(jsonObject.optInt("istate"));
						fixedBaoInfo.setProjectState(jsonObject.optInt("iProjectState"));
						fixedBaoInfo.setPeriod(jsonObject.optInt("numPeriod"));
						fixedBaoInfo.setTotal(jsonObject.optString("numTotal"));
						fixedBaoInfo.setSales(jsonObject.optString("numSales"));
						fixedBaoInfo.setSum(jsonObject.optString("numSum"));
						fixedBaoInfo.setSumSales(jsonObject.optString("numSumSales"));
						fixedBaoInfo.setRepayMode(jsonObject.optInt("iRepayMode"));
						fixedBaoInfo.setPercent(jsonObject.optInt("percent"));
						fixedBaoInfo.setRestAmount(jsonObject.optString("restNumSales"));
						items.add(fixedBaoInfo);
					}
				} else if (category == 4) {
					// Current bao entries follow the same all-optional pattern. Keys are
					// case-sensitive and are read exactly as spelled, for example iprojectState
					// here against iProjectState for fixed bao.
					CurrentBaoProject currentBaoProject = new CurrentBaoProject();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					if (jsonObject != null) {
						currentBaoProject.setId(jsonObject.optInt("id"));
						currentBaoProject
								.setInterestRate(jsonObject.optString("numIntetrestRate"));
						currentBaoProject
								.setMinInterestRate(jsonObject.optString("numMinInterestRate"));
						currentBaoProject
								.setMaxInterestRate(jsonObject.optString("numMaxInterestrate"));
						currentBaoProject
								.setMinAmount(jsonObject.optString("numMinAmount"));
						currentBaoProject
								.setIncreaseAmount(jsonObject.optString("numIncrease"));
						currentBaoProject
								.setMaxAmount(jsonObject.optString("numMaxAmount"));
						currentBaoProject.setState(jsonObject.optInt("istate"));
						currentBaoProject
								.setProjectState(jsonObject.optInt("iprojectState"));
						currentBaoProject.setTotal(jsonObject.optString("numTotal"));
						currentBaoProject.setSales(jsonObject.optString("numSales"));
						currentBaoProject.setSum(jsonObject.optString("numSum"));
						currentBaoProject
								.setSumSales(jsonObject.optString("numSumSales"));
						currentBaoProject.setRepayMode(jsonObject.optInt("irepayMode"));
						currentBaoProject
								.setContractId(jsonObject.optInt("icontractId"));
						items.add(currentBaoProject);
					}
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			// The outer catch guards only the loop itself, for example a null jsonArray failing at
			// length(), since each element has its own try.
			e.printStackTrace();
		}
	}

	/**
	 * Rows are told apart first by their toString text, then by model type. The labels map to
	 * category ids: investing 1, waiting 3, repay 4, repaying 5, fixedbao 6. currentbao does
	 * nothing, and any other row is treated as a product.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View cellView,
			int position, long id) {
		try {
			String label = ((ListView) parent).getItemAtPosition(position)
					.toString();
			Intent intent = null;
			if (label.equals("investing")) {
				openFinancialCategory(1);
				return;
			} else if (label.equals("waiting")) {
				openFinancialCategory(3);
				return;
			} else if (label.equals("repay")) {
				openFinancialCategory(4);
				return;
			} else if (label.equals("repaying")) {
				openFinancialCategory(5);
				return;
			} else if (label.equals("fixedbao")) {
				openFinancialCategory(6);
				return;
			} else if (label.equals("currentbao")) {
				// the current bao header opens nothing
				return;
			} else {
				Object object = ((ListView) parent)
						.getItemAtPosition(position);
				// Experience and fixed bao products are handed over through AppConstants statics.
				// Bid products go by subjectId and projectId extras, and current bao carries no
				// product at all.
				if (object instanceof ExperienceProduct) {
					intent = new Intent(FinancialPproductsActivity.this,
							SubjectDetailActivity.class);
					AppConstants.sExperienceProduct = (ExperienceProduct) ((ListView) parent)
							.getItemAtPosition(position);
					intent.putExtra("bidType", 2);
				} else if (object instanceof FixedBaoInfo) {
					intent = new Intent(FinancialPproductsActivity.this,
							FixedBaoDetailActivity.class);
					intent.putExtra("bidType", 3);
					AppConstants.sFixedBaoInfo = (FixedBaoInfo) object;
				} else if (object instanceof CurrentBaoProject) {
					// The current bao screen gets no product data, only bidType 4 and a fromId.
					// With no stored token LoginActivity opens with fromId 11; with a token the
					// detail screen opens with fromId 1.
					String token = CommonUtils.getString2("token", null);
					if (token == null) {
						intent = new Intent(FinancialPproductsActivity.this,
								LoginActivity.class);
						intent.putExtra("bidType", 4);
						intent.putExtra("fromId", 11);
					} else {
						intent = new Intent(FinancialPproductsActivity.this,
								CurrentBaoDetailActivity.class);
						intent.putExtra("bidType", 4);
						intent.putExtra("fromId", 1);
					}
				} else {
					// Every remaining row is cast to BidProduct. A row of another type throws
					// ClassCastException, the catch below logs it, and nothing opens.
					intent = new Intent(FinancialPproductsActivity.this,
							SubjectDetailActivity.class);
					BidProduct product = (BidProduct) ((ListView) parent)
							.getItemAtPosition(position);
					intent.putExtra("bidType", 1);
					intent.putExtra("subjectId", product.getId());
					intent.putExtra("projectId", product.getProjectId());
				}
				// Every product branch reaches this point with a non-null intent and then finishes
				// this activity, so the list is not kept on the back stack.
				startActivity(intent);
				this.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a new dialog on each call and keeps it in helper so dismissLoading can close it. The
	 * isFinishing check avoids showing a dialog on a closing activity, which Android can reject
	 * with an exception. Any failure is only logged.
	 */
	public void showLoadingDialog(int messageId) {
		try {
			// Not cancelable; key presses go to FinancialProductsKeyListener instead.
			helper = LoadingDialog.createLoadingDialog(this);
			helper.setCancelable(false);
			helper.setTitle(null);
			helper.setHintText(null);
			helper.setOnKeyListener(new FinancialProductsKeyListener(this));
			if (!isFinishing())
				helper.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clearing helper after dismiss makes a second call a no-op.
	 */
	public void dismissLoading() {
		try {
			if (helper != null) {
				helper.dismiss();
				helper = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Public entry point for a full refresh. It clears tabNames and items in place (creating them
	 * only if null), resets category, and notifies the current adapter before requesting the list
	 * again.
	 */
	public void reloadProducts() {
		if (tabNames != null)
			tabNames.clear();
		else
			tabNames = new ArrayList<String>();
		if (items != null)
			items.clear();
		else
			items = new ArrayList<Object>();
		// The next updateAdapter passes null as category unless something sets it again first.
		category = null;
		if (adapter != null)
			adapter.notifyDataSetChanged();
		if (isNetworkAvailable(this)) {
			showLoadingDialog(R.string.loading);
			loadProducts();
		} else {
			// Offline path: no dialog and no request, only finishRefreshDelayed on the list.
			finishRefreshDelayed(productList);
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Same reset-and-reload steps as reloadProducts, triggered by pulling down.
		if (tabNames != null)
			tabNames.clear();
		else
			tabNames = new ArrayList<String>();
		if (items != null)
			items.clear();
		else
			items = new ArrayList<Object>();
		category = null;
		if (adapter != null)
			adapter.notifyDataSetChanged();
        if (isNetworkAvailable(this)) {
			showLoadingDialog(R.string.loading);
			loadProducts();
		} else {
			finishRefreshDelayed(productList);
		}
	}

	/**
	 * Left empty because the list is in PULL_FROM_START mode, so the library never starts a
	 * pull-up refresh.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

}
