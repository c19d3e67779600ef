/*
 * Shows the result of a successful bid: the name, amount and expected earnings come from the
 * launching intent, and a repayment plan is fetched from the server. onCreate opens a loading
 * dialog, picks one of two repayment-plan requests by bid type, and also requests account-home
 * data. The repayment callbacks close the dialog, then fill the shared listItems and yearList and
 * set the list adapter, using the date formats held here. The back key, on the screen or on the
 * loading dialog, and the check-account button all lead to the investor account screen; the back
 * and continue buttons lead to the product list.
 */
package com.evvato.tzg.investment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvato.tzg.BaseActivity;
import com.evvato.tzg.R;
import com.evvato.tzg.financialproducts.FinancialPproductsActivity;
import com.evvato.tzg.myaccount.InvestorActivity;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;
import com.evvato.tzg.utils.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONObject;

public class BidSuccessActivity extends BaseActivity implements DialogInterface.OnKeyListener {
	private String investAmount;
	private String earning;
	private int subjectId;
	private String investId;
	private String bidName;
	@ViewInject(R.id.tvBidName)
	private TextView bidNameText;
	@ViewInject(R.id.tvBidAmount)
	private TextView bidAmountText;
	@ViewInject(R.id.tvEarnings)
	private TextView earningsText;
	@ViewInject(R.id.lvRepayPlan)
	ListView repayPlanList;
	@ViewInject(R.id.tvCheckAccount)
	private TextView checkAccountText;
	@ViewInject(R.id.tvContinueInvest)
	private TextView continueInvestText;
	/**
	 * Sent as "type" by loadRepayPlan only; it becomes 2 when bidType is 3.
	 */
	private int repayType = 1;
	/**
	 * Stays -1 only when the intent has no extras; getInt gives 0 when the extras lack the key.
	 */
	private int bidType = -1; // 2:体验标
	/**
	 * dateFormat parses server dates; monthDayFormat and yearFormat turn them into row dates and
	 * year headers in the callbacks.
	 */
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM/dd");
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Holds year header Strings mixed with PaymentPlanItem rows; yearList records which years
	 * already have a header. Neither list is cleared.
	 */
	ArrayList<Object> listItems = new ArrayList<Object>();
	ArrayList<String> yearList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bid_success);
		ViewUtils.inject(this);
		if (getIntent() != null && getIntent().getExtras() != null) {
			bidType = getIntent().getExtras().getInt("bidType");
			investAmount = getIntent().getExtras().getString("investAmount");
			earning = getIntent().getExtras().getString("earning");
			subjectId = getIntent().getExtras().getInt("subjectId");
			investId = getIntent().getExtras().getString("investId");
			bidName = getIntent().getExtras().getString("bidName");
		}
		bidNameText.setText(bidName);
		try {
			
			// Each text strips commas, parses the number, formats it, and drops the currency sign.
			// A null or non-numeric investAmount throws before the earnings text is set, so both
			// texts stay empty.
			bidAmountText.setText("投资金额："
					+ CommonUtils.formatCurrency(
							AppConstants.MONEY_FORMAT.format(Double
									.parseDouble(investAmount.replace(",", "")))).replace("￥", "")
					+ "元");
			earningsText.setText("预期收益："
					+ CommonUtils.formatCurrency(
							AppConstants.MONEY_FORMAT.format(Double
									.parseDouble(earning.replace(",", "")))).replace("￥", "")
					+ "元");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bidType == 3) {
			repayType = 2;
		}
		// With no network, no dialog is shown and nothing is loaded, so the plan list stays empty.
		if (isNetworkAvailable(BidSuccessActivity.this)) {
			showLoading(R.string.loading);
			if (bidType == 2) {
				loadExperienceRepayPlan();
			} else {
				loadRepayPlan();
			}
			// Runs for every bid type; its callback does not close the loading dialog.
			loadAccountHome();
		}
	}
	
	/**
	 * 关闭加载框并跳转到投资人账户页面
	 */
	private void goToInvestorAccount() {
		dismissLoading();
		startActivity(new Intent(BidSuccessActivity.this,
				InvestorActivity.class));
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goToInvestorAccount();
		}
		// Returns false for every key, so default handling still runs after back has already
		// finished this screen.
		return false;
	}

	@OnClick({ R.id.llBack, R.id.tvContinueInvest, R.id.tvCheckAccount })
	private void clickEvent(View v) {
		switch (v.getId()) {
		case R.id.llBack:
		// Falls through: the back bar and continue-invest both open the product list.
		case R.id.tvContinueInvest:
			startActivity(new Intent(BidSuccessActivity.this,
					FinancialPproductsActivity.class));
			finish();
			break;
		case R.id.tvCheckAccount:
			goToInvestorAccount();
			break;
		default:
			break;
		}
	}

	/**
	 * 加载还款计划数据
	 */
	private void loadRepayPlan() {
		final String token = CommonUtils.getString2(
				"token", null);
		// With no stored token, no request is sent and the dialog opened in onCreate is closed
		// instead.
		if (token == null) {
			dismissLoading();
		} else {
			HttpUtils http = new HttpUtils();
			// The cookie store is created lazily and kept static, so all requests share the same
			// cookies.
			if (AppConstants.sCookieStore == null) {
				AppConstants.sCookieStore = new BasicCookieStore();
			}
			http.configCookieStore(AppConstants.sCookieStore);
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("iSubjectID", subjectId);
				// A non-numeric investId throws NumberFormatException, which the catch below
				// handles by closing the dialog.
				if (investId != null) {
					jsonObject.put("iInvestRecordID",
							Integer.parseInt(investId));
				}
				// A page size of 1000 on page 1 fetches the whole plan in one reply.
				jsonObject.put("pageSize", 1000);
				jsonObject.put("pageIndex", 1);
				jsonObject.put("type", repayType);
				RequestParams params = CommonUtils.buildRequestParams(jsonObject,BidSuccessActivity.this);
				http.send(HttpMethod.POST,
						"https://api.lender.example/credit/investor/asset/investRepay/oneInvestRepayRecord/",
						params,new InvestRepayCallback(this));
			} catch (Exception e) {
				dismissLoading();
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 加载还款计划数据
	 */
	private void loadExperienceRepayPlan() {
		// Differs from loadRepayPlan only in its endpoint, its callback, and sending no "type"
		// field.
		final String token = CommonUtils.getString2("token", null);
		if (token == null) {
			dismissLoading();
		} else {
			HttpUtils http = new HttpUtils();
			if (AppConstants.sCookieStore == null) {
				AppConstants.sCookieStore = new BasicCookieStore();
			}
			http.configCookieStore(AppConstants.sCookieStore);
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("iSubjectID", subjectId);
				if (investId != null) {
					jsonObject.put("iInvestRecordID",
							Integer.parseInt(investId));
				}
				jsonObject.put("pageSize", 1000);
				jsonObject.put("pageIndex", 1);
				RequestParams params = CommonUtils.buildRequestParams(jsonObject,BidSuccessActivity.this);
				http.send(HttpMethod.POST,
						"https://api.lender.example/credit/experienceSubject/oneInvestRepayRecord",
						params,new ExperienceRepayCallback(this));
			} catch (Exception e) {
				dismissLoading();
				e.printStackTrace();
			}
		}
	}
	
	private void loadAccountHome(){
		HttpUtils http = new HttpUtils();
		// Clears the shared HttpUtils response cache before sending.
		HttpUtils.sHttpCache.clear();
		if (AppConstants.sCookieStore == null) {
			AppConstants.sCookieStore = new BasicCookieStore();
		}
		http.configCookieStore(AppConstants.sCookieStore);
		// The body starts empty; buildRequestParams supplies whatever the request carries.
		JSONObject params = new JSONObject();
		try {
			RequestParams requestParams = CommonUtils.buildRequestParams(params,BidSuccessActivity.this);
			http.send(HttpMethod.POST,
					"https://api.lender.example/credit/investor/account/home/v2", requestParams,new AccountHomeCallback(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			goToInvestorAccount();
		}
		// Consumes every key while the dialog is up; only back's press-down acts.
		return true;
	}
	
	public void showLoading(int message) {
		try {
			// Each call stores a new dialog in helper, replacing any earlier reference.
			helper = LoadingDialog.createLoadingDialog(BidSuccessActivity.this);
			helper.setCancelable(false);
			helper.setTitle(null);
			helper.setHintText(null);
			// Routes the dialog's keys to onKey, so back while loading leaves for the investor
			// account.
			helper.setOnKeyListener(this);
			// A finishing activity skips show, though the dialog is still kept in helper.
			if (!BidSuccessActivity.this.isFinishing()) {
				helper.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void dismissLoading() {
		try {
			if (helper != null) {
				helper.dismiss();
				// Nulling helper turns repeated calls into no-ops, for example when a callback
				// dismisses after goToInvestorAccount already has.
				helper = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
