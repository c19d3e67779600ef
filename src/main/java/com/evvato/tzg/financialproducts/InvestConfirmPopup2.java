/*
 * Shows a full-screen bid confirmation over SubjectDetailActivity. It reads the amount, bid type
 * and reward choice from that activity and from static AppConstants state. Construction fills the
 * amount rows, either with experience-bid values or through refreshAmounts. refreshAmounts picks a
 * red packet or an interest ticket and writes the pick back to activity.investStatus and
 * experienceStatus. Finishing the password fires InvestPasswordListener2, which stores payPassword
 * and calls submitInvest or submitExperienceInvest. Those post the hashed password and pass the
 * reply to InvestCallback2 or ExperienceInvestCallback, which use the activity and
 * passwordKeyboard fields.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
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

/**
 * 认投确认弹窗
 */
public class InvestConfirmPopup2 extends PopupWindow implements View.OnClickListener {

	/**
	 * Package-private so InvestPasswordListener2 can block submission while the protocol is
	 * unchecked.
	 */
	CheckBox protocolCheckBox;
	private RelativeLayout middleLayout;
	private WebView protocolWebView;
	
	/**
	 * Null until InvestPasswordListener2 sets it when input finishes; both submit methods then
	 * hash it.
	 */
	String payPassword = null;
	/**
	 * Used to post ResetKeyboardTask, so the keyboard is cleared after the input callback returns.
	 */
	Handler handler = new Handler();

	private TextView title;
	private RelativeLayout bottomLayout;
	/**
	 * Shared with the listener and both callbacks, which hide or clear it depending on the reply.
	 */
	MyGridviewKeyboard passwordKeyboard;
	SubjectDetailActivity activity;
	private TextView investAmountView;
	private TextView rewardValueView;
	private TextView actualAmountView;
	private TextView useRewardView;
	private RelativeLayout rewardLayout;

	public InvestConfirmPopup2(Activity context) {
		super(context);
		// The popup only works when opened from a SubjectDetailActivity; any other Activity throws
		// ClassCastException here.
		activity = (SubjectDetailActivity) context;
		initView(context);
	}

	@SuppressLint("InflateParams")
    private void initView(Activity context) {
		
		View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_invest_confirm, null);
		// 关闭认投确认
		view.findViewById(R.id.ivDismiss).setOnClickListener(this);
		// 查看认投协议
		view.findViewById(R.id.tvProtocol).setOnClickListener(this);
		
		title = (TextView) view.findViewById(R.id.tvTitle);
		bottomLayout = (RelativeLayout) view.findViewById(R.id.rlBottom);
		ViewGroup.LayoutParams param = bottomLayout.getLayoutParams();
		// The bottom area's height is taken from activity.popupWidth.
		param.height = activity.popupWidth;
		bottomLayout.setLayoutParams(param);
		//认投内容布局
		middleLayout = (RelativeLayout) view.findViewById(R.id.rlMiddle);
		TextView investAmountText = (TextView) view.findViewById(R.id.tvInvestmentAmountString);
		
		rewardValueView = (TextView) view.findViewById(R.id.tvRewardValue);
		useRewardView = (TextView) view.findViewById(R.id.tvUseReward);
		investAmountView = (TextView) view.findViewById(R.id.tvInvestmentAmount);
		rewardLayout = (RelativeLayout) view.findViewById(R.id.rlUseReward);
		rewardLayout.setOnClickListener(this);
		actualAmountView = (TextView) view.findViewById(R.id.tvActualAmountPaid);
		// 认投协议
		protocolCheckBox = (CheckBox) view.findViewById(R.id.cbProtocol);
		protocolWebView = (WebView) view.findViewById(R.id.wvProtocol);
		
		// 忘记支付密码
		view.findViewById(R.id.tvFogetPassword).setOnClickListener(this);
		// 输入支付密码
		passwordKeyboard = (MyGridviewKeyboard) view.findViewById(R.id.etTransactionPassword);
		passwordKeyboard.setOnPasswordChangedListener(new InvestPasswordListener2(this));

		//初始化各种金融产品相关的奖励
		if (activity.bidType != 2) {
			investAmountText.setText(activity.getResources().getString(R.string.investment_amount1));
			refreshAmounts();
		} else {
			// The amount is parsed, formatted by MONEY_FORMAT and formatCurrency, stripped of ￥
			// and followed by 元. investAmountInput must parse as a double or construction fails.
			Spanned investAmtTips = Html.fromHtml("<font color='#222222'>" + CommonUtils.formatCurrency(AppConstants.MONEY_FORMAT.format(Double.parseDouble(activity.investAmountInput))).replace("￥", "") + "元</font>");
			investAmountView.setText(investAmtTips);
			Spanned tips2 = Html.fromHtml("<font color='#ff524c'>" + "0.00元</font>");
			actualAmountView.setText(tips2);
			rewardValueView.setText(activity.getResources().getString(R.string.nothing));
			investAmountText.setText(activity.getResources().getString(R.string.experience_amount1));
		}
		
		setContentView(view);
		// MATCH_PARENT in both directions makes the popup cover the whole window.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(null);
	}

	/**
	 * Chooses the reward shown and the amount actually paid. discountType 5 subtracts the
	 * subject's discount and shows no reward; for example, input 1000 with discount 50 shows 950.
	 * Otherwise, when a red packet (pageIndex > 0) or tickets exist, investStatus 1 and -1 prefer
	 * the red packet and 2 prefers a ticket if the list is non-empty. Any other investStatus
	 * leaves these rows unchanged.
	 */
	private void refreshAmounts() {
		rewardLayout.setVisibility(View.VISIBLE);
		Spanned tips = Html.fromHtml("<font color='#222222'>" + CommonUtils.formatCurrency(AppConstants.MONEY_FORMAT.format(Double.parseDouble(activity.investAmountInput))).replace("￥", "") + "元</font>");
		investAmountView.setText(tips);
		// 计算奖励
		if (AppConstants.sCurrentSubject != null && AppConstants.sCurrentSubject.getDiscountType() == 5) {
			try {
				// A non-numeric discount amount is caught and only logged, leaving the payable row
				// unset.
				double amount = Double.parseDouble(activity.investAmountInput) - Double.parseDouble(AppConstants.sCurrentSubject.getDiscountAmount());
				Spanned tips2 = Html.fromHtml("<font color='#ff524c'>" + CommonUtils.formatCurrency(AppConstants.MONEY_FORMAT.format(amount)).replace("￥", "") + "元</font>");
				actualAmountView.setText(tips2);
				rewardValueView.setText(activity.getResources().getString(R.string.nothing));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else if (activity.pageIndex > 0 || (activity.investRecords != null && activity.investRecords.size() != 0)) {	// 有可用的红包或加息券
			if (activity.investStatus == 1) {
				if (activity.pageIndex > 0) {
					showRedPacketReward();
				} else {
					showInterestTicketReward();
				}
			} else if (activity.investStatus == 2) {
				// The outer check already passed, so an empty ticket list here means pageIndex > 0
				// and a red packet can be shown.
				if (activity == null || activity.investRecords == null || activity.investRecords.size() <= 0) {
					showRedPacketReward();
				} else {
					showInterestTicketReward();
				}
			} else if (activity.investStatus == -1) {
				if (activity.pageIndex > 0) {
					showRedPacketReward();
				} else {
					showInterestTicketReward();
				}
			}
		} else {
			useRewardView.setVisibility(View.GONE);
			// Removing the listener keeps the reward chooser from opening when there is nothing to
			// choose.
			rewardLayout.setOnClickListener(null);
			rewardValueView.setText(activity.getResources().getString(R.string.nothing));
			Spanned tips2 = Html.fromHtml("<font color='#ff524c'>" + CommonUtils.formatCurrency(AppConstants.MONEY_FORMAT.format(Double.parseDouble(activity.investAmountInput))).replace("￥", "") + "元</font>");
			actualAmountView.setText(tips2);
		}
	}

	/**
	 * Shows pageIndex as the red packet value and subtracts it from the input; for example, 1000
	 * with pageIndex 20 shows 980 payable. Every caller reaches it only with pageIndex > 0.
	 * Setting investStatus to 1 makes submitInvest send redAmt.
	 */
	private void showRedPacketReward() {
		
		Spanned tips = Html.fromHtml("<font color='#ff524c'>" + activity.pageIndex + "元</font>");
		rewardValueView.setText(tips);
		useRewardView.setText(activity.getResources().getString(R.string.red));	// 使用红包
		
		double amount = Double.parseDouble(activity.investAmountInput) - activity.pageIndex;
		Spanned tips2 = Html.fromHtml("<font color='#ff524c'>" + CommonUtils.formatCurrency(AppConstants.MONEY_FORMAT.format(amount)).replace("￥", "") + "元</font>");
		actualAmountView.setText(tips2);
		activity.investStatus = 1;
	}

	/**
	 * Selects an interest ticket and shows its rate; callers reach it only with a non-empty
	 * investRecords. A positive experienceStatus is taken as a ticket id and that record is
	 * reselected. If no id matches, nothing is selected and investStatus is left as it was.
	 * Otherwise the first ticket is chosen and its id goes into experienceStatus for submitInvest.
	 */
	private void showInterestTicketReward() {
		
		if (activity.experienceStatus > 0) {
			// 选中这张加息券
			for (int i = 0, len = activity.investRecords.size(); i < len; i++) {
				if (activity.investRecords.get(i).getId() == activity.experienceStatus) {
					rewardValueView.setText(activity.investRecords.get(i).getInterestRate());
					activity.experienceStatus = activity.investRecords.get(i).getId();
					activity.investRecords.get(i).setSelected(true);
					activity.investStatus = 2;
					break;
				}
			}
		} else {
			rewardValueView.setText(activity.investRecords.get(0).getInterestRate());
			activity.investStatus = 2;
			activity.experienceStatus = activity.investRecords.get(0).getId();
			activity.investRecords.get(0).setSelected(true);
		}
		// A ticket does not reduce the payment, so the payable is the full input.
		double amount = Double.parseDouble(activity.investAmountInput);
		Spanned tips2 = Html.fromHtml("<font color='#ff524c'>" + CommonUtils.formatCurrency(AppConstants.MONEY_FORMAT.format(amount)).replace("￥", "") + "元</font>");
		actualAmountView.setText(tips2);
		useRewardView.setText(activity.getResources().getString(R.string.interest_rate_coupon));
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		// 查看认投协议
		case R.id.tvProtocol:
			title.setText(activity.getResources().getString(R.string.invest_protocol));
			// The protocol view replaces the confirm content in place; ivDismiss switches back
			// instead of closing.
			middleLayout.setVisibility(View.GONE);
			protocolWebView.setVisibility(View.VISIBLE);
			WebSettings settings = protocolWebView.getSettings();
			settings.setJavaScriptEnabled(true);
			// JavaScript is enabled so the page can call the ContractInfoBridge exposed under the
			// name Android.
			protocolWebView.addJavascriptInterface(new ContractInfoBridge(), "Android");
			protocolWebView.loadUrl("file:///android_asset/invest_protocol.html");
			break;
		case R.id.tvFogetPassword:// 忘记支付密码
			// The forgot-password popup is kept in activity.redPacketPopup and replaces this one
			// on screen.
			activity.redPacketPopup = new SubjectUpdatePayPopup(activity);
			activity.redPacketPopup.setAnimationStyle(R.style.mypopwindow_anim_style);
			activity.redPacketPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			
			dismiss();
			break;
		case R.id.ivDismiss:// 点击关闭投资
			if (protocolWebView.getVisibility() == View.VISIBLE) {
				title.setText(activity.getResources().getString(R.string.bid_confirm));
				middleLayout.setVisibility(View.VISIBLE);
				protocolWebView.setVisibility(View.GONE);
			} else {
				// Closing the confirm hides the activity's mask view as well as the popup.
				activity.maskView.setVisibility(View.GONE);
				dismiss();
			}
			break;
		case R.id.rlUseReward:
			// The chooser opens only when a reward may exist, the bid is not an experience bid and
			// discountType is not 5.
			if (activity.pageIndex < 0 && (activity.investRecords == null || activity.investRecords.size() == 0)) {
				return;
			} else if (activity.bidType == 2) {	// 体验标不能使用奖励
				return;
			} else if (AppConstants.sCurrentSubject.getDiscountType() == 5) {
				return;
			}
			// The chooser is kept in activity.servicePopup and replaces this popup on screen.
			activity.servicePopup = new RewardChoosePopup(activity);
			activity.servicePopup.setAnimationStyle(R.style.mypopwindow_anim_style1);
			activity.servicePopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
			dismiss();
			break;
		default:
			break;
		}
	}

	// 提交认投
	final void submitInvest() {
		
		// Without a saved token it only closes the loading indicator and sends nothing; the
		// keyboard keeps the typed password.
		if (CommonUtils.getString2("token", null) == null) {
			activity.dismissLoading();
			return;
		}

		HttpUtils httpUtils = new HttpUtils();
		// The cookie store is a shared static created on first use, so every request reuses the
		// same session cookies.
		if (AppConstants.sCookieStore == null) {
			AppConstants.sCookieStore = new BasicCookieStore();
		}
		httpUtils.configCookieStore(AppConstants.sCookieStore);
		// Connection and socket timeouts are both set to 120000 ms.
		httpUtils.configTimeout(120000);
		httpUtils.configSoTimeout(120000);
		JSONObject postData = new JSONObject();
		try {
			postData.put("subjectId", AppConstants.sCurrentSubject.getSubjectId());
			postData.put("investAmt", activity.investAmountInput);
			postData.put("investDevice", "android");
			// investStatus 1 sends pageIndex as the red packet amount and 2 sends experienceStatus
			// as the ticket id. Any other value sends no reward.
			if (activity.investStatus == 1) {
				postData.put("redAmt", activity.pageIndex + "");
				postData.put("rewardType", "redpacket");
			} else if (activity.investStatus == 2) {
				postData.put("interestticketgrantId", activity.experienceStatus);
				postData.put("rewardType", "ticket");
			}
			postData.put("agreeProtocol", "true");
			// Only the SHA-256 hex digest of payPassword is posted.
			String encodePayPassword = CommonUtils.sha256Hex(payPassword);
			postData.put("payPassword", encodePayPassword);
			RequestParams params;
			params = CommonUtils.buildRequestParams(postData, activity);
			httpUtils.send(HttpRequest.HttpMethod.POST, "https://rest.platform.example/credit/investor/asset/invest/exchange/v2", params,
					new InvestCallback2(this));
		} catch (Exception e) {
			// An error while building the request closes the loading indicator and clears the
			// password so it can be typed again.
			activity.dismissLoading();
			passwordKeyboard.clearPassword();
			e.printStackTrace();
		}
	}

	// 提交体验标认投
	final void submitExperienceInvest() {
		
		// Uses the same token check as submitInvest.
		if (CommonUtils.getString2("token", null) == null) {
			activity.dismissLoading();
			return;
		}

		HttpUtils httpUtils = new HttpUtils();
		if (AppConstants.sCookieStore == null) {
			AppConstants.sCookieStore = new BasicCookieStore();
		}
		// No timeouts are set here, so the library defaults apply.
		httpUtils.configCookieStore(AppConstants.sCookieStore);
		JSONObject postData = new JSONObject();
		try {
			// Experience bids take the subject from sExperienceProduct and send no amount or reward.
			postData.put("subjectId", AppConstants.sExperienceProduct.getSubjectId());
			postData.put("investDevice", "android");
			postData.put("agreeProtocol", "true");
			String encodePayPassword = CommonUtils.sha256Hex(payPassword);
			postData.put("payPassword", encodePayPassword);
			RequestParams params;
			params = CommonUtils.buildRequestParams(postData, activity);
			httpUtils.send(HttpRequest.HttpMethod.POST, "https://rest.platform.example/experienceSubject/exchange/v2", params,
					new ExperienceInvestCallback(this));
		} catch (Exception e) {
			activity.dismissLoading();
			passwordKeyboard.clearPassword();
			e.printStackTrace();
		}
	}
}
