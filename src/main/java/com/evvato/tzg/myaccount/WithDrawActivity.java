/*
 * Runs the withdraw screen. onCreate requests the withdraw index through WithDrawInfoCallback
 * while a loading dialog shows. Picking a card from the list fills in its logo, name, limit and
 * cardBalance. The confirm button checks the typed amount against the account balance, the card
 * limit and the minimum, then posts it to the cash-fee endpoint through WithDrawCheckCallback.
 * bankListShowing and the visibility of three layouts track whether the card list or the form is
 * shown. The loading dialog lives in the inherited helper field: showLoadingDialog sets it and
 * dismissLoading clears it.
 */
package com.evvato.tzg.myaccount;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvato.tzg.BaseActivity;
import com.evvato.tzg.R;
import com.evvato.tzg.adapter.BankCardAdapter;
import com.evvato.tzg.models.BankCard;
import com.evvato.tzg.models.WithDrawIndexData;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;
import com.evvato.tzg.utils.LoadingDialog;

import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONObject;

/**
 * The activity is both the key listener of its own loading dialog and the item-click listener of
 * the bank card list.
 */
public class WithDrawActivity extends BaseActivity implements DialogInterface.OnKeyListener,
		AdapterView.OnItemClickListener {
	@ViewInject(R.id.rlWithDrawView)
	RelativeLayout withDrawLayout;
	@ViewInject(R.id.lvBank)
	ListView bankListView;
	@ViewInject(R.id.btnConfirmWithDraw)
	private Button confirmWithDrawButton;
	@ViewInject(R.id.rlNoCard)
	RelativeLayout noCardLayout;
	@ViewInject(R.id.btnAddBankCard)
	Button addBankCardButton;
	@ViewInject(R.id.rlBank)
	RelativeLayout bankLayout;
	/**
	 * Screen data that this class only reads; nothing in this class assigns it, so the readers
	 * below check it for null or run inside try blocks.
	 */
	WithDrawIndexData withDrawData;
	/**
	 * Largest amount allowed for the chosen card. Within this class it is set only in onItemClick,
	 * so while it holds its default 0 any positive amount fails the card check on confirm.
	 */
	double cardBalance;
	/**
	 * Refreshed from withDrawData on every confirm press, together with minWithdrawAmount.
	 */
	private double availableBalance;
	private double minWithdrawAmount;
	/**
	 * Passed to BankCardAdapter so the list can mark the current card.
	 */
	String selectedCardNo;
	@ViewInject(R.id.tvAccountAvailable)
	TextView availableText;
	@ViewInject(R.id.etWithDraw)
	EditText amountInput;
	@ViewInject(R.id.ivBankLogo)
	private ImageView bankLogo;
	@ViewInject(R.id.tvBankName)
	TextView bankNameText;
	@ViewInject(R.id.tvLimit)
	TextView limitText;
	@ViewInject(R.id.rlChooseBankCard)
	private RelativeLayout chooseBankCardLayout;
	String defaultAmount = "0";

	/**
	 * True while the card list is shown; goBack uses it so back closes the list before it leaves
	 * the screen.
	 */
	private boolean bankListShowing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_with_draw);
		ViewUtils.inject(this);
		bankListView.setOnItemClickListener(this);

		// With no network, nothing is loaded and no dialog appears.
		if (isNetworkAvailable(this)) {
			showLoadingDialog(R.string.loading);
			loadWithDrawIndex();
		}
	}

	/** Back navigation: closes the bank card list if shown, otherwise leaves (investors go to the investor screen). */
	private void goBack() {
		dismissLoading();
		if (bankListShowing) {
			bankListShowing = false;
			withDrawLayout.setVisibility(View.VISIBLE);
			bankLayout.setVisibility(View.GONE);
			noCardLayout.setVisibility(View.GONE);
		} else if (AppConstants.sCurrentAccount != null && AppConstants.sCurrentAccount.getUserType() == 2) {
			startActivity(new Intent(WithDrawActivity.this, InvestorActivity.class));
			finish();
		} else {
			finish();
		}
	}

	/**
	 * Returning true for back stops the system from finishing the activity itself; back goes
	 * only through goBack.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Fills the bank card list with the cards of the loaded withdraw data. */
	private void bindBankCards() {
		// With no data or an empty card list, the adapter is not replaced.
		if (withDrawData != null && withDrawData.getBankCards() != null && withDrawData.getBankCards().size() != 0) {
			// A new adapter is built each time the list opens, so it gets the current
			// selectedCardNo.
			BankCardAdapter adapter = new BankCardAdapter(this, getLayoutInflater(), withDrawData.getBankCards(), selectedCardNo);
			bankListView.setAdapter(adapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// Choosing a card also closes the list and shows the form again, as back would.
			bankListShowing = false;
			withDrawLayout.setVisibility(View.VISIBLE);
			bankLayout.setVisibility(View.GONE);
			noCardLayout.setVisibility(View.GONE);

			// The position indexes the same list given to the adapter in bindBankCards, so the
			// item and the card match.
			BankCard selected = withDrawData.getBankCards().get(position);
			selectedCardNo = selected.getCardNo();
			withDrawData.setWithDrawCard(selected);
			showBankLogo(selected);
			try {
				// The name is followed by the last four digits, so "6222000012345678" shows
				// "…（尾号5678）". A card number shorter than four characters makes substring throw;
				// the inner catch also skips the limit text.
				bankNameText.setText(selected.getBankName() + "（尾号" + selected.getCardNo().substring(selected.getCardNo().length() - 4) + "）");
				limitText.setText(selected.getBankLimit());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A card with no max cash amount uses the account's available amount as its limit.
			if (selected.getMaxCashAmount() == null) {
				try {
					cardBalance = Double.parseDouble(CommonUtils.toPlainAmount(withDrawData.getAvailableAmount()));
					// The ￥ sign is removed from the formatted amount because 元 is appended after
					// the red-coloured figure.
					availableText.setText(Html.fromHtml("<font color= '#ff524c'>" + CommonUtils.formatCurrency(cardBalance).replace("￥", "") + "</font>元"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					cardBalance = Double.parseDouble(CommonUtils.toPlainAmount(selected.getMaxCashAmount()));
					availableText.setText(Html.fromHtml("<font color= '#ff524c'>" + CommonUtils.formatCurrency(cardBalance).replace("￥", "") + "</font>元"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * xUtils binds these five view ids to this method in ViewUtils.inject.
	 */
	@OnClick({ R.id.llBack, R.id.btnVerificateBankCard, R.id.rlChooseBankCard, R.id.btnConfirmWithDraw, R.id.btnAddBankCard })
	private void clickEvent(View v) {
		switch (v.getId()) {
		case R.id.llBack:
			goBack();
			break;
		case R.id.btnVerificateBankCard:
			// This and the add-card button both open the same verification screen and close this
			// one.
			startActivity(new Intent(WithDrawActivity.this, WithDrawVerificationCardActivity.class));
			finish();
			break;
		case R.id.rlChooseBankCard:
			// With no cards, tapping the chooser does nothing.
			if (withDrawData != null && withDrawData.getBankCards() != null && withDrawData.getBankCards().size() > 0) {
				bankListShowing = true;
				withDrawLayout.setVisibility(View.GONE);
				noCardLayout.setVisibility(View.GONE);
				bankLayout.setVisibility(View.VISIBLE);
				bindBankCards();
			}

			break;
		case R.id.btnConfirmWithDraw:
			// The checks run in a fixed order, and the first one that fails shows its toast and
			// breaks, so no request is sent.
			if (amountInput.getText().toString().trim().length() == 0) {
				showToast(getResources().getString(R.string.input_withdraw_amount));
				break;
			}
			if (amountInput.getText().toString().startsWith(".")) {
				showToast(getResources().getString(R.string.invaild_withdraw_amount));
				break;
			}
			if (amountInput.getText().toString().contains(".")) {
				try {
					// at most two decimal places are allowed
					if (amountInput.getText().toString().substring(amountInput.getText().toString().indexOf(".")).length() - 1 > 2) {
						showToast(getResources().getString(R.string.invaild_withdraw_amount2));
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			double current = 0;
			try {
				availableBalance = Double.parseDouble(CommonUtils.toPlainAmount(withDrawData.getAvailableAmount()));
				minWithdrawAmount = withDrawData.getMinCash();
				// Text such as "1.2.3", or a null withDrawData, ends up here with the
				// invalid-amount toast.
				current = Double.parseDouble(amountInput.getText().toString());
			} catch (Exception e) {
				showToast(getResources().getString(R.string.invaild_withdraw_amount));
				e.printStackTrace();
				break;
			}
			// With an available balance of 500, an amount of 600 is rejected here.
			if (current > availableBalance) {
				showToast(getResources().getString(R.string.withdraw_too_more));
				break;
			}
			// Catches "0" and "0.00", which pass the format checks.
			if (current <= 0) {
				showToast(getResources().getString(R.string.withdraw_too_less));
				break;
			}
			// The card limit is checked after the account balance and uses the same toast.
			if (current > cardBalance) {
				showToast(getResources().getString(R.string.withdraw_too_more));
				break;
			}
			// below the minimum only the whole balance may be withdrawn
			if (withDrawData != null && withDrawData.getTodayCashCount().equals("0") && availableBalance < minWithdrawAmount && current != availableBalance) {
				showToast(String.format(getResources().getString(R.string.less_minimum_withdrawal_amount), AppConstants.MONEY_FORMAT.format(minWithdrawAmount)));
				break;
			}
			// With a minimum of 100 and a balance of 500, an amount of 50 is rejected; 100 up to
			// 500 passes.
			if (withDrawData != null && withDrawData.getTodayCashCount().equals("0") && availableBalance >= minWithdrawAmount && current < minWithdrawAmount) {
				showToast(String.format(getResources().getString(R.string.less_minimum_withdrawal_amount2), AppConstants.MONEY_FORMAT.format(minWithdrawAmount)));
				break;
			}
			// The dialog is shown before the request, and the callback is passed this activity.
			if (isNetworkAvailable(this)) {
				showLoadingDialog(R.string.loading);
				requestWithdrawFee();
			}
			break;
		case R.id.btnAddBankCard:
			startActivity(new Intent(WithDrawActivity.this, WithDrawVerificationCardActivity.class));
			finish();
			break;
		default:
			break;
		}
	}

	/** Sends the entered amount to the server to check the withdraw fee. */
	private void requestWithdrawFee() {
		// Without a logged-in account nothing is sent and the dialog is closed.
		if (AppConstants.sCurrentAccount == null) {
			dismissLoading();
		} else {
			HttpUtils http = new HttpUtils();
			// The cookie store is shared through AppConstants, so both requests here send the same
			// session cookies; it is created on first use.
			if (AppConstants.sCookieStore == null)
				AppConstants.sCookieStore = new BasicCookieStore();
			http.configCookieStore(AppConstants.sCookieStore);

			JSONObject object = new JSONObject();
			try {
				object.put("amount", amountInput.getText().toString().trim());
				RequestParams params = CommonUtils.buildRequestParams(object, this);
				// The loading dialog stays up here; it is dismissed only through dismissLoading.
				http.send(HttpRequest.HttpMethod.POST, "https://rest.lending.example/credit/investor/asset/withdraw/new/cashFee", params, new WithDrawCheckCallback(WithDrawActivity.this));
			} catch (Exception e) {
				dismissLoading();
				e.printStackTrace();
			}

		}
	}

	/**
	 * Posts the index request with no body fields; WithDrawInfoCallback gets the response. With no
	 * logged-in account nothing is sent.
	 */
	private void loadWithDrawIndex() {
		if (AppConstants.sCurrentAccount != null) {
			HttpUtils http = new HttpUtils();
			if (AppConstants.sCookieStore == null)
				AppConstants.sCookieStore = new BasicCookieStore();
			http.configCookieStore(AppConstants.sCookieStore);
			try {
				RequestParams params = CommonUtils.buildRequestParams(null, this);
				http.send(HttpRequest.HttpMethod.POST, "https://rest.lending.example/credit/investor/asset/withdraw/new/index", params, new WithDrawInfoCallback(WithDrawActivity.this));
			} catch (Exception e) {
				dismissLoading();
				e.printStackTrace();
			}

		}

	}

	/**
	 * Matches the card's bank code by exact string comparison. Any code not listed gets the same
	 * image as the first branch, and a null code throws.
	 */
	void showBankLogo(BankCard card) {
		if (card.getBankCode().equals("01020000")) {
			bankLogo.setImageDrawable(getResources().getDrawable(R.drawable.gongshang_bank));
		} else if (card.getBankCode().equals("01030000")) {
			bankLogo.setImageDrawable(getResources().getDrawable(R.drawable.nongye_bank));
		} else if (card.getBankCode().equals("01040000")) {
			bankLogo.setImageDrawable(getResources().getDrawable(R.drawable.zhongguo_bank));
		} else if (card.getBankCode().equals("01050000")) {
			bankLogo.setImageDrawable(getResources().getDrawable(R.drawable.jianshe_bank));
		} else if (card.getBankCode().equals("03080000")) {
			bankLogo.setImageDrawable(getResources().getDrawable(R.drawable.zhaoshang_bank));
		} else if (card.getBankCode().equals("03100000")) {
			bankLogo.setImageDrawable(getResources().getDrawable(R.drawable.pufa_bank));
		} else if (card.getBankCode().equals("03030000")) {
			bankLogo.setImageDrawable(getResources().getDrawable(R.drawable.guangda_bank));
		} else if (card.getBankCode().equals("03070000")) {
			bankLogo.setImageDrawable(getResources().getDrawable(R.drawable.pingan_bank));
		} else if (card.getBankCode().equals("03040000")) {
			bankLogo.setImageDrawable(getResources().getDrawable(R.drawable.huaxi_bank));
		} else if (card.getBankCode().equals("03090000")) {
			bankLogo.setImageDrawable(getResources().getDrawable(R.drawable.xingye_bank));
		} else if (card.getBankCode().equals("03020000")) {
			bankLogo.setImageDrawable(getResources().getDrawable(R.drawable.zhongxin_bank));
		} else if (card.getBankCode().equals("01000000")) {
			bankLogo.setImageDrawable(getResources().getDrawable(R.drawable.youzheng_bank));
		} else if (card.getBankCode().equals("03060000")) {
			bankLogo.setImageDrawable(getResources().getDrawable(R.drawable.guangfa_bank));
		} else if (card.getBankCode().equals("03010000")) {
			bankLogo.setImageDrawable(getResources().getDrawable(R.drawable.jiaotong_bank));
		} else if (card.getBankCode().equals("03050000")) {
			bankLogo.setImageDrawable(getResources().getDrawable(R.drawable.minsheng_bank));
		} else {
			bankLogo.setImageDrawable(getResources().getDrawable(R.drawable.gongshang_bank));
		}
	}

	/**
	 * Back on key-down runs goBack, which also dismisses this dialog. Returning true for every key
	 * stops the dialog from handling any key itself.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			goBack();
		}
		return true;
	}

	public void showLoadingDialog(int stringId) {
		try {
			helper = LoadingDialog.createLoadingDialog(this);
			// The dialog is not cancelable, so back reaches onKey instead of simply closing it.
			helper.setCancelable(false);
			helper.setTitle(null);
			helper.setHintText(null);
			helper.setOnKeyListener(this);
			// Showing a dialog on a finishing activity can fail, so it is built but not shown
			// then.
			if (!isFinishing()) {
				helper.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Dismisses the loading dialog if it is shown. */
	public void dismissLoading() {
		try {
			if (helper != null) {
				helper.dismiss();
				// Clearing the field makes later calls do nothing.
				helper = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
