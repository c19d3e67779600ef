/*
 * Shows one investment record on two tabs, a repayment plan and a contract page, using the
 * record's values read from the launching Intent's extras in onCreate. onCreate, and later the
 * plan tab, pick one of two repay-plan POST requests by bidType and hand the reply to a callback
 * that receives this activity. The contract tab loads a page chosen by recordType into the
 * WebView. A loading dialog, created by showLoading and closed by dismissLoading through the
 * inherited helper field, blocks input during requests. Its key listener, the Back key and the
 * back button all end in goBack.
 */
package com.evvato.tzg.myaccount;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvato.tzg.BaseActivity;
import com.evvato.tzg.R;
import com.evvato.tzg.models.PaymentPlanItem;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;
import com.evvato.tzg.utils.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONObject;

/**
 * 投资详情
 */
public class InvestDetailActivity extends BaseActivity implements
		DialogInterface.OnKeyListener {

	// 从哪个页面进入 1=还款计划
	private int fromId = -1;
	
	// bid类型 2=体验金项目
	private int bidType = -1;
	
	// 投资记录id
	private int investId = -1;
	
	// 投资项目id
	private int subjectId = -1;
	
	// 项目名称
	private String projectName;
	
	// 创投公司名称
	private String vcName;

	// 投资日期
	private long investDate;

	@ViewInject(R.id.llPaymentPlan)
	private LinearLayout paymentPlanLayout;
	@ViewInject(R.id.lvPaymentPlan)
	ListView paymentPlanList;
	/**
	 * The plan tab checks this list and refetches only while it is empty.
	 */
	ArrayList<PaymentPlanItem> paymentPlans = new ArrayList<PaymentPlanItem>();
	
	/**
	 * The "type" extra as a string. "1", "2" and "3" select the contract page, and the value is
	 * also parsed as an int for the non-experience plan request.
	 */
	private String recordType = null;
	
	@ViewInject(R.id.wvProtocol)
	private WebView protocolWebView;
	
	@ViewInject(R.id.tvPaymentPlan)
	private TextView paymentPlanTab;
	
	@ViewInject(R.id.tvInvestmentContract)
	private TextView investmentContractTab;
	
	@ViewInject(R.id.vPaymentPlan)
	private View paymentPlanIndicator;
	
	@ViewInject(R.id.vInvestmentContract)
	private View investmentContractIndicator;
	
	@ViewInject(R.id.tvTitle)
	private TextView titleView;
	
	@ViewInject(R.id.tvTitle2)
	private TextView subtitleView;

	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_invest_detail);

		// Injection has to run right after setContentView and before any view field is used. Until
		// then the @ViewInject fields are null.
		ViewUtils.inject(this);

		// Any missing extra keeps its default: -1 for the ids and the date, null for the strings.
		if (getIntent() != null && getIntent().getExtras() != null) {
			Bundle extras = getIntent().getExtras();
			if (extras.containsKey("fromId"))
				fromId = extras.getInt("fromId");
			if (extras.containsKey("investId"))
				investId = extras.getInt("investId");
			if (extras.containsKey("projectName"))
				projectName = extras.getString("projectName");
			if (extras.containsKey("vcName"))
				vcName = extras.getString("vcName");
			if (extras.containsKey("bidType"))
				bidType = extras.getInt("bidType");
			if (extras.containsKey("isubjectId"))
				subjectId = extras.getInt("isubjectId");
			if (extras.containsKey("dtInvest"))
				investDate = extras.getLong("dtInvest");
			if (extras.containsKey("type"))
				recordType = extras.getString("type");
		}
		
		titleView.setText(projectName);
		subtitleView.setText(vcName);

		// With no network, no dialog is shown and no request is sent. The plan tab can retry
		// later.
		if (isNetworkAvailable(this)) {
			showLoading(R.string.loading);

			// Experience-fund bids (bidType 2) use their own endpoint and callback. All other bid
			// types use loadRepayPlan.
			if (bidType == 2) {
				loadExperienceRepayPlan();
			} else {
				loadRepayPlan();
			}
		}

	}

	private void goBack() {
		dismissLoading();
		// When opened from a repayment plan (fromId 1), the screen that matches the bid type is
		// started again before this one finishes.
		if (fromId == 1) {
			if (bidType == 2) {
				startActivity(new Intent(this, ExperienceRepayPlanActivity.class));
			} else {
				startActivity(new Intent(this, InvestorRepayDetailActivity.class));
			}
			finish();
		} else {
			gestureCheckState = 2;
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@OnClick({ R.id.llBack, R.id.rlPaymentPlan, R.id.rlInvestmentContract })
	@SuppressLint({"SimpleDateFormat", "SetJavaScriptEnabled"})
	private void clickEvent(View v) {

		switch (v.getId()) {
		case R.id.llBack:
			goBack();
			break;

		case R.id.rlPaymentPlan:
			
			paymentPlanTab.setTextColor(getResources().getColor(R.color.blue4));
			investmentContractTab.setTextColor(getResources().getColor(R.color.black2));
			
			paymentPlanIndicator.setVisibility(View.VISIBLE);
			investmentContractIndicator.setVisibility(View.GONE);
			
			paymentPlanLayout.setVisibility(View.VISIBLE);
			protocolWebView.setVisibility(View.GONE);

			if (isNetworkAvailable(this)) {
				// Plans are refetched only when the list is empty, so switching back to a filled
				// tab sends no request.
				if (paymentPlans == null || paymentPlans.size() == 0) {
					showLoading(R.string.loading);

					if (bidType == 2) {
						loadExperienceRepayPlan();
					} else {
						loadRepayPlan();
					}
				}
			}

			break;

		case R.id.rlInvestmentContract:

			investmentContractTab.setTextColor(getResources().getColor(R.color.blue4));
			paymentPlanTab.setTextColor(getResources().getColor(R.color.black2));
			
			paymentPlanIndicator.setVisibility(View.GONE);
			investmentContractIndicator.setVisibility(View.VISIBLE);
			
			paymentPlanLayout.setVisibility(View.GONE);
			protocolWebView.setVisibility(View.VISIBLE);
			
			// Stores the investment date in a shared static field as year, month and day with
			// Chinese unit characters, before the contract page loads.
			AppConstants.sServerDate = new SimpleDateFormat("yyyy年MM月dd日")
					.format(new Date(investDate));
			protocolWebView.getSettings().setJavaScriptEnabled(true);
			
			// Any recordType other than "1", "2" or "3", including null, shows the WebView but
			// loads nothing into it.
			if("1".equals(recordType)) {
				// The second argument is sent as extra HTTP headers with the page request.
				protocolWebView.loadUrl("https://m.lending.example/app/investRecord/contract?iinvestRecordId=" + investId + "&isubjectId=" + subjectId,
						CommonUtils.getTokenParams());
			}
			else if("2".equals(recordType)) {
				protocolWebView.loadUrl("https://m.lending.example/app/investRecord/fixedbaoContract?iinvestRecordId=" + investId + "&isubjectId=" + subjectId,
						CommonUtils.getTokenParams());
			}
			else if("3".equals(recordType)) {
				protocolWebView.loadUrl("https://m.lending.example/app/investRecord/experienceContract?iinvestRecordId=" + investId + "&isubjectId=" + subjectId,
						CommonUtils.getTokenParams());
			}
			break;

		default:
			break;
		}
	}

	private void loadRepayPlan() {
		// With no signed-in account, nothing is sent and only the dialog is closed.
		if (AppConstants.sCurrentAccount == null) {
			dismissLoading();
		} else {
			HttpUtils _http = new HttpUtils();

			// One cookie store is created lazily and shared through AppConstants, so the session
			// cookies carry over between requests.
			if (AppConstants.sCookieStore == null) {
				AppConstants.sCookieStore = new BasicCookieStore();
			}
			_http.configCookieStore(AppConstants.sCookieStore);

			try {
				JSONObject data = new JSONObject();

				data.put("iSubjectID", subjectId);
				data.put("iInvestRecordID", investId);
				// Asks for page 1 with up to 1000 rows, so one request returns the whole plan.
				data.put("pageSize", 1000);
				data.put("pageIndex", 1);

				// If recordType is null or not a number, parseInt throws. The catch below then
				// closes the dialog, and no request is sent.
				data.put("type", Integer.parseInt(recordType));
				
				RequestParams params = CommonUtils.buildRequestParams(data, this);

				_http.send(HttpRequest.HttpMethod.POST,
						"https://rest.lending.example/credit/investor/asset/investRepay/oneInvestRepayRecord", params,
						new InvestDetailRepayCallback(this));
			} catch (Exception ex) {
				dismissLoading();
				ex.printStackTrace();
			}
		}
	}

	private void loadExperienceRepayPlan() {
		if (AppConstants.sCurrentAccount == null) {
			dismissLoading();
		} else {
			HttpUtils _http = new HttpUtils();

			if (AppConstants.sCookieStore == null) {
				AppConstants.sCookieStore = new BasicCookieStore();
			}
			_http.configCookieStore(AppConstants.sCookieStore);

			try {
				JSONObject data = new JSONObject();

				data.put("iSubjectID", subjectId);
				data.put("iInvestRecordID", investId);
				// Same paging as loadRepayPlan, but this request has no type field.
				data.put("pageSize", 1000);
				data.put("pageIndex", 1);

				RequestParams params = CommonUtils
						.buildRequestParams(data, this);

				_http.send(HttpRequest.HttpMethod.POST,
						"https://rest.lending.example/credit/experienceSubject/oneInvestRepayRecord", params,
						new InvestDetailRepayCallback2(this));
			} catch (Exception ex) {
				dismissLoading();
				ex.printStackTrace();
			}
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			goBack();
		}
		return true;
	}

	/**
	 * messageId is not read. The dialog is built with a null title and null hint text.
	 */
	public void showLoading(int messageId) {
		try {
			helper = LoadingDialog.createLoadingDialog(this);
			helper.setCancelable(false);
			helper.setTitle(null);
			helper.setHintText(null);
			helper.setOnKeyListener(this);

			// Showing a dialog on a finishing activity is skipped. Any exception from building or
			// showing it is caught and printed.
			if (!isFinishing()) {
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
				// Clearing helper makes a second call do nothing.
				helper = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
