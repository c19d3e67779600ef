/*
 * Shows the detail of one trade record. onCreate reads the "tradeId" extra and, if the network is
 * available, shows a blocking loading dialog and posts that id to the server. The reply goes to a
 * TradeDetailCallback built with this activity. setDetailLine turns "label\nvalue" text into a
 * two-colour, two-line TextView. The back key, the on-screen back button and a back press while
 * the dialog is up all go through goBack, which closes the dialog and opens the record list again.
 * showLoading and dismissLoading share the inherited helper field.
 */
package com.evvato.tzg.myaccount;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvato.tzg.BaseActivity;
import com.evvato.tzg.R;
import com.evvato.tzg.utils.CommonUtils;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.LoadingDialog;

import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONObject;

/**
 * 交易记录详情
 * 
 */
public class TradeDetailActivity extends BaseActivity implements DialogInterface.OnKeyListener {

	@ViewInject(R.id.tvSubsidy)
	TextView subsidyText;
	@ViewInject(R.id.tvActualAmount)
	TextView actualAmountText;

	@ViewInject(R.id.vLine)
	View line1;
	@ViewInject(R.id.vLine2)
	View line2;
	@ViewInject(R.id.vLine3)
	View line3;
	@ViewInject(R.id.vLine4)
	View line4;
	@ViewInject(R.id.vLine5)
	View line5;
	@ViewInject(R.id.vLine6)
	View line6;
	@ViewInject(R.id.vLine7)
	View line7;
	@ViewInject(R.id.vLine8)
	View line8;

	@ViewInject(R.id.tvAction)
	TextView actionText;
	@ViewInject(R.id.tvTarget)
	TextView targetText;
	@ViewInject(R.id.tvOperateTime)
	TextView operateTimeText;
	@ViewInject(R.id.tvOperateAmount)
	TextView operateAmountText;
	@ViewInject(R.id.tvTradeCode)
	TextView tradeCodeText;
	@ViewInject(R.id.tvUseRed)
	TextView useRedText;

	/**
	 * -1 means no id was read, and loadTradeDetail then sends no request. A Bundle without a
	 * "tradeId" key gives 0, not -1.
	 */
	private int tradeId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trade_detail);
		ViewUtils.inject(this);
		// When the intent has no extras, getExtras() is null and the exception is caught, so
		// tradeId stays at -1.
		try {
			tradeId = getIntent().getExtras().getInt("tradeId");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With no network there is no dialog and no request, so the fields keep their layout text.
		if (isNetworkAvailable(this)) {
			showLoading(R.string.loading);
			loadTradeDetail();
		}
	}

	/**
	 * The dialog is dismissed before finish() so it does not outlive the window. A new list screen
	 * is started because TradingRecordsActivity finishes itself when it opens this one.
	 */
	private void goBack() {
		dismissLoading();
		Intent intent = new Intent(TradeDetailActivity.this,
				TradingRecordsActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so the default back handling does not also finish the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@OnClick(R.id.llBack)
	private void clickEvent(View v) {
		goBack();
	}

	private void loadTradeDetail() {
		// Both early exits only close the dialog. Nothing is sent and no message is shown.
		if (AppConstants.sCurrentAccount == null) {
			dismissLoading();
		} else {
			if (tradeId == -1) {
				dismissLoading();
			} else {
				HttpUtils http = new HttpUtils();
				// The cookie store is created once and shared through AppConstants, so the session
				// cookies go with every request.
				if (AppConstants.sCookieStore == null) {
					AppConstants.sCookieStore = new BasicCookieStore();
				}
				http.configCookieStore(AppConstants.sCookieStore);
				JSONObject jsonObject = new JSONObject();
				try {
					// The request body is {"id": tradeId}, which CommonUtils.buildRequestParams
					// turns into request params.
					jsonObject.put("id", tradeId);
					RequestParams params = CommonUtils.buildRequestParams(jsonObject,
							TradeDetailActivity.this);
					String url = "https://api.finance.example/appCredit/investor/asset/fund/financial/detail";
					// This returns at once. The reply is handled later by TradeDetailCallback.
					http.send(HttpMethod.POST, url, params,
							new TradeDetailCallback(TradeDetailActivity.this));
				} catch (Exception e) {
					dismissLoading();
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Content is expected as "label\nvalue". With no second part, parts[1] throws and the raw
	 * content is shown.
	 */
	void setDetailLine(String content, TextView textView) {
		try {
			// For example, "投资金额：\n1000" splits into ["投资金额：", "1000"]. The value goes through
			// formatCurrency with any ￥ removed, and shows in grey below the black label.
			String[] parts = content.split("\\n");
			String html;
			if ("投资金额：".equals(parts[0])) {
				html = "<font color='#000000'>" + parts[0]
						+ "<br></font><font color='#999999'>"
						+ CommonUtils.formatCurrency(parts[1]).replace("￥", "")
						+ "</font>";
			} else {
				html = "<font color='#000000'>" + parts[0]
						+ "<br></font><font color='#999999'>"
						+ CommonUtils.formatCurrency(parts[1]).replace("￥", "")
						+ "</font>";
			}
			// Html.fromHtml turns the font tags into colour spans and the <br> into a line break.
			Spanned spanned = Html.fromHtml(html);
			textView.setText(spanned);
		} catch (Exception exception) {
			textView.setText(content);
		}
	}

	@Override
	public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
		// Only ACTION_DOWN triggers goBack, so one press does not navigate twice. Returning true
		// for every key leaves the dialog no key handling of its own.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			goBack();
		}
		return true;
	}

	public void showLoading(int id) {
		try {
			// Each call replaces helper with a new dialog. It cannot be cancelled, so the key
			// listener is the only way back out while loading.
			helper = LoadingDialog.createLoadingDialog(TradeDetailActivity.this);// 创建用户加载对话框
			helper.setCancelable(false);
			helper.setTitle(null);
			helper.setHintText(null);
			helper.setOnKeyListener(this);
			// Showing a dialog on a finishing activity can fail with a window error, so it is
			// skipped then.
			if (!isFinishing())
				helper.show();// 显示对话框
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dismissLoading() {
		try {
			if (helper != null) {
				helper.dismiss();
				// Clearing helper makes later calls do nothing until showLoading runs again.
				helper = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
