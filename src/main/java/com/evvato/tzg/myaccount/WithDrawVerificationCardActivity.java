/*
 * Lets a user bind a bank card before withdrawing: a form collects name and ID number (unless the
 * account is already real-name verified), a bank from a list, the card number, a phone number and
 * a verification code. The bank list and the form share the screen and are swapped by visibility,
 * with choosingBank recording which one is shown; goBack unwinds the list, then the dialog, then
 * the page, in that order. Each button validates inputs in a fixed order. requestVerifyCode then
 * posts the card details, and confirmYeepayBind posts them again with the code and requestId. All
 * requests share the cookie store in AppConstants, hand their responses to separate callback
 * classes and show a blocking loading dialog meanwhile.
 */
package com.evvato.tzg.myaccount;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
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
import com.evvato.tzg.adapter.BankListAdapter;
import com.evvato.tzg.models.BankCard;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;
import com.evvato.tzg.utils.LoadingDialog;

import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONObject;

public class WithDrawVerificationCardActivity extends BaseActivity implements OnKeyListener, OnFocusChangeListener, OnItemClickListener{

	/**
	 * Code of the bank picked in the list. It stays null until onItemClick sets it, and both
	 * buttons stop with a toast while it is null. It is also handed to BankListAdapter each time
	 * the list opens.
	 */
	private String selectedBankCode = null;
	/**
	 * Bind-success dialog built by showBindSuccessDialog; while it is showing, goBack dismisses it
	 * instead of leaving the page.
	 */
	AlertDialog bankDialog;
	
	VerifyCodeTimer verifyCodeTimer;
	/**
	 * True while the bank list covers the form. Either bank row click sets it, and onItemClick or
	 * goBack clears it.
	 */
	private boolean choosingBank = false;
	
	/**
	 * True when the account already has a verified real name. The name and ID checks are then
	 * skipped, and both requests send the account's stored name and ID number instead of the
	 * inputs.
	 */
	Boolean isBound = false;
	
	/**
	 * Confirm refuses to send while this is null; its value is sent unchanged as the confirm
	 * request's requestId.
	 */
	String requestId = null;
	
	private Boolean showBindDialog = true;
	
	/**
	 * Set to true when a code request is started, before any response arrives; confirm refuses to
	 * send until it is true.
	 */
	private Boolean verifyCodeSent = false;
	
	@ViewInject(R.id.tvTitle)
	private TextView titleView;
	
	/**
	 * Container of the whole form; it is hidden while the bank list is shown and restored
	 * afterwards.
	 */
	@ViewInject(R.id.llRecharge)
	private ScrollView scrollView;
	
	//实名信息
	@ViewInject(R.id.llCardInformation)
	LinearLayout cardInfoLayout;

	@ViewInject(R.id.rlCardName)
	RelativeLayout cardNameLayout;
	
	@ViewInject(R.id.tvCardName)
	TextView cardNameView;
	
	@ViewInject(R.id.etUsername)
	private EditText usernameInput;
	
	@ViewInject(R.id.etCard)
	private EditText cardInput;
	
	@ViewInject(R.id.rlChooseBank)
	private RelativeLayout chooseBankLayout;
	
	@ViewInject(R.id.rlBank)
	private RelativeLayout bankLayout;
	
	@ViewInject(R.id.ivBankLogo)
	private ImageView bankLogoView;
	
	@ViewInject(R.id.tvBankName)
	private TextView bankNameView;
	
	@ViewInject(R.id.tvBankLimit)
	private TextView bankLimitView;
	
	@ViewInject(R.id.rlBankCard)
	private RelativeLayout bankCardLayout;
	
	@ViewInject(R.id.etBankCard)
	private EditText bankCardInput;
	
	@ViewInject(R.id.tvTip)
	private TextView tipView;
	
	@ViewInject(R.id.lvBank)
	private ListView bankListView;
	
	@ViewInject(R.id.btnConfirm)
	Button confirmButton;
	
	@ViewInject(R.id.etPhoneNumber)
	private EditText phoneInput;
	
	@ViewInject(R.id.etVerifyCode)
	private EditText verifyCodeInput;
	
	@ViewInject(R.id.btnGetVerifyCode)
	Button getVerifyCodeButton;
	
	@ViewInject(R.id.ivUsername)
	private ImageView usernameIcon;
	
	@ViewInject(R.id.ivCard)
	private ImageView cardIcon;
	
	@ViewInject(R.id.ivBankCard)
	private ImageView bankCardIcon;
	
	@ViewInject(R.id.ivPhoneNumber)
	private ImageView phoneIcon;
	
	@ViewInject(R.id.ivVerifyCode)
	private ImageView verifyCodeIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_with_draw_verification_card);
		// Must run after setContentView, because it looks up each @ViewInject id in the inflated
		// layout; every view field used below depends on it.
		ViewUtils.inject(this);
		
		// 60-second countdown that ticks each second; its callbacks drive the get-code button's
		// label and enabled state.
		verifyCodeTimer = new VerifyCodeTimer(60000, 1000);
		usernameInput.setOnFocusChangeListener(this);
		cardInput.setOnFocusChangeListener(this);
		phoneInput.setOnFocusChangeListener(this);
		verifyCodeInput.setOnFocusChangeListener(this);
		bankCardInput.setOnFocusChangeListener(this);
		
		bankListView.setOnItemClickListener(this);
		
		// Any exception in this block, such as a null sCurrentAccount, is only logged, which
		// leaves the layout's default views and sends no account request.
		try{
			//若判断该用户已实名认证
			if(AppConstants.sCurrentAccount.getRealName() != null && AppConstants.sCurrentAccount.getRealNameStatus() == 1){
				cardInfoLayout.setVisibility(View.GONE);
				cardNameLayout.setVisibility(View.VISIBLE);
				String realName = AppConstants.sCurrentAccount.getRealName();
				// Masks the first character and keeps the length: a name "ABC" becomes "*BC".
				String hiddenName = "*" + AppConstants.sCurrentAccount.getRealName().substring(1, realName.length());
				cardNameView.setText(hiddenName);
				isBound = true;
			}else{
				// Unverified accounts fetch account data; with no network nothing is requested and
				// no loading dialog appears.
				if(isNetworkAvailable(WithDrawVerificationCardActivity.this)){
					showLoading(R.string.loading);
					loadAccountHome();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Handles every back action in a fixed priority: close the bank list and restore the form
	 * title, else dismiss the bind dialog, else leave the page, opening WithDrawActivity first
	 * when the account's bank card status is 2. The loading dialog is dismissed in every case, so
	 * a pending request's spinner never outlives a back press.
	 */
	private void goBack() {
		dismissLoading();
		if(choosingBank){
			choosingBank = false;
			bankListView.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
			titleView.setText(getResources().getText(R.string.verification_bank_card));
		}else if(bankDialog != null && bankDialog.isShowing()){
			bankDialog.dismiss();
		}else if(AppConstants.sCurrentAccount != null && AppConstants.sCurrentAccount.getBankCardStatus() == 2){
			startActivity(new Intent(WithDrawVerificationCardActivity.this, WithDrawActivity.class));
			finish();
		}else{
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is routed to goBack; every key returns false and super.onKeyDown is
		// never called.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			goBack();
		}
		return false;
	}
	
	@OnClick({R.id.llBack, R.id.rlChooseBank, R.id.rlBank, R.id.btnConfirm, R.id.btnGetVerifyCode})
	private void clickEvent(View v){
		// In each case a failed check shows its toast and breaks out of the switch, so only the
		// first problem found is reported.
		switch(v.getId()){
		case R.id.llBack:
			goBack();
			break;
		// Both bank rows do the same thing: swap the form for the list and build a fresh adapter
		// from AppConstants.sBankOptions with the current selection.
		case R.id.rlChooseBank:
			choosingBank = true;
			scrollView.setVisibility(View.GONE);
			bankListView.setVisibility(View.VISIBLE);
			titleView.setText(getResources().getText(R.string.please_choose_bank));
			BankListAdapter bankAdapter = new BankListAdapter(WithDrawVerificationCardActivity.this, getLayoutInflater(), AppConstants.sBankOptions, null, selectedBankCode);
			bankListView.setAdapter(bankAdapter);
			break;
		case R.id.rlBank:
			choosingBank = true;
			scrollView.setVisibility(View.GONE);
			bankListView.setVisibility(View.VISIBLE);
			titleView.setText(getResources().getText(R.string.please_choose_bank));
			BankListAdapter bankAdapter2 = new BankListAdapter(WithDrawVerificationCardActivity.this, getLayoutInflater(), AppConstants.sBankOptions, null, selectedBankCode);
			bankListView.setAdapter(bankAdapter2);
			break;
		case R.id.btnConfirm:
			// Name and ID are checked only for unverified accounts; a verified account's stored
			// values are used instead.
			if(!isBound){
				if(usernameInput.getText().toString().trim().length() == 0){
					showToast(getResources().getString(R.string.input_name));
					break;
				}
				if(!CommonUtils.matchesRegex("", usernameInput.getText().toString())){
					showToast(getResources().getString(R.string.invalid_name_format));
					break;
				}
				if(cardInput.getText().toString().trim().length() == 0){
					showToast(getResources().getString(R.string.input_id));
					break;
				}
				if(!CommonUtils.matchesRegex("", cardInput.getText().toString().trim())){
					showToast(getResources().getString(R.string.invalid_id_length));
					break;
				}
			}
			// The remaining checks run in this order: bank, card number, phone, code requested,
			// requestId present, code entered.
			if(selectedBankCode == null){
				showToast(getResources().getString(R.string.please_choose_bank));
				break;
			}else if(bankCardInput.getText().toString().length() == 0){
				showToast(getResources().getString(R.string.input_bank_card));
				break;
			}else if(!CommonUtils.matchesRegex("", bankCardInput.getText().toString())){
				showToast(getResources().getString(R.string.invalid_bankcard_format));
				break;
			}else if(phoneInput.getText().toString().length() == 0){
				showToast(getResources().getString(R.string.bank_obligate_phone));
				break;
			}else if(!CommonUtils.matchesRegex("", phoneInput.getText().toString())){
				showToast(getResources().getString(R.string.input_right_phone));
				break;
			}else if(!verifyCodeSent){
				showToast(getResources().getString(R.string.obtain_verify_code));
				break;
			}else if(requestId == null){
				showToast(getResources().getString(R.string.obtain_verify_fail));
				break;
			}else if(verifyCodeInput.getText().toString().length() == 0){
				showToast(getResources().getString(R.string.input_verify_code));
				break;
			}else{
				if(isNetworkAvailable(WithDrawVerificationCardActivity.this)){
					// Disabled before sending, so a second tap can't start another bind request;
					// the exception path in confirmYeepayBind re-enables it.
					confirmButton.setEnabled(false);
					showLoading(R.string.loading);
					confirmYeepayBind();
				}else{
					confirmButton.setEnabled(true);
				}
			}
			
			break;
		case R.id.btnGetVerifyCode:
			// Runs the same identity, bank, card and phone checks as confirm, without the three
			// code-related ones.
			if(!isBound){
				if(usernameInput.getText().toString().trim().length() == 0){
					showToast(getResources().getString(R.string.input_name));
					break;
				}
				if(!CommonUtils.matchesRegex("", usernameInput.getText().toString())){
					showToast(getResources().getString(R.string.invalid_name_format));
					break;
				}
				if(cardInput.getText().toString().trim().length() == 0){
					showToast(getResources().getString(R.string.input_id));
					break;
				}
				if(!CommonUtils.matchesRegex("", cardInput.getText().toString().trim())){
					showToast(getResources().getString(R.string.invalid_id_length));
					break;
				}
			}
			if(selectedBankCode == null){
				showToast(getResources().getString(R.string.please_choose_bank));
				break;
			}else if(bankCardInput.getText().toString().length() == 0){
				showToast(getResources().getString(R.string.input_bank_card));
				break;
			}else if(!CommonUtils.matchesRegex("", bankCardInput.getText().toString())){
				showToast(getResources().getString(R.string.invalid_bankcard_format));
				break;
			}else if(phoneInput.getText().toString().length() == 0){
				showToast(getResources().getString(R.string.bank_obligate_phone));
				break;
			}else if(!CommonUtils.matchesRegex("", phoneInput.getText().toString())){
				showToast(getResources().getString(R.string.input_right_phone));
				break;
			}else{
				if(isNetworkAvailable(WithDrawVerificationCardActivity.this)){
					// The code is marked as sent and the button disabled before the request goes
					// out. requestVerifyCode re-enables the button only if building or sending the
					// request throws.
					verifyCodeSent = true;
					getVerifyCodeButton.setEnabled(false);
					showLoading(R.string.loading);
					requestVerifyCode();
				}else{
					getVerifyCodeButton.setEnabled(true);
				}
			}
			break;
		}
	}
	/**
	 * Shows the bind-success dialog, which touches outside can't dismiss, and picks the OK
	 * button's listener by whether the account has a phone. Each call clears showBindDialog.
	 */
	@SuppressLint("InflateParams")
	public void showBindSuccessDialog(){
		showBindDialog = false;
		LinearLayout layout = (LinearLayout)LayoutInflater.from(WithDrawVerificationCardActivity.this).inflate(R.layout.confirm_card_dialog, null);
		bankDialog = new AlertDialog.Builder(WithDrawVerificationCardActivity.this).create();
 		bankDialog.show();
 		bankDialog.setCanceledOnTouchOutside(false);
 		// The custom layout is set on the window after show(), because AlertDialog installs its
 		// own content when first shown and would replace a view set earlier.
 		bankDialog.getWindow().setContentView(layout);
 		Button btnOk1 = (Button) layout.findViewById(R.id.btnOk2);
 		TextView tvPrompt = (TextView) layout.findViewById(R.id.tvPrompt);
 		
 		// A phone that is null, the text "null" or empty gets the success_bound_bank_card2 prompt
 		// and VerificationCardPhoneClickListener; any other phone gets the plain prompt and
 		// VerificationCardWithDrawClickListener.
 		if(AppConstants.sCurrentAccount != null && (AppConstants.sCurrentAccount.getPhone() == null || 
 				AppConstants.sCurrentAccount.getPhone().equals("null") || AppConstants.sCurrentAccount.getPhone().equals(""))){
 			tvPrompt.setText(getResources().getString(R.string.success_bound_bank_card2));
 			btnOk1.setOnClickListener(new VerificationCardPhoneClickListener(WithDrawVerificationCardActivity.this));
 		}else{
 			tvPrompt.setText(getResources().getString(R.string.success_bound_bank_card));
 			btnOk1.setOnClickListener(new VerificationCardWithDrawClickListener(WithDrawVerificationCardActivity.this));
 		}
	}

	//进行银行卡绑定
	private void confirmYeepayBind() {

		// With no current account no request is made.
		if(AppConstants.sCurrentAccount != null){
			HttpUtils httpUtils = new HttpUtils();
			// The cookie store is created once and kept in AppConstants, so every request
			// configured with it sends the same session cookies.
			if (AppConstants.sCookieStore == null) {
				AppConstants.sCookieStore = new BasicCookieStore();
			}
			httpUtils.configCookieStore(AppConstants.sCookieStore);
			JSONObject jsonObject = new JSONObject();
			
			try {
				// Verified accounts send the stored real name and ID number; others send what was
				// typed.
				if(isBound){
					jsonObject.put("vcName", AppConstants.sCurrentAccount.getRealName());
					jsonObject.put("vcCardCode", AppConstants.sCurrentAccount.getIdCardNumber());
				}else{
					jsonObject.put("vcName", usernameInput.getText().toString());
					jsonObject.put("vcCardCode", cardInput.getText().toString());
				}
				jsonObject.put("phone", phoneInput.getText().toString());
				jsonObject.put("code", verifyCodeInput.getText().toString());
				jsonObject.put("bankCode", selectedBankCode);
				jsonObject.put("cardNo", bankCardInput.getText().toString());
				// The requestId that clickEvent checked is sent along, and the response is handled
				// by VerificationCardCheckCallback.
				jsonObject.put("requestId", requestId);
				
				RequestParams params = CommonUtils.buildRequestParams(jsonObject, WithDrawVerificationCardActivity.this);
				
				httpUtils.send(HttpRequest.HttpMethod.POST, "https://rest.finance.example/credit/investor/asset/withdraw/new/yeepayBindBankConfirm", params, new VerificationCardCheckCallback(WithDrawVerificationCardActivity.this));
				
			} catch (Exception e) {
				// A failure while building or sending the request undoes the lock taken in
				// clickEvent: the button is re-enabled and the loading dialog dismissed.
				confirmButton.setEnabled(true);
				dismissLoading();
				e.printStackTrace();
			}
		}
	}
	
	//发送验证码
	private void requestVerifyCode() {
		
		if(AppConstants.sCurrentAccount != null){
			HttpUtils httpUtils = new HttpUtils();
			if (AppConstants.sCookieStore == null) {
				AppConstants.sCookieStore = new BasicCookieStore();
			}
			httpUtils.configCookieStore(AppConstants.sCookieStore);
			JSONObject jsonObject = new JSONObject();
			
			try {
				if(isBound){
					jsonObject.put("vcName", AppConstants.sCurrentAccount.getRealName());
					jsonObject.put("vcCardCode", AppConstants.sCurrentAccount.getIdCardNumber());
				}else{
					jsonObject.put("vcName", usernameInput.getText().toString());
					jsonObject.put("vcCardCode", cardInput.getText().toString());
				}
				// Same payload as the confirm request, minus code and requestId; the response goes
				// to VerificationCardSendCodeCallback.
				jsonObject.put("phone", phoneInput.getText().toString());
				jsonObject.put("bankCode", selectedBankCode);
				jsonObject.put("cardNo", bankCardInput.getText().toString());
				
				RequestParams params = CommonUtils.buildRequestParams(jsonObject, WithDrawVerificationCardActivity.this);
				
				httpUtils.send(HttpRequest.HttpMethod.POST, "https://rest.finance.example/credit/investor/asset/withdraw/new/yeepayBindBankRquest", params, new VerificationCardSendCodeCallback(WithDrawVerificationCardActivity.this));
				
			} catch (Exception e) {
				// Undoes the get-code lock on failure; verifyCodeSent stays true.
				getVerifyCodeButton.setEnabled(true);
				dismissLoading();
				e.printStackTrace();
			}
		}
	}
	
	//获取实名信息
	private void loadAccountHome() {
		// Fetches account data for the unverified path in onCreate. The JSON body is empty, so the
		// request carries only what buildRequestParams adds.
		HttpUtils httpUtil = new HttpUtils();

		// Clears xUtils' static cache, which every HttpUtils instance shares, not just this one.
		HttpUtils.sHttpCache.clear();
		if (AppConstants.sCookieStore == null) {
			AppConstants.sCookieStore = new BasicCookieStore();
		}
		JSONObject jsonObject = new JSONObject();
		httpUtil.configCookieStore(AppConstants.sCookieStore);
		
		RequestParams params;
		try {
			params = CommonUtils.buildRequestParams(jsonObject, WithDrawVerificationCardActivity.this);
			
			httpUtil.send(HttpRequest.HttpMethod.POST, "https://rest.finance.example/credit/investor/account/home/v2",
					params, new VerificationCardInfoCallback(WithDrawVerificationCardActivity.this));
		} catch (Exception e) {
			// On failure only the loading dialog is dismissed; the form stays as onCreate left it.
			dismissLoading();
			e.printStackTrace();
		}

		
	}
	
	@Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each listed input swaps its icon between a focused and an unfocused drawable; any other
        // view is ignored.
        switch (v.getId()) {
            case R.id.etUsername:
                if (hasFocus) {
                	usernameIcon.setImageDrawable(getResources().getDrawable(
    						R.drawable.icon_edittext_head2));
                } else {
                	usernameIcon.setImageDrawable(getResources().getDrawable(
    						R.drawable.icon_edittext_head1));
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
            case R.id.etPhoneNumber:
                if (hasFocus) {
                	phoneIcon.setImageDrawable(getResources().getDrawable(
    						R.drawable.icon_edittext_head3));
                } else {
                	phoneIcon.setImageDrawable(getResources().getDrawable(
    						R.drawable.icon_edittext_head4));
                }
                break;
            case R.id.etVerifyCode:
                if (hasFocus) {
                	verifyCodeIcon.setImageDrawable(getResources().getDrawable(
    						R.drawable.icon_verification_code2));
                } else {
                	verifyCodeIcon.setImageDrawable(getResources().getDrawable(
    						R.drawable.icon_verification_code));
                }
                break;
        }
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Returns from the list to the form and reveals the card-number row and tip, which stay
		// visible from then on. position indexes AppConstants.sBankOptions directly, the same list
		// handed to the adapter; an out-of-range index or any other exception is only logged.
		try{
			//点击银行类型
			choosingBank = false;
			bankListView.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
			bankCardLayout.setVisibility(View.VISIBLE);
			tipView.setVisibility(View.VISIBLE);
			titleView.setText(getResources().getText(R.string.verification_bank_card));
			BankCard bankCard = AppConstants.sBankOptions.get(position);
			// A null entry still closes the list but leaves the earlier selection and bank row
			// untouched.
			if(bankCard != null){
				chooseBankLayout.setVisibility(View.GONE);
				bankLayout.setVisibility(View.VISIBLE);
				bankNameView.setText(bankCard.getBankName());
				bankLimitView.setText(bankCard.getBankLimit());
				showBankLogo(bankCard);
				selectedBankCode = bankCard.getBankCode();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	// Picks the logo drawable by the bank code
	private void showBankLogo(BankCard bankCard) {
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
			// A code matching none of the branches gets the same drawable as the first branch.
			bankLogoView.setImageDrawable(getResources().getDrawable(R.drawable.gongshang_bank));
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Attached to the loading dialog by showLoading. Only ACTION_DOWN triggers goBack, so one
		// back press runs it once rather than on both down and up. Returning true for every key
		// keeps the dialog from handling any key itself.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			goBack();
		}
		return true;
	}
	
	/**
	 * Each call builds a new dialog into the inherited helper field. The dialog can't be cancelled
	 * by itself, so back presses reach goBack only through onKey.
	 */
	public void showLoading(int hint) {
		try{
			helper = LoadingDialog.createLoadingDialog(WithDrawVerificationCardActivity.this);
			helper.setCancelable(false);
			// 设置加载信息
			helper.setTitle(null);
			helper.setHintText(null);
			helper.setOnKeyListener(this);
			// Skips show() when the activity is finishing, because showing a window for a closing
			// activity can fail.
			if (!WithDrawVerificationCardActivity.this.isFinishing()) {
				helper.show();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Null-safe and repeatable: clearing helper makes later calls, such as goBack after a failed
	 * request, do nothing.
	 */
	public void dismissLoading() {
		try{
			if (helper != null) {
				helper.dismiss();
				helper = null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Countdown for the get-code button, using the values from onCreate: 60000 ms in total, in
	 * 1000 ms steps.
	 */
	class VerifyCodeTimer extends CountDownTimer{

		public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// At the end the button turns blue, shows the retry text without a number and is
			// enabled again.
			getVerifyCodeButton.setTextColor(getResources().getColor(R.color.blue));
			getVerifyCodeButton.setText(getResources().getString(R.string.repeat3));
			getVerifyCodeButton.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// The seconds shown are millisUntilFinished/1000 with integer division, so 42870 ms
			// shows as "(42)". The button stays disabled and gray on every tick.
			getVerifyCodeButton.setEnabled(false);
			getVerifyCodeButton.setTextColor(getResources().getColor(R.color.gray));
			getVerifyCodeButton.setText(getResources().getString(R.string.repeat3) + 
					"(" + millisUntilFinished/1000 + ")");
		}
	}
}
