/*
 * Builds the invest confirmation sheet for FixedBaoDetailActivity and carries a purchase from
 * password entry to the server request. The constructor inflates the layout and fills in the
 * amounts. TransactionPasswordListener4 receives the finished password, stores it in payPassword
 * and calls submitInvest, which posts the order and hands the reply to InvestRequestCallback.
 * Several fields stay package-private because those helpers and RedPacketCheckListener read and
 * update them directly. The activity's static bidType chooses between two displays: a normal
 * amount with an optional red packet, or an experience amount whose paid figure is fixed at zero.
 */
package com.evvato.tzg.financialproducts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.evvato.tzg.R;
import com.evvato.tzg.keyboard.MyGridviewKeyboard;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;
import com.evvato.tzg.utils.ContractInfoBridge;

import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONObject;

public class InvestConfirmPopup3 extends PopupWindow implements
		View.OnClickListener {
	private View lineView;
	private RelativeLayout useRewardLayout;
	Button confirmButton;
	private TextView titleView;
	private RelativeLayout bottomLayout;
	private RelativeLayout middleLayout;
	private TextView investAmountView;
	private LinearLayout redLayout;
	private CheckBox redCheckBox;
	TextView redHintView;
	TextView actualPaidView;
	/**
	 * Read by TransactionPasswordListener4; while unchecked, a finished entry is refused and
	 * cleared instead of being submitted.
	 */
	CheckBox protocolCheckBox;
	private WebView protocolWebView;
	MyGridviewKeyboard passwordKeyboard;
	FixedBaoDetailActivity activity;
	/**
	 * Created on the thread that builds the popup; TransactionPasswordListener4 posts
	 * ClearPasswordTask2 through it, so the clear runs after the input callback has returned.
	 */
	Handler handler = new Handler();
	/**
	 * Set by TransactionPasswordListener4 on each completed entry and hashed in submitInvest; null
	 * until the first entry finishes.
	 */
	String payPassword = null;

	public InvestConfirmPopup3(Activity context) {
		super(context);
		activity = (FixedBaoDetailActivity) context;
		initView(context);
	}

	@SuppressLint("InflateParams")
	private void initView(final Activity context) {
		// 获取自定义布局文件的视图
		View menuView = LayoutInflater.from(context).inflate(
				R.layout.popupwindow_invest_confirm, null);
		// 设置按钮监听
		menuView.findViewById(R.id.ivDismiss).setOnClickListener(this);
		menuView.findViewById(R.id.tvProtocol).setOnClickListener(this);
		lineView = menuView.findViewById(R.id.vLine);
		// The divider and the reward row are hidden on this screen, and nothing in this class
		// shows them again.
		lineView.setVisibility(View.GONE);
		useRewardLayout = (RelativeLayout) menuView.findViewById(R.id.rlUseReward);
		useRewardLayout.setVisibility(View.GONE);
		confirmButton = (Button) menuView.findViewById(R.id.btConfirm);
		confirmButton.setOnClickListener(this);
		titleView = (TextView) menuView.findViewById(R.id.tvTitle);
		bottomLayout = (RelativeLayout) menuView.findViewById(R.id.rlBottom);
		ViewGroup.LayoutParams params = bottomLayout.getLayoutParams();
		params.height = activity.maxWidthPx;
		bottomLayout.setLayoutParams(params);
		middleLayout = (RelativeLayout) menuView.findViewById(R.id.rlMiddle);
		TextView investAmountStringView = (TextView) menuView.findViewById(R.id.tvInvestmentAmountString);
		investAmountView = (TextView) menuView.findViewById(R.id.tvInvestmentAmount);
		redLayout = (LinearLayout) menuView.findViewById(R.id.llRed);
		redCheckBox = (CheckBox) menuView.findViewById(R.id.cbRed);
		redHintView = (TextView) menuView.findViewById(R.id.tvUseRedHint);
		actualPaidView = (TextView) menuView.findViewById(R.id.tvActualAmountPaid);
		
		protocolCheckBox = (CheckBox) menuView.findViewById(R.id.cbProtocol);
		protocolWebView = (WebView) menuView.findViewById(R.id.wvProtocol);
		
		menuView.findViewById(R.id.tvFogetPassword).setOnClickListener(this);
		passwordKeyboard = (MyGridviewKeyboard) menuView.findViewById(R.id.etTransactionPassword);
		// Every finished password entry goes to TransactionPasswordListener4, which owns the
		// protocol check and the call to submitInvest.
		passwordKeyboard.setOnPasswordChangedListener(new TransactionPasswordListener4(this));

		// bidType is static on the activity, so its value when this popup is built fixes the
		// branch; later changes do not refresh an open popup.
		if (FixedBaoDetailActivity.bidType != 2) {
			investAmountStringView.setText(activity.getResources().getString(
					R.string.investment_amount1));
			refreshAmounts();
		} else {
			// Experience branch: the amount is parsed from investAmountText, formatted and
			// stripped of the ￥ sign, the paid figure is fixed at 0.00元, and the red packet row is
			// hidden, so no check listener is attached. A non-numeric investAmountText makes
			// Double.parseDouble throw NumberFormatException out of the constructor.
			Spanned amountSpanned = Html
					.fromHtml("<font color='#222222'>"
							+ CommonUtils
									.formatCurrency(
											AppConstants.MONEY_FORMAT
													.format(Double
															.parseDouble(activity.investAmountText)))
									.replace("￥", "") + "元</font>");
			investAmountView.setText(amountSpanned);
			Spanned actualpaidSpanned = Html
					.fromHtml("<font color='#ff524c'>0.00元</font>");
			actualPaidView.setText(actualpaidSpanned);
			investAmountStringView.setText(activity.getResources().getString(
					R.string.experience_amount1));
			redLayout.setVisibility(View.GONE);
		}

		// 设置弹出窗体的View
		setContentView(menuView);
		// 设置弹出窗体的宽
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(null);
	}
	
	/**
	 * Shows the red packet row only when redPacketAmount is positive, then fills the invested and
	 * actual-paid labels. For example, investAmountText "1000" with redPacketAmount 50 shows 1000
	 * and 950, each passed through MONEY_FORMAT and formatCurrency, with the ￥ removed and 元
	 * appended.
	 */
	private void refreshAmounts() {
		if(activity.redPacketAmount <= 0) {
			redLayout.setVisibility(View.GONE);
		} else {
			redLayout.setVisibility(View.VISIBLE);
			Spanned redHintSpanned = Html.fromHtml("<font color='#ff524c'>" + activity.redPacketAmount + "元</font>");
			redHintView.setText(redHintSpanned);
			// The listener is attached only when a red packet exists; toggling the box then
			// recomputes the hint and the paid label.
			redCheckBox.setOnCheckedChangeListener(new RedPacketCheckListener(this));
		}
		Spanned amountSpanned = Html.fromHtml("<font color='#222222'>"
						+ CommonUtils.formatCurrency(AppConstants.MONEY_FORMAT.format(Double
								.parseDouble(activity.investAmountText))).replace("￥", "") + "元</font>");
		investAmountView.setText(amountSpanned);
		Spanned amountSpanned2 = Html.fromHtml("<font color='#ff524c'>"
				+ CommonUtils.formatCurrency(AppConstants.MONEY_FORMAT.format(Double
						.parseDouble(activity.investAmountText) - activity.redPacketAmount)).replace("￥", "") + "元</font>");
		actualPaidView.setText(amountSpanned2);
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void onClick(View v) {
		switch (v.getId()) {
		// Swaps the middle section for the protocol page loaded from the app assets, with
		// JavaScript turned on and a ContractInfoBridge exposed to the page under the name
		// Android.
		case R.id.tvProtocol:
			titleView.setText(activity.getResources().getString(R.string.invest_protocol));
			middleLayout.setVisibility(View.GONE);
			protocolWebView.setVisibility(View.VISIBLE);
			protocolWebView.getSettings().setJavaScriptEnabled(true);
			protocolWebView.addJavascriptInterface(new ContractInfoBridge(), "Android");
			protocolWebView.loadUrl("file:///android_asset/invest_protocol.html");
			break;
		case R.id.tvFogetPassword:
			// Forgotten password: opens a new FixedBaoUpdatePayPopup in activity.updatePayPopup
			// and closes this sheet; the activity's mask layer is not touched on this path.
			activity.updatePayPopup = new FixedBaoUpdatePayPopup(activity);
			activity.updatePayPopup
					.setAnimationStyle(R.style.mypopwindow_anim_style);
			activity.updatePayPopup.showAtLocation(activity.getWindow().getDecorView(),
					Gravity.BOTTOM, 0, 0);
			dismiss();
			break;
		case R.id.ivDismiss:
			// The close icon first acts as a back button from the protocol page, restoring the bid
			// confirmation title and the middle section. Only from the main view does it hide the
			// activity mask and dismiss.
			if(protocolWebView.getVisibility() == View.VISIBLE) {
				titleView.setText(activity.getResources().getString(R.string.bid_confirm));
				middleLayout.setVisibility(View.VISIBLE);
				protocolWebView.setVisibility(View.GONE);
			} else {
			activity.maskLayer.setVisibility(View.GONE);
			dismiss();
			}
			break;
		}
	}
	
	/**
	 * Reached only after a complete password with the protocol box checked. Without account info
	 * it re-enables the button and calls dismissLoading without sending anything.
	 */
	final void submitInvest() {
		if (AppConstants.sFixedBaoInfo == null) {
			confirmButton.setEnabled(true);
			activity.dismissLoading();
		} else {
			HttpUtils httpUtils = new HttpUtils();
			// The cookie store is a shared static created on first use, so later requests
			// configured with it share the same session cookies.
			if (AppConstants.sCookieStore == null) {
				AppConstants.sCookieStore = new BasicCookieStore();
			}
			httpUtils.configCookieStore(AppConstants.sCookieStore);
			// Connect and socket timeouts are both 120000. A connect timeout reaches
			// InvestRequestCallback.onFailure, which shows a toast only when the message names
			// ConnectTimeoutException.
			httpUtils.configTimeout(120000);
			httpUtils.configSoTimeout(120000);

			JSONObject configData = new JSONObject();
			try {
				configData.put("projectId", AppConstants.sFixedBaoInfo.getId());
				configData.put("investAmt", activity.investAmountText);
				configData.put("investDevice", "android");
				configData.put("agreeProtocol", "true");
				// The body carries CommonUtils.sha256Hex of the entered password rather than the
				// entered digits.
				configData.put("payPassword", CommonUtils.sha256Hex(payPassword));
				// buildRequestParams turns the JSON into request params using the activity; if
				// this step or a put throws, the request is not sent.
				RequestParams params = CommonUtils.buildRequestParams(configData, activity);
				httpUtils.send(HttpRequest.HttpMethod.POST,
						"https://rest.lending.example/credit/investor/asset/fixedbaoinvest/exchange", params,
						new InvestRequestCallback(this));
			} catch (Exception e) {
				// On a build failure nothing is sent; the entry is cleared and the loading
				// indicator is dismissed.
				passwordKeyboard.clearPassword();
				activity.dismissLoading();
				e.printStackTrace();
			}
		}
	}
}
