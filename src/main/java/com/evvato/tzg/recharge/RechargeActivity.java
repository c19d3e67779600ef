/*
 * Runs the recharge screen. The user confirms who they are, picks a bank or a bound card, enters
 * an amount and accepts the protocol, then either moves on to YibaoRechargeActivity or posts a
 * charge request. One activity swaps four panels: the form scroll view, the bank-option list, the
 * bound-card list and the protocol web view. goBack and the item-click handler move between them.
 * The chosen bank lives in shared fields (bankCode, cardNo, phone, channelType, bankType, bbid).
 * Those fields are filled from the static AppConstants lists sBoundCards and sBankOptions and
 * later read by the request builders. Each request shares AppConstants.sCookieStore and hands its
 * response to a callback that receives this activity.
 */
package com.evvato.tzg.recharge;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvato.tzg.BaseActivity;
import com.evvato.tzg.R;
import com.evvato.tzg.accountsetting.AccountSettingActivity;
import com.evvato.tzg.adapter.BankCardAdapter;
import com.evvato.tzg.adapter.BankListAdapter;
import com.evvato.tzg.event.EventActivity;
import com.evvato.tzg.financialproducts.CurrentBaoDetailActivity;
import com.evvato.tzg.financialproducts.FixedBaoDetailActivity;
import com.evvato.tzg.financialproducts.SubjectDetailActivity;
import com.evvato.tzg.models.AccountInfo;
import com.evvato.tzg.models.BankCard;
import com.evvato.tzg.myaccount.InvestorActivity;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;
import com.evvato.tzg.utils.LoadingDialog;

import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONObject;

public class RechargeActivity extends BaseActivity implements
		DialogInterface.OnKeyListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener {
	@ViewInject(R.id.tvCardName)
	private TextView cardNameText;
	@ViewInject(R.id.rlChooseBank)
	RelativeLayout chooseBankLayout;
	@ViewInject(R.id.rlBank)
	RelativeLayout bankLayout;
	@ViewInject(R.id.tvBankName)
	TextView bankNameText;
	@ViewInject(R.id.tvBankLimit)
	TextView bankLimitText;
	@ViewInject(R.id.divider)
	View divider;
	@ViewInject(R.id.rlBankCard)
	RelativeLayout bankCardLayout;
	@ViewInject(R.id.etBankCard)
	private EditText bankCardInput;
	@ViewInject(R.id.tvTip)
	TextView tipText;
	@ViewInject(R.id.etRechargeNumber)
	private EditText amountInput;
	@ViewInject(R.id.lvBank)
	ListView bankListView;
	@ViewInject(R.id.llBindingBankCard)
	private RelativeLayout bindingBankLayout;
	@ViewInject(R.id.lvBindingBank)
	private ListView bindingBankListView;
	@ViewInject(R.id.btnConfirm)
	Button confirmButton;
	@ViewInject(R.id.wvProtocol)
	private WebView protocolWebView;
	@ViewInject(R.id.cbProtocol)
	private CheckBox protocolCheckBox;
	@ViewInject(R.id.ivUsername)
	private ImageView usernameIcon;
	@ViewInject(R.id.ivCard)
	private ImageView cardIcon;
	@ViewInject(R.id.ivBankCard)
	private ImageView bankCardIcon;
	@ViewInject(R.id.ivBankLogo1)
	private ImageView bankLogoView;
	
	/**
	 * Account data for this screen; the identity checks below read AppConstants.sCurrentAccount
	 * instead.
	 */
	AccountInfo accountInfo;
	
	/**
	 * Return address passed in under "url"; it is forwarded to EventActivity and to the next
	 * recharge screens.
	 */
	String returnUrl;
	EditText codeInput;
	Button sendCodeButton;
	SendCodeTimer sendCodeTimer;
	private InputMethodManager inputMethodManager;
	@ViewInject(R.id.tvTitle)
	private TextView titleText;
	@ViewInject(R.id.svRecharge)
	private ScrollView rechargeScrollView;
	@ViewInject(R.id.llCardInformation)
	private LinearLayout cardInfoLayout;
	@ViewInject(R.id.etUsername)
	private EditText usernameInput;
	@ViewInject(R.id.etCard)
	private EditText cardInput;
	@ViewInject(R.id.rlCardName)
	private RelativeLayout cardNameLayout;
	/**
	 * Code of the chosen bank; the confirm button refuses to continue while it is null.
	 */
	String bankCode = null;
	/**
	 * Card number of a chosen bound card. When it is null, the number typed into bankCardInput is
	 * validated and sent instead.
	 */
	String cardNo = null;
	/**
	 * Screen that opened this one; goBack uses it to decide where to return. The default -1 falls
	 * through to InvestorActivity.
	 */
	int fromId = -1;
	/**
	 * Created in the field initializer, so the handler exists before onCreate runs.
	 */
	Handler handler = createHandler();
	
	/**
	 * Payment channel taken from the chosen card. Value 2 adds the phone to charge requests and
	 * may redirect to the Yibao screen.
	 */
	int channelType = 1;
	String phone = null;
	/**
	 * Id of the chosen bound card, kept as text for the request bodies.
	 */
	String bbid = null;
	int detailId=-1;
	private String cardHolderName = null;
	private String cardHolderCode = null;
	String bankName = null;
	/**
	 * Card number read from bankCardInput at confirm time; the requests send it only when cardNo
	 * is null.
	 */
	private String inputCardNo = null;
	String amount = null;
	String bankType = null;
	/**
	 * requestId and orderId identify a pending charge for sendConfirmRequest, which prefers
	 * orderId when both are set.
	 */
	String requestId = null;
	String orderId = null;
	String smsCode=null;
	AlertDialog alertDialog=null;
	/**
	 * True when the caller asked to open straight onto the bound-card list.
	 */
	private boolean fromBack=false;
	
	/**
	 * Injects the views and reads the intent extras. It then picks one of three starting states:
	 * the bound-card list with the first card preselected, a fresh form that reloads the bank
	 * index, or a form restored from extras passed back by another screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		ViewUtils.inject(this);
		// 60 seconds counted down in 1-second ticks, so the resend button shows about 59, 58 … 0
		// before it re-enables.
		sendCodeTimer = new SendCodeTimer(60000, 1000);
		
		bankListView.setOnItemClickListener(this);
		bindingBankListView.setOnItemClickListener(this);
		bankCardInput.setOnFocusChangeListener(this);
		usernameInput.setOnFocusChangeListener(this);
		cardInput.setOnFocusChangeListener(this);
		Intent intent = getIntent();
		
		// Each extra is read only if present, so fields the caller leaves out keep their defaults
		// (-1, null, false).
		if (getIntent() != null && getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();

			if (bundle.containsKey("fromId")) { 
				fromId = getIntent().getExtras().getInt("fromId");
			}
			
			if(bundle.containsKey("url")){
				returnUrl = getIntent().getExtras().getString("url");
			}
			if(bundle.containsKey("")){
				detailId = getIntent().getExtras().getInt("");
			}
			if(bundle.containsKey("isBack")){
				fromBack = getIntent().getExtras().getBoolean("isBack");
			}
		}
		// These extras carry form values back when another recharge screen reopens this one; a
		// non-null cardHolderName marks that case below.
		if (intent.getExtras() != null && intent.getExtras().containsKey("vcName")) {
			cardHolderName = getIntent().getExtras().getString("vcName");
		}
		if (intent.getExtras() != null && intent.getExtras().containsKey("vcCardCode")) {
			cardHolderCode = getIntent().getExtras().getString("vcCardCode");
		}
		if (intent.getExtras() != null && intent.getExtras().containsKey("bankCode")) {
			bankCode  = getIntent().getExtras().getString("bankCode");
		}
		if (intent.getExtras() != null && intent.getExtras().containsKey("cardNo")) {
			cardNo  = getIntent().getExtras().getString("cardNo");
		}
		if (intent.getExtras() != null && intent.getExtras().containsKey("amount")) {
			amount  = getIntent().getExtras().getString("amount");
		}
		
		// Both requests start before any branch. The branches below may request the index again.
		loadAccountHome();
		loadRechargeIndex();
		// Opening on the bound-card list hides the form. If no cards are cached yet, the index is
		// fetched again.
		if(fromBack){
			bankListView.setVisibility(View.GONE);
			bindingBankLayout.setVisibility(View.VISIBLE);
			if (AppConstants.sBoundCards==null||AppConstants.sBoundCards.size()==0) {
				loadRechargeIndex();
			}else{
				bindBoundCardList();
			}
			rechargeScrollView.setVisibility(View.GONE);
			titleText.setText(getResources().getText(
					R.string.please_choose_bank));
			// Preselects the first bound card, so the form is already filled if the user leaves
			// the list with back.
			if(AppConstants.sBoundCards!=null&&AppConstants.sBoundCards.size()>0){
				chooseBankLayout.setVisibility(View.GONE);
				bankLayout.setVisibility(View.VISIBLE);
				BankCard bankCard=AppConstants.sBoundCards.get(0);
				if(bankCard!=null){
					// Shows the bank name followed by the last four digits: a card number
					// 6222000012345678 gives the suffix 5678.
					bankNameText.setText(bankCard.getBankName()
							+""+bankCard.getCardNo().substring(bankCard.getCardNo().length()-4)+"");
					bankLimitText.setText(bankCard.getBankLimit()); 
					setBankLogo(bankCard);
					divider.setVisibility(View.GONE);
					bankCardLayout.setVisibility(View.GONE);
					tipText.setVisibility(View.GONE);
					bankName = bankCard.getBankName();
					bankCode = bankCard.getBankCode();
					cardNo=bankCard.getCardNo();
					phone = bankCard.getPhone();
					channelType = Integer.valueOf(bankCard.getChannelType());
					bankType = bankCard.getBankType();
					bbid=bankCard.getId()+"";
				}
			}

		}else{
			// Without returned extras this is a fresh entry. The loading dialog only shows when
			// the network is available, and the dialog stays up until dismissLoading runs.
			if (cardHolderName == null) {
				if (isNetworkAvailable(this)) {
					showLoading(R.string.loading);
					loadRechargeIndex();
				} 
			} else if (cardHolderName != null) {
				chooseBankLayout.setVisibility(View.GONE);
				bankLayout.setVisibility(View.VISIBLE);
				amountInput.setText(amount);
				if(AppConstants.sBoundCards!=null&&AppConstants.sBoundCards.size()>0){
					for (int i = 0; i < AppConstants.sBoundCards.size(); i++) {
						BankCard bankCard = AppConstants.sBoundCards.get(i);
						// A bound card matches only when both bank code and card number equal the
						// returned values. A match fills the selection, binds the list and returns
						// early, so the bank-option search below is skipped.
						if(bankCard.getBankCode().equals(bankCode)&&bankCard.getCardNo().equals(cardNo)){
							if (bankCard != null) {
								bankNameText.setText(bankCard.getBankName()
										+""+bankCard.getCardNo().substring(bankCard.getCardNo().length()-4)+"");
								bankLimitText.setText(bankCard.getBankLimit());
								
								setBankLogo(bankCard);
								divider.setVisibility(View.GONE);
								bankCardLayout.setVisibility(View.GONE);
								tipText.setVisibility(View.GONE);
								bankName = bankCard.getBankName();
								phone = bankCard.getPhone();
								channelType = Integer.valueOf(bankCard.getChannelType());
								bankType = bankCard.getBankType();
								bbid=bankCard.getId()+"";
							}
							// Rebinds the bound-card list so its adapter receives the restored
							// cardNo.
							bindBoundCardList();
							return;
						}
						
					}
				}
				
				// No bound card matched, so the returned bank code is looked up among the bank
				// options instead.
				if(AppConstants.sBankOptions!=null&&AppConstants.sBankOptions.size()>0){
					for (int i = 0; i < AppConstants.sBankOptions.size(); i++) {
						BankCard bankCard = AppConstants.sBankOptions.get(i);
						if(bankCard.getBankCode().equals(bankCode)&&bankCard!=null){
							chooseBankLayout.setVisibility(View.GONE);
							bankLayout.setVisibility(View.VISIBLE);
								bankNameText.setText(bankCard.getBankName());
								bankLimitText.setText(bankCard.getBankLimit());
								setBankLogo(bankCard);
								bankName = bankCard.getBankName();
								channelType = Integer.valueOf(bankCard.getChannelType());
								// The returned number goes back into the input field and cardNo is
								// cleared. The number is then treated as typed and is validated
								// again on confirm.
								bankCardInput.setText(cardNo);
								cardNo=null;
								bankType=null;
						}
						
					}
				}
				
			}
		}
		
	}
	
	/**
	 * Shows either the masked verified name (real-name status 1) or the name and ID inputs,
	 * refilled from any returned holder values.
	 */
	final void refreshCardInfo() {
		if (AppConstants.sCurrentAccount != null && AppConstants.sCurrentAccount.getRealNameStatus() == 1) {
			cardInfoLayout.setVisibility(View.GONE);
			cardNameLayout.setVisibility(View.VISIBLE);
			String name = AppConstants.sCurrentAccount.getRealName();
			// Mask the first character of the verified name
			StringBuilder builder = new StringBuilder();
			builder.append("*");
			// Keeps every character after the first, so a name "Zhang" is shown as "*hang" and a
			// one-character name shows only "*".
			builder.append((String) AppConstants.sCurrentAccount.getRealName().subSequence(1,
					name.length()));
			cardNameText.setText(builder.toString());
		} else {
			cardInfoLayout.setVisibility(View.VISIBLE);
			cardNameLayout.setVisibility(View.GONE);
			if(cardHolderName!=null){
				usernameInput.setText(cardHolderName);
				cardInput.setText(cardHolderCode);
			}
		}
	}
	
	/**
	 * Binds the bound-card list only when cards are cached. The adapter gets cardNo, which lets it
	 * compare rows against the current selection.
	 */
	final void bindBoundCardList() {
		if(AppConstants.sBoundCards!=null&&AppConstants.sBoundCards.size()!=0){
			BankCardAdapter adapter = new BankCardAdapter(this,
					getLayoutInflater(), 
					AppConstants.sBoundCards,cardNo);
			bindingBankListView.setAdapter(adapter);
		}
		

	}
	/**
	 * Unwinds one level at a time: bank list, then bound-card list, then protocol view, then an
	 * open alert dialog. Only when none of these is showing does it leave the screen. The loading
	 * dialog is dismissed first in every case.
	 */
	private void goBack() {
		dismissLoading();
		if (bankListView.getVisibility() == View.VISIBLE) {
			bankListView.setVisibility(View.GONE);
			rechargeScrollView.setVisibility(View.VISIBLE);
			titleText.setText(getResources().getText(R.string.recharge));
		} else if (bindingBankLayout.getVisibility() == View.VISIBLE) {
			bindingBankLayout.setVisibility(View.GONE);
			rechargeScrollView.setVisibility(View.VISIBLE);
			titleText.setText(getResources().getText(R.string.recharge));
		} else if (protocolWebView.getVisibility() == View.VISIBLE) {
			rechargeScrollView.setVisibility(View.VISIBLE);
			protocolWebView.setVisibility(View.GONE);
			titleText.setText(getResources().getText(R.string.recharge));
		} else if (alertDialog != null&&alertDialog.isShowing()) {
			alertDialog.dismiss();
		}else{
			// Routes by the caller: 1 goes to account settings, 4 to the event page with the saved
			// url, 6 to a detail page chosen by detailId, 11 to the current-product detail, and
			// anything else to the investor home. The activity then finishes.
			if(fromId == 1){
				Intent accountSettingIntent=new Intent(this,AccountSettingActivity.class);
				startActivity(accountSettingIntent);
			}else if(fromId == 4){
				Intent eventActivity=new Intent(this,EventActivity.class);
				eventActivity.putExtra("url", returnUrl);
				startActivity(eventActivity);
			}else if(fromId == 6){
				// detailId 3 opens the fixed-product detail; any other value opens the subject
				// detail.
				if(detailId==3){
					Intent viewFinancialBaoActivity=new Intent(this,FixedBaoDetailActivity.class);
					viewFinancialBaoActivity.putExtra("", detailId);
					startActivity(viewFinancialBaoActivity);
				}else{
					Intent viewFinancialBaoActivity=new Intent(this,SubjectDetailActivity.class);
					viewFinancialBaoActivity.putExtra("", detailId);
					startActivity(viewFinancialBaoActivity);
				}
			}else if(fromId == 11){
				Intent viewFinancialBaoActivity=new Intent(this,CurrentBaoDetailActivity.class);
				startActivity(viewFinancialBaoActivity);
			}else{
				startActivity(new Intent(this, InvestorActivity.class));
			}
			finish();
		}
	}

	/**
	 * Sends the hardware back key through the same panel-unwinding logic as the on-screen back
	 * button.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			goBack();
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Handles the screen's clickable views. The confirm branch validates the fields in order and
	 * stops at the first failure with a toast.
	 */
	@OnClick({ R.id.btnConfirm, R.id.llBack, R.id.rlChooseBank, R.id.rlBank,
			R.id.tvProtocol,R.id.llChooseOtherBank})
	private void clickEvent(View view) {
		switch (view.getId()) {
		case R.id.llBack:
			goBack();
			break;
		case R.id.btnConfirm:
			// A verified account supplies the holder name and ID number. Otherwise both inputs
			// must be non-empty and pass format checks before they are stored.
			if (AppConstants.sCurrentAccount != null && AppConstants.sCurrentAccount.getRealNameStatus() == 1) {
				cardHolderName=AppConstants.sCurrentAccount.getRealName();
				cardHolderCode=AppConstants.sCurrentAccount.getIdCardNumber();
			} else {
				if(TextUtils.isEmpty(usernameInput.getText().toString())){
					showToast(getResources().getString(R.string.input_name));
					break;
				}else if(!CommonUtils.matchesRegex("",usernameInput.getText().toString())){
					showToast(getResources().getString(R.string.invalid_name_format));
					break;
				}
				cardHolderName=usernameInput.getText().toString();
				if(TextUtils.isEmpty(cardInput.getText().toString())){
					showToast(getResources().getString(R.string.input_id));
					break;
				}else if(!CommonUtils.matchesRegex("",cardInput.getText().toString())){
					showToast(getResources().getString(R.string.invalid_id_format));
					break;
				}
				cardHolderCode=cardInput.getText().toString();
			}
			if (bankCode == null) {
				showToast(getResources().getString(R.string.please_choose_bank));
				break;
			} else {
				// A typed card number is required and checked only when no bound card is selected
				// (cardNo null). A bound card skips both checks.
				if(cardNo==null&&TextUtils.isEmpty(bankCardInput.getText().toString())){
					showToast(getResources().getString(R.string.please_input_bankcard_no));
					break;
				}else{
					if(cardNo==null&&!CommonUtils.matchesRegex("",bankCardInput.getText().toString())){
					showToast(getResources().getString(R.string.invalid_bankcard_format));
					break;
					}
				}
			}
			// Read even when a bound card is chosen; the requests ignore it while cardNo is set.
			inputCardNo=bankCardInput.getText().toString();
			if(TextUtils.isEmpty(amountInput.getText().toString())){
				showToast(getResources().getString(R.string.please_input_recharge_amount));
				break;
			}else{
				try{
					// The amount must parse as a number of at least 1: "0.5" fails the limit,
					// "abc" throws and shows the enter-amount prompt, and "1" passes.
					if(Double.parseDouble(amountInput.getText().toString())<1){
						showToast(getResources().getString(R.string.recharge_number_limit));
						break;
					}
				}catch(NumberFormatException e){
					showToast(getResources().getString(R.string.please_input_recharge_amount));
					break;
				}
			}
			amount = amountInput.getText().toString();
			// The protocol box is checked last, after every other field is already valid.
			if(!protocolCheckBox.isChecked()){
				showToast(getResources().getString(R.string.check_recharge_protocol));
				break;
			}
			// Channel 2 without a usable bank type continues in the Yibao recharge screen
			if(channelType==2&&(bankType != null && (bankType.equals("null") || bankType.equals("")||bankType.equals("1"))||bankType == null)){
				Intent yibaoIntent=new Intent(this,YibaoRechargeActivity.class);
				yibaoIntent.putExtra("amount", amount);
				yibaoIntent.putExtra("vcName", cardHolderName);
				yibaoIntent.putExtra("vcCardCode", cardHolderCode);
				yibaoIntent.putExtra("bankName", bankName);
				yibaoIntent.putExtra("bankCode", bankCode);
				// Passes the bound card number when one is selected, otherwise the typed number.
				// This is the same choice the charge requests make.
				if(cardNo==null){
					yibaoIntent .putExtra("cardNo", inputCardNo);
				}else{
					yibaoIntent .putExtra("cardNo", cardNo);
				}
				yibaoIntent.putExtra("", detailId);
				yibaoIntent.putExtra("fromId", fromId);
				yibaoIntent.putExtra("bbid", bbid);
				if (returnUrl!= null) {
	            	yibaoIntent.putExtra("url", returnUrl);
	            }
				startActivity(yibaoIntent);
				finish();
				break;
			}
			// Without network nothing is sent and no loading dialog appears; the user just stays
			// on the form.
			if (isNetworkAvailable(this)) {
				showLoading(R.string.loading);
				sendChargeRequest();
			} 
			break;
		case R.id.rlChooseBank:
			inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(usernameInput.getWindowToken(), 0);
			rechargeScrollView.setVisibility(View.GONE);
			bankListView.setVisibility(View.VISIBLE);
			bindingBankLayout.setVisibility(View.GONE);
			titleText.setText(getResources().getText(
					R.string.please_choose_bank));
			// An empty bank-option cache triggers an index request behind a loading dialog;
			// otherwise the cached options are shown straight away.
			if(AppConstants.sBankOptions==null||AppConstants.sBankOptions.size()==0){
				showLoading(R.string.loading);
				loadRechargeIndex();
			}else{
				BankListAdapter adapter = new BankListAdapter(this,
						getLayoutInflater(), 
						AppConstants.sBankOptions,cardNo,bankCode);
				bankListView.setAdapter(adapter);
			}
			
			break;
		case R.id.rlBank:
			inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(usernameInput.getWindowToken(), 0);
			// Users with bound cards get the bound-card list; everyone else gets the full
			// bank-option list.
			if(AppConstants.sCurrentAccount!=null&&AppConstants.sBoundCards!=null&&AppConstants.sBoundCards.size()>0){
				bankListView.setVisibility(View.GONE);
				bindingBankLayout.setVisibility(View.VISIBLE);
				if (AppConstants.sBoundCards==null||AppConstants.sBoundCards.size()==0) {
					showLoading(R.string.loading);
					loadRechargeIndex();
				}else{
					bindBoundCardList();
				}
			}else{
				bankListView.setVisibility(View.VISIBLE);
				bindingBankLayout.setVisibility(View.GONE);
				if(AppConstants.sBankOptions==null||AppConstants.sBankOptions.size()==0){
					showLoading(R.string.loading);
					loadRechargeIndex();
				}else{
					BankListAdapter adapter = new BankListAdapter(this,
							getLayoutInflater(), 
							AppConstants.sBankOptions,cardNo,bankCode);
					bankListView.setAdapter(adapter);
				}
			}
			
			rechargeScrollView.setVisibility(View.GONE);
			titleText.setText(getResources().getText(
					R.string.please_choose_bank));
			
			break;
		case R.id.tvProtocol:
			bankListView.setVisibility(View.GONE);
			rechargeScrollView.setVisibility(View.GONE);
			bindingBankLayout.setVisibility(View.GONE);
			protocolWebView.setVisibility(View.VISIBLE);
			titleText.setText(getResources().getText(
					R.string.recharge_protocol_title));
			// The protocol text is a bundled asset, so it loads without network.
			protocolWebView.loadUrl("file:///android_asset/recharge_protocol.html");
			break;
			case R.id.llChooseOtherBank:
				Intent noBindIntent = new Intent(this,RechargeNoBindActivity.class);
				noBindIntent.putExtra("", detailId);
				noBindIntent.putExtra("fromId", fromId);
				if (returnUrl!= null) {
					noBindIntent.putExtra("url", returnUrl);
				}
				startActivity(noBindIntent);
				finish();
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Confirms a pending charge. The pending id, amount, SMS code and card details are sent with
	 * channel type fixed at 2. If there is no account or the body cannot be built, the confirm
	 * button is re-enabled and no request is made.
	 */
	final void sendConfirmRequest(){
		if(AppConstants.sCurrentAccount == null){
			confirmButton.setEnabled(true);
		}else{
			HttpUtils httpUtils = new HttpUtils();
			if (AppConstants.sCookieStore == null) {
				AppConstants.sCookieStore = new BasicCookieStore();
			}
			httpUtils.configCookieStore(
					AppConstants.sCookieStore);
			JSONObject jsonObject = new JSONObject();
			try {
				// Only one pending id is sent: orderId when set, otherwise requestId, otherwise
				// neither.
				if(orderId!=null){
					jsonObject.put("orderId", orderId);
				}else if(requestId!=null){
					jsonObject.put("requestId", requestId);
				}
				jsonObject.put("amount", amount);
				jsonObject.put("code", smsCode);
				jsonObject.put("bankCode", bankCode);
				jsonObject.put("cardNo", cardNo);
				jsonObject.put("phone", phone);
				jsonObject.put("channelType",2);
				jsonObject.put("bbid", bbid);
				RequestParams requestParams = CommonUtils
						.buildRequestParams(jsonObject,this);
				httpUtils.send(HttpRequest.HttpMethod.POST,
						"https://api.example/credit/investor/asset/charge/new/confirm",
						requestParams, new RechargeCallback(this));
				
			} catch (Exception e) {
				confirmButton.setEnabled(true);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Wraps the handler construction; the handler receives this activity.
	 */
	@SuppressLint("HandlerLeak")
	private Handler createHandler() {
		return new RechargeHandler(this);
	}
	
	/**
	 * Requests the recharge index for terminal type 4, only when an account is logged in.
	 * BindCardListCallback handles the response.
	 */
	private void loadRechargeIndex() {
		if (AppConstants.sCurrentAccount != null) {
		HttpUtils httpUtils = new HttpUtils();
		if (AppConstants.sCookieStore == null) {
			AppConstants.sCookieStore = new BasicCookieStore();
		}
		httpUtils.configCookieStore(AppConstants.sCookieStore);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("iterminalType", 4);
			RequestParams requestParams = CommonUtils
					.buildRequestParams(jsonObject,this);
			httpUtils.send(HttpRequest.HttpMethod.POST,
					"https://api.example/credit/investor/asset/charge/new/index",
					requestParams, new BindCardListCallback(this));
		} catch (Exception e) {
			dismissLoading();
			e.printStackTrace();
		}

		}
	}
	
	/**
	 * Builds and posts the charge request from the validated fields. RechargeOrderCallback handles
	 * the response. Nothing is sent when no account is cached.
	 */
	private void sendChargeRequest() {
		if (AppConstants.sCurrentAccount != null) {
			HttpUtils httpUtils = new HttpUtils();
			if (AppConstants.sCookieStore == null) {
				AppConstants.sCookieStore = new BasicCookieStore();
			}
			httpUtils.configCookieStore(AppConstants.sCookieStore);
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("vcName", cardHolderName);
				jsonObject.put("vcCardCode", cardHolderCode);
				jsonObject.put("amount", amount);
			// Only channel 2 includes the card's phone number.
			if(channelType == 2){
				jsonObject.put("phone", phone);
			}
			jsonObject.put("bankCode", bankCode);
			// cardNo is null for a newly typed card, so the number captured at confirm time is
			// sent instead.
			if(cardNo==null){
				jsonObject.put("cardNo", inputCardNo);
				
			}else{
				jsonObject.put("cardNo", cardNo);
			}
			jsonObject.put("iChannelType", channelType);
			jsonObject.put("agreeProtocol","true");
			jsonObject.put("bbid", bbid);
			
				RequestParams requestParams = CommonUtils
						.buildRequestParams(jsonObject,this);
				httpUtils.send(HttpRequest.HttpMethod.POST,
						"https://api.example/credit/investor/asset/charge/new/sendChargeRequest",
						requestParams, new RechargeOrderCallback(this));
			} catch (Exception e) {
				dismissLoading();
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * Posts the same body to the same endpoint as sendChargeRequest; only the callback differs
	 * (SendCodeCallback).
	 */
	final void sendChargeRequestAgain() {
		if (AppConstants.sCurrentAccount != null) {
			HttpUtils httpUtils = new HttpUtils();
			if (AppConstants.sCookieStore == null) {
				AppConstants.sCookieStore = new BasicCookieStore();
			}
			httpUtils.configCookieStore(AppConstants.sCookieStore);
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("vcName", cardHolderName);
				jsonObject.put("vcCardCode", cardHolderCode);
				jsonObject.put("amount", amount);
				if(channelType == 2){
					jsonObject.put("phone", phone);
				}
				jsonObject.put("bankCode", bankCode);
				if(cardNo==null){
					jsonObject.put("cardNo", inputCardNo);
				}else{
					jsonObject.put("cardNo", cardNo);
				}
				jsonObject.put("iChannelType", channelType);
				jsonObject.put("agreeProtocol","true");
				jsonObject.put("bbid", bbid);
				
				RequestParams requestParams = CommonUtils
						.buildRequestParams(jsonObject,this);
				httpUtils.send(HttpRequest.HttpMethod.POST,
						"https://api.example/credit/investor/asset/charge/new/sendChargeRequest",
						requestParams, new SendCodeCallback(this));
			} catch (Exception e) {
				dismissLoading();
				e.printStackTrace();
			}

		}
	}

	/**
	 * Countdown for the resend-code button: the button stays disabled and shows the remaining
	 * seconds until the timer finishes.
	 */
	class SendCodeTimer extends CountDownTimer {

		public SendCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Finishing restores the label, colour and enabled state that each tick overrides.
			sendCodeButton.setText(getResources().getString(R.string.repeat3));
			sendCodeButton.setBackgroundColor(getResources().getColor(
					R.color.head_color));
			sendCodeButton.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			sendCodeButton.setEnabled(false);
			sendCodeButton.setBackgroundColor(getResources().getColor(
					R.color.gray));
			// Integer division drops the fraction: 59400 ms remaining shows "(59)".
			sendCodeButton.setText(getResources().getString(R.string.repeat3)
					+ "(" + millisUntilFinished / 1000 + ")");
		}
	}

	/**
	 * Applies a row picked from either list and returns to the form. The whole body is in a try
	 * block, so a failing lookup or channel-type parse is only printed.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			switch (parent.getId()) {
			case R.id.lvBank:
				bankListView.setVisibility(View.GONE);
				rechargeScrollView.setVisibility(View.VISIBLE);
				bindingBankLayout.setVisibility(View.GONE);
				divider.setVisibility(View.VISIBLE);
				bankCardLayout.setVisibility(View.VISIBLE);
				tipText.setVisibility(View.VISIBLE);
				titleText.setText(getResources().getText(R.string.recharge));
				// Picking a bank option clears any typed number and resets cardNo and bankType.
				// Confirm then requires a new card number and cannot take the bound-card path.
				bankCardInput.setText("");
			
				BankCard bankCard=AppConstants.sBankOptions.get(position);
				if (bankCard != null) {
					chooseBankLayout.setVisibility(View.GONE);
					bankLayout.setVisibility(View.VISIBLE);
					bankNameText.setText(bankCard.getBankName());
					bankLimitText.setText(bankCard.getBankLimit());
					setBankLogo(bankCard);
					bankName = bankCard.getBankName();
					bankCode = bankCard.getBankCode();
					channelType = Integer.valueOf(bankCard
							.getChannelType());
					cardNo=null;
					bankType=null;
				}
					break;
			case R.id.lvBindingBank:
					bankListView.setVisibility(View.GONE);
					rechargeScrollView.setVisibility(View.VISIBLE);
					bindingBankLayout.setVisibility(View.GONE);
					divider.setVisibility(View.GONE);
					bankCardLayout.setVisibility(View.GONE);
					tipText.setVisibility(View.GONE);
					titleText.setText(getResources().getText(R.string.recharge));
					// The position indexes the cached list directly, so the list must still match
					// what the adapter showed.
					BankCard bindingBankCard=AppConstants.sBoundCards.get(position);
					if (bindingBankCard != null) {
						chooseBankLayout.setVisibility(View.GONE);
						bankLayout.setVisibility(View.VISIBLE);
						bankNameText.setText(bindingBankCard.getBankName()
								+""+bindingBankCard.getCardNo().substring(bindingBankCard.getCardNo().length()-4)+"");
						bankLimitText.setText(bindingBankCard.getBankLimit());
						bankName = bindingBankCard.getBankName();
						bankCode = bindingBankCard.getBankCode();
						cardNo = bindingBankCard.getCardNo();
						phone = bindingBankCard.getPhone();
						bbid=bindingBankCard.getId()+"";
						setBankLogo(bindingBankCard);
						channelType = Integer.valueOf(bindingBankCard.getChannelType());
						bankType = bindingBankCard.getBankType();
					}
					break;
	
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	

	}
	
	private void loadAccountHome() {
		HttpUtils httpUtils = new HttpUtils();
		// Drop cached responses so the account data is fetched fresh
		HttpUtils.sHttpCache.clear();
		if (AppConstants.sCookieStore == null) {
			AppConstants.sCookieStore = new BasicCookieStore();
		}
		httpUtils.configCookieStore(AppConstants.sCookieStore);
		try {
			JSONObject jsonObject = new JSONObject();
			RequestParams requestParams = CommonUtils
					.buildRequestParams(jsonObject,this);
			httpUtils.send(HttpRequest.HttpMethod.POST,
					"https://api.example/credit/investor/account/home/v2", requestParams,
					new PayResultCallback(this));
		} catch (Exception e) {
			dismissLoading();
			e.printStackTrace();
		}

	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Acts only on the key-down half of a back press, so one press unwinds one level.
		// Returning true consumes every key while the loading dialog has focus.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			goBack();
		}
		return true;
	}
	
	/**
	 * Creates a new non-cancelable loading dialog in the inherited helper field. The dialog's back
	 * key is routed to onKey, and it is shown only if the activity is not finishing.
	 */
	public void showLoading(int id) {
	
		try {
			helper = LoadingDialog.createLoadingDialog(this);
			helper.setCancelable(false);
			helper.setTitle(null);
			helper.setHintText(null);
			helper.setOnKeyListener(this);
			if (!this.isFinishing()) {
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
				// Clearing the reference makes repeated dismiss calls do nothing.
				helper = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Swaps each input's icon between its focused and unfocused drawables.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.etUsername:
			if (hasFocus) {
				usernameIcon
						.setImageDrawable(getResources()
								.getDrawable(R.drawable.icon_edittext_head2));
			} else {
				usernameIcon
						.setImageDrawable(getResources()
								.getDrawable(R.drawable.icon_edittext_head1));
			}
			break;
		case R.id.etCard:
			if (hasFocus) {
				cardIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.id_card_edittext4));
			} else {
				cardIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.id_card_edittext3));
			}
			break;
		case R.id.etBankCard:
			if (hasFocus) {
				bankCardIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_edittext_bankcard4));
			} else {
				bankCardIcon.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_edittext_bankcard3));
			}
			break;
		default:
			break;
		}

	}
	
	/**
	 * Picks a logo drawable by comparing the card's bank code in order. The first match wins, and
	 * an unmatched code falls back to the default logo.
	 */
	void setBankLogo(BankCard bankCard){
		if(bankCard.getBankCode().equals("")){
			bankLogoView.setImageDrawable(getResources().getDrawable(R.drawable.gongshang_bank));
		}else if(bankCard.getBankCode().equals("")){
			bankLogoView.setImageDrawable(getResources().getDrawable(R.drawable.nongye_bank));
		}else if(bankCard.getBankCode().equals("")){
			bankLogoView.setImageDrawable(getResources().getDrawable(R.drawable.zhongguo_bank));
		}else if(bankCard.getBankCode().equals("")){
			bankLogoView.setImageDrawable(getResources().getDrawable(R.drawable.jianshe_bank));
		}else if(bankCard.getBankCode().equals("")){
			bankLogoView.setImageDrawable(getResources().getDrawable(R.drawable.zhaoshang_bank));
		}else if(bankCard.getBankCode().equals("")){
			bankLogoView.setImageDrawable(getResources().getDrawable(R.drawable.pufa_bank));
		}else if(bankCard.getBankCode().equals("")){
			bankLogoView.setImageDrawable(getResources().getDrawable(R.drawable.guangda_bank));
		}else if(bankCard.getBankCode().equals("")){
			bankLogoView.setImageDrawable(getResources().getDrawable(R.drawable.pingan_bank));
		}else if(bankCard.getBankCode().equals("")){
			bankLogoView.setImageDrawable(getResources().getDrawable(R.drawable.huaxi_bank));
		}else if(bankCard.getBankCode().equals("")){
			bankLogoView.setImageDrawable(getResources().getDrawable(R.drawable.xingye_bank));
		}else if(bankCard.getBankCode().equals("")){
			bankLogoView.setImageDrawable(getResources().getDrawable(R.drawable.zhongxin_bank));
		}else if(bankCard.getBankCode().equals("")){
			bankLogoView.setImageDrawable(getResources().getDrawable(R.drawable.youzheng_bank));
		}else if(bankCard.getBankCode().equals("")){
			bankLogoView.setImageDrawable(getResources().getDrawable(R.drawable.guangfa_bank));
		}else if(bankCard.getBankCode().equals("")){
			bankLogoView.setImageDrawable(getResources().getDrawable(R.drawable.jiaotong_bank));
		}else if(bankCard.getBankCode().equals("")){
			bankLogoView.setImageDrawable(getResources().getDrawable(R.drawable.minsheng_bank));
		}else{
			bankLogoView.setImageDrawable(getResources().getDrawable(R.drawable.gongshang_bank));
		}
	}

}
