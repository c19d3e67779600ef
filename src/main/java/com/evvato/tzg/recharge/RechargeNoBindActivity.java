/*
 * Collects the real name, ID number, bank, card number and amount for a recharge by a user with no
 * bound card. It then either hands these to YibaoRechargeActivity or posts them to the server
 * itself. On creation it reads the navigation extras and requests the account home data, and a
 * callback object receives that response. The screen switches between three panes: the form scroll
 * view, the bank list and the protocol web view. goBack closes them in that order before returning
 * to RechargeActivity. Choosing a bank fills bankCode, bankName and channelType, which the confirm
 * handler and sendChargeRequest read later.
 */
package com.evvato.tzg.recharge;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvato.tzg.BaseActivity;
import com.evvato.tzg.R;
import com.evvato.tzg.adapter.BankListAdapter;
import com.evvato.tzg.models.AccountInfo;
import com.evvato.tzg.models.BankCard;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;
import com.evvato.tzg.utils.LoadingDialog;

import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONObject;

public class RechargeNoBindActivity extends BaseActivity implements DialogInterface.OnKeyListener,
		View.OnFocusChangeListener, AdapterView.OnItemClickListener {

	@ViewInject(R.id.etUsername)
	private EditText usernameInput;
	@ViewInject(R.id.etCard)
	private EditText cardInput;
	@ViewInject(R.id.tvCardName)
	private TextView cardNameText;
	@ViewInject(R.id.rlCardName)
	private RelativeLayout cardNameLayout;
	@ViewInject(R.id.rlChooseBank)
	private RelativeLayout chooseBankLayout;
	@ViewInject(R.id.rlBank)
	private RelativeLayout bankLayout;
	@ViewInject(R.id.tvBankName)
	private TextView bankNameText;
	@ViewInject(R.id.tvBankLimit)
	private TextView bankLimitText;
	@ViewInject(R.id.rlBankCard)
	private RelativeLayout bankCardLayout;
	@ViewInject(R.id.etBankCard)
	private EditText bankCardInput;
	@ViewInject(R.id.tvTip)
	private TextView tipText;
	@ViewInject(R.id.etRechargeNumber)
	private EditText rechargeNumberInput;
	@ViewInject(R.id.lvBank)
	ListView bankListView;
	@ViewInject(R.id.btnConfirm)
	Button confirmButton;
	@ViewInject(R.id.wvProtocol)
	private WebView protocolWebView;
	@ViewInject(R.id.cbProtocol)
	private CheckBox protocolCheckBox;
	@ViewInject(R.id.ivBankLogo1)
	private ImageView bankLogoImage;
	@ViewInject(R.id.ivUsername)
	private ImageView usernameIcon;
	@ViewInject(R.id.ivCard)
	private ImageView cardIcon;
	@ViewInject(R.id.ivBankCard)
	private ImageView bankCardIcon;
	AccountInfo chargeInfo;
	/**
	 * Stays null until a bank is picked in onItemClick; confirm refuses to go on while it is null.
	 */
	String bankCode = null;
	/**
	 * When non-null, the typed card number is not checked and this value is sent as cardNo instead
	 * of inputCardNo; picking a bank resets it to null.
	 */
	String bankCardNo = null;
	/**
	 * Stays -1 when the launching intent has no "fromId"; it is forwarded to the next screen so
	 * that screen can route back.
	 */
	int sourceId = -1;
	String url;
	/**
	 * Built during field initialisation, so it exists before onCreate runs.
	 */
	Handler handler = createHandler();
	private InputMethodManager inputMethodManager;
	@ViewInject(R.id.tvTitle)
	private TextView titleText;
	@ViewInject(R.id.svRecharge)
	private ScrollView rechargeScrollView;
	@ViewInject(R.id.llCardInformation)
	private LinearLayout cardInfoLayout;
	/**
	 * Defaults to 1 and is overwritten from the chosen bank's channel type; 2 selects the Yibao
	 * path on confirm and adds phone to the charge request.
	 */
	int channelType = 1;
	/**
	 * Sent only when channelType is 2.
	 */
	private String phone = null;
	int extraId = -1;
	private String realName = null;
	private String idCardNumber = null;
	private String bankName = null;
	private String inputCardNo = null;
	
	// 交易金额
	String rechargeAmount = null;
	/**
	 * Reset to null whenever a bank is chosen; with channelType 2, a value of null, "null" or "1"
	 * sends confirm to YibaoRechargeActivity.
	 */
	private String bindState = null;
	private AlertDialog backDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nobind_recharge);
		// Must follow setContentView so the annotated ids resolve; the listener calls below need
		// the injected fields to be non-null.
		ViewUtils.inject(this);
		usernameInput.setOnFocusChangeListener(this);
		cardInput.setOnFocusChangeListener(this);
		bankCardInput.setOnFocusChangeListener(this);
		bankListView.setOnItemClickListener(this);
		// Any missing extra keeps its default (-1 or null), which goBack and the confirm path pass
		// along unchanged.
		if ((getIntent() != null) && (getIntent().getExtras() != null)) {
			Bundle bundle = getIntent().getExtras();
			if (bundle.containsKey("fromId")) {
				sourceId = getIntent().getExtras().getInt("fromId");
			}
			if (bundle.containsKey("url")) {
				url = getIntent().getExtras().getString("url");
			}
			if (bundle.containsKey("")) {
				extraId = getIntent().getExtras().getInt("");
			}
		}
		// The result arrives asynchronously in RechargeNoBindCallback.
		loadAccountHome();
	}

	/**
	 * For a real-name verified account (status 1), hides the editable identity fields and shows
	 * the name masked, with the first character replaced by '*'; a three-character name shows as
	 * '*' plus its last two characters. Otherwise it shows the inputs and refills them from
	 * realName and idCardNumber once an earlier confirm has stored a name.
	 */
	final void refreshCardInfo() {
		if ((AppConstants.sCurrentAccount != null) && (AppConstants.sCurrentAccount.getRealNameStatus() == 1)) {
			cardInfoLayout.setVisibility(View.GONE);
			cardNameLayout.setVisibility(View.VISIBLE);
			String tmp = AppConstants.sCurrentAccount.getRealName();
			String cardName = "*" + AppConstants.sCurrentAccount.getRealName().substring(1, tmp.length());
			cardNameText.setText(cardName);
		} else {
			cardInfoLayout.setVisibility(View.VISIBLE);
			cardNameLayout.setVisibility(View.GONE);
			if (realName != null) {
				usernameInput.setText(realName);
				cardInput.setText(idCardNumber);
			}
		}
	}

	/**
	 * Back closes one layer at a time: bank list, then protocol page, then a showing backDialog.
	 * Only after that does it leave for RechargeActivity with the routing extras and isBack=true,
	 * finishing this screen.
	 */
	private void goBack() {
		// Dismissing the loading dialog first keeps it from staying over the pane that is shown
		// next.
		dismissLoading();
		if (bankListView.getVisibility() == View.VISIBLE) {
			bankListView.setVisibility(View.GONE);
			rechargeScrollView.setVisibility(View.VISIBLE);
			titleText.setText(getResources().getText(R.string.recharge));
		} else if (protocolWebView.getVisibility() == View.VISIBLE) {
			rechargeScrollView.setVisibility(View.VISIBLE);
			protocolWebView.setVisibility(View.GONE);
			titleText.setText(getResources().getText(R.string.recharge));
		} else {
			if ((backDialog != null) && (backDialog.isShowing())) {
				backDialog.dismiss();
			} else {
				Intent intent = new Intent(this, RechargeActivity.class);
				intent.putExtra("", extraId);
				intent.putExtra("fromId", sourceId);
				intent.putExtra("isBack", true);
				if (url != null) {
					intent.putExtra("url", url);
				}
				startActivity(intent);
				finish();
			}
		}
	}

	/**
	 * super.onKeyDown is not called, so for back goBack alone decides what happens; other keys
	 * also skip the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return false;
	}

	/**
	 * Handles the five views listed in the annotation.
	 */
	@OnClick({ R.id.llBack, R.id.tvProtocol, R.id.btnConfirm, R.id.rlBank, R.id.rlChooseBank })
	private void clickEvent(View v) {
		switch (v.getId()) {
		case R.id.llBack:
			goBack();
			break;
		case R.id.btnConfirm:
			// 实名受理
			if ((AppConstants.sCurrentAccount != null) && (AppConstants.sCurrentAccount.getRealNameStatus() == 1)) {
				realName = AppConstants.sCurrentAccount.getRealName();
				idCardNumber = AppConstants.sCurrentAccount.getIdCardNumber();
			} else {
				if (TextUtils.isEmpty(usernameInput.getText().toString())) {
					showToast(getResources().getString(R.string.input_name));
					break;
				} else if (!CommonUtils.matchesRegex("", usernameInput.getText().toString())) {
					showToast(getResources().getString(R.string.invalid_name_format));
					break;
				} else {
					realName = usernameInput.getText().toString();
				}
				if (TextUtils.isEmpty(cardInput.getText().toString())) {
					showToast(getResources().getString(R.string.input_id));
					break;
				} else if (!CommonUtils.matchesRegex("", cardInput.getText().toString())) {
					showToast(getResources().getString(R.string.invalid_id_format));
					break;
				}
				idCardNumber = cardInput.getText().toString();
			}

			// The typed card number is checked only when no card number is already held in
			// bankCardNo.
			if (bankCode == null) {
				showToast(getResources().getString(R.string.please_choose_bank));
				break;
			} else if ((bankCardNo == null) && TextUtils.isEmpty(bankCardInput.getText().toString())) {
				showToast(getResources().getString(R.string.please_input_bankcard_no));
				break;
			} else if ((bankCardNo == null)
					&& (!CommonUtils.matchesRegex("", bankCardInput.getText().toString()))) {
				showToast(getResources().getString(R.string.invalid_bankcard_format));
				break;
			} else {
				// The typed text is stored even when bankCardNo is set; the request and the intent
				// still prefer bankCardNo.
				inputCardNo = bankCardInput.getText().toString();
			}

			// The amount must parse and be at least 1: "0.5" is rejected and "1" accepted. Text
			// such as "abc" throws NumberFormatException and gets the same toast as an empty
			// field. The raw string, not the parsed number, is kept in rechargeAmount.
			try {
				if (TextUtils.isEmpty(rechargeNumberInput.getText().toString())) {
					showToast(getResources().getString(R.string.please_input_recharge_amount));
					break;
				} else if (Double.parseDouble(rechargeNumberInput.getText().toString()) < 1) {
					showToast(getResources().getString(R.string.recharge_number_limit));
					break;
				} else {
					rechargeAmount = rechargeNumberInput.getText().toString();
				}
			} catch (NumberFormatException e) {
				showToast(getResources().getString(R.string.please_input_recharge_amount));
				break;
			}
			if (!protocolCheckBox.isChecked()) {
				showToast(getResources().getString(R.string.check_recharge_protocol));
				break;
			}

			// Channel 2 with bindState null, "null" or "1" passes every collected value to
			// YibaoRechargeActivity and finishes. Any other case posts the charge from here.
			if (channelType == 2
					&& ((bindState != null && (bindState.equals("null") || bindState.equals("1"))) || bindState == null)) {
				Intent intent = new Intent(this, YibaoRechargeActivity.class);
				intent.putExtra("amount", rechargeAmount);
				intent.putExtra("vcName", realName);
				intent.putExtra("vcCardCode", idCardNumber);
				intent.putExtra("bankName", bankName);
				intent.putExtra("bankCode", bankCode);
				if (bankCardNo == null) {
					intent.putExtra("cardNo", inputCardNo);
				} else {
					intent.putExtra("cardNo", bankCardNo);
				}
				intent.putExtra("", extraId);
				intent.putExtra("fromId", sourceId);
				if (url != null) {
					intent.putExtra("url", url);
				}
				startActivity(intent);
				finish();
			} else if (isNetworkAvailable(this)) {
				showLoading(R.string.loading);
				sendChargeRequest();
			}
			break;
		case R.id.rlBank:
		case R.id.rlChooseBank:
			// The soft keyboard is hidden before the form is swapped out so it does not cover the
			// list.
			inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(usernameInput.getWindowToken(), 0);
			rechargeScrollView.setVisibility(View.GONE);
			bankListView.setVisibility(View.VISIBLE);
			titleText.setText(getResources().getText(R.string.please_choose_bank));
			// The bank list is cached in AppConstants.sBankOptions and fetched only when that list
			// is null or empty. Otherwise the adapter is built straight from the cache, with the
			// current card number and bank code passed in.
			if (AppConstants.sBankOptions == null || AppConstants.sBankOptions.size() == 0) {
				showLoading(R.string.loading);
				loadChargeIndex();
			} else {
				BankListAdapter bankListAdapter = new BankListAdapter(this, getLayoutInflater(),
						AppConstants.sBankOptions, bankCardNo, bankCode);
				bankListView.setAdapter(bankListAdapter);
			}
			break;
		// The protocol page is reloaded from the bundled asset each time it is opened.
		case R.id.tvProtocol:
			bankListView.setVisibility(View.GONE);
			rechargeScrollView.setVisibility(View.GONE);
			protocolWebView.setVisibility(View.VISIBLE);
			titleText.setText(getResources().getText(R.string.recharge_protocol_title));
			protocolWebView.loadUrl("file:///android_asset/recharge_protocol.html");
			break;
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler createHandler() {
		return new PayResultHandler(RechargeNoBindActivity.this);
	}

	/**
	 * Sends a request only when an account is logged in. It reuses the global cookie store,
	 * creating it on first use, so the session cookies go with it. It posts terminal type 4, and
	 * the bank list response goes to NoBindBankListCallback.
	 */
	private void loadChargeIndex() {
		if (AppConstants.sCurrentAccount != null) {
			HttpUtils httpUtils = new HttpUtils();
			if (AppConstants.sCookieStore == null) {
				AppConstants.sCookieStore = new BasicCookieStore();
			}
			httpUtils.configCookieStore(AppConstants.sCookieStore);
			JSONObject params = new JSONObject();
			try {
				params.put("iterminalType", 4);
				RequestParams requestParams = CommonUtils.buildRequestParams(params, this);
				httpUtils.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
						"https://rest.lender.example/credit/investor/asset/charge/new/index", requestParams,
						new NoBindBankListCallback(this));
			} catch (Exception e) {
				dismissLoading();
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posts the collected form values to the charge endpoint. cardNo is bankCardNo when set,
	 * otherwise the typed number. agreeProtocol can be fixed at "true" because confirm reaches
	 * this point only with the protocol box checked.
	 */
	private void sendChargeRequest() {
		if (AppConstants.sCurrentAccount != null) {
			HttpUtils httpUtils = new HttpUtils();
			if (AppConstants.sCookieStore == null) {
				AppConstants.sCookieStore = new BasicCookieStore();
			}
			httpUtils.configCookieStore(AppConstants.sCookieStore);
			JSONObject params = new JSONObject();
			try {
				params.put("vcName", realName);
				params.put("vcCardCode", idCardNumber);
				params.put("amount", rechargeAmount);
				if (channelType == 2) {
					params.put("phone", phone);
				}
				params.put("bankCode", bankCode);
				if (bankCardNo == null) {
					params.put("cardNo", inputCardNo);
				} else {
					params.put("cardNo", bankCardNo);
				}
				params.put("iChannelType", channelType);
				params.put("agreeProtocol", "true");
				params.put("bbid", "");
				RequestParams requestParams = CommonUtils.buildRequestParams(params, this);
				httpUtils.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
						"https://rest.lender.example/credit/investor/asset/charge/new/sendChargeRequest", requestParams,
						new NoBindChargeCallback(this));
			} catch (Exception e) {
				dismissLoading();
				e.printStackTrace();
			}
		}
	}

	/**
	 * position indexes AppConstants.sBankOptions directly, so the list view must show that list in
	 * the same order. The typed card field is cleared because a new bank invalidates it.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			bankListView.setVisibility(View.GONE);
			rechargeScrollView.setVisibility(View.VISIBLE);
			titleText.setText(getResources().getText(R.string.recharge));
			bankCardInput.setText("");
			BankCard bankCard = AppConstants.sBankOptions.get(position);

			if (bankCard != null) {
				chooseBankLayout.setVisibility(View.GONE);
				bankLayout.setVisibility(View.VISIBLE);
				bankNameText.setText(bankCard.getBankName());
				bankLimitText.setText(bankCard.getBankLimit());
				showBankLogo(bankCard);
				bankName = bankCard.getBankName();
				bankCode = bankCard.getBankCode();
				// A non-numeric channel type throws here and is caught below. In that case
				// channelType keeps its old value while bankName and bankCode are already updated.
				channelType = Integer.valueOf(bankCard.getChannelType());
				bankCardNo = null;
				bindState = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the shared HttpUtils cache so this account request is not answered from an earlier
	 * cached response. It sends no body fields and shares the global cookie store.
	 */
	private void loadAccountHome() {
		HttpUtils httpUtils = new HttpUtils();
		HttpUtils.sHttpCache.clear();
		if (AppConstants.sCookieStore == null) {
			AppConstants.sCookieStore = new BasicCookieStore();
		}
		httpUtils.configCookieStore(AppConstants.sCookieStore);
		try {
			RequestParams requestParams = CommonUtils.buildRequestParams(null, this);
			httpUtils.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, "https://rest.lender.example/credit/investor/account/home/v2",
					requestParams, new RechargeNoBindCallback(this));
		} catch (Exception e) {
			dismissLoading();
			e.printStackTrace();
		}
	}

	/**
	 * Registered on the loading dialog in showLoading, so back while loading runs goBack, which
	 * dismisses the dialog. Returning true consumes every key so the dialog never handles one
	 * itself.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			goBack();
		}
		return true;
	}

	/**
	 * Replaces helper with a new dialog that back cannot cancel on its own, so back goes through
	 * onKey. It is shown only while the activity is not finishing.
	 */
	public void showLoading(int title) {
		try {
			helper = LoadingDialog.createLoadingDialog(this);
			helper.setCancelable(false);
			helper.setTitle(null);
			helper.setHintText(null);
			helper.setOnKeyListener(this);
			if (!isFinishing()) {
				helper.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Nulls helper after dismissing, so later calls do nothing.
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

	// 显示银行图标logo
	private void showBankLogo(BankCard bankCard) {
		if (bankCard.getBankCode().equals("")) {
			bankLogoImage.setImageDrawable(getResources().getDrawable(R.drawable.gongshang_bank));
		} else if (bankCard.getBankCode().equals("")) {
			bankLogoImage.setImageDrawable(getResources().getDrawable(R.drawable.nongye_bank));
		} else if (bankCard.getBankCode().equals("")) {
			bankLogoImage.setImageDrawable(getResources().getDrawable(R.drawable.zhongguo_bank));
		} else if (bankCard.getBankCode().equals("")) {
			bankLogoImage.setImageDrawable(getResources().getDrawable(R.drawable.jianshe_bank));
		} else if (bankCard.getBankCode().equals("")) {
			bankLogoImage.setImageDrawable(getResources().getDrawable(R.drawable.zhaoshang_bank));
		} else if (bankCard.getBankCode().equals("")) {
			bankLogoImage.setImageDrawable(getResources().getDrawable(R.drawable.pufa_bank));
		} else if (bankCard.getBankCode().equals("")) {
			bankLogoImage.setImageDrawable(getResources().getDrawable(R.drawable.guangda_bank));
		} else if (bankCard.getBankCode().equals("")) {
			bankLogoImage.setImageDrawable(getResources().getDrawable(R.drawable.pingan_bank));
		} else if (bankCard.getBankCode().equals("")) {
			bankLogoImage.setImageDrawable(getResources().getDrawable(R.drawable.huaxi_bank));
		} else if (bankCard.getBankCode().equals("")) {
			bankLogoImage.setImageDrawable(getResources().getDrawable(R.drawable.xingye_bank));
		} else if (bankCard.getBankCode().equals("")) {
			bankLogoImage.setImageDrawable(getResources().getDrawable(R.drawable.zhongxin_bank));
		} else if (bankCard.getBankCode().equals("")) {
			bankLogoImage.setImageDrawable(getResources().getDrawable(R.drawable.youzheng_bank));
		} else if (bankCard.getBankCode().equals("")) {
			bankLogoImage.setImageDrawable(getResources().getDrawable(R.drawable.guangfa_bank));
		} else if (bankCard.getBankCode().equals("")) {
			bankLogoImage.setImageDrawable(getResources().getDrawable(R.drawable.jiaotong_bank));
		} else if (bankCard.getBankCode().equals("")) {
			bankLogoImage.setImageDrawable(getResources().getDrawable(R.drawable.minsheng_bank));
		} else {
			// A code matching no branch gets the same drawable as the first branch.
			bankLogoImage.setImageDrawable(getResources().getDrawable(R.drawable.gongshang_bank));
		}
	}

	// EditText设置焦点改变监听事件回调函数
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Each field's icon swaps between a focused drawable and an unfocused one.
		switch (v.getId()) {
		case R.id.etUsername:
			if (hasFocus) {
				usernameIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_edittext_head2));
			} else {
				usernameIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_edittext_head1));
			}
			break;
		case R.id.etCard:
			if (hasFocus) {
				cardIcon.setImageDrawable(getResources().getDrawable(R.drawable.id_card_edittext4));
			} else {
				cardIcon.setImageDrawable(getResources().getDrawable(R.drawable.id_card_edittext3));
			}
			break;
		case R.id.etBankCard:
			if (hasFocus) {
				bankCardIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_edittext_bankcard4));
			} else {
				bankCardIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_edittext_bankcard3));
			}
			break;
		}

	}
}
