/*
 * Shows the investor's account screen: it checks for a saved login token, requests account summary
 * data, and routes taps to other screens, most of which finish this activity. Without a token it
 * sends no request and covers the screen with a login popup whenever the window gains focus.
 * Auto-invest, trade-password and roll-in prompts are full-window dialogs that share the `dialog`
 * field. Network calls use xUtils `HttpUtils` with the shared cookie store in `AppConstants`, and
 * their results go to callback objects built with this activity. A loading dialog in `helper` is
 * shown before the summary request and dismissed through `dismissLoading`, which is public so
 * other objects can call it.
 */
package com.evvato.tzg.myaccount;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.evvato.tzg.accountsetting.AccountSettingActivity;
import com.evvato.tzg.adapter.PayoffAdapter;
import com.evvato.tzg.financialproducts.CurrentBaoDetailActivity;
import com.evvato.tzg.financialproducts.FinancialPproductsActivity;
import com.evvato.tzg.find.FindActivity;
import com.evvato.tzg.find.RenrenZhuanHtmlActivity;
import com.evvato.tzg.home.MainActivity;
import com.evvato.tzg.models.PayoffItem;
import com.evvato.tzg.more.MoreActivity;
import com.evvato.tzg.recharge.RechargeActivity;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;
import com.evvato.tzg.utils.DensityUtil;
import com.evvato.tzg.utils.LoadingDialog;
import com.evvato.tzg.utils.ScreenUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONObject;

/**
 * Acts as key listener for the loading dialog, so Back pressed while it is up still reaches the
 * exit prompt, and as selection listener for the expected-payoff gallery.
 */
public class InvestorActivity extends BaseActivity implements DialogInterface.OnKeyListener, AdapterView.OnItemSelectedListener {
	
	@ViewInject(R.id.tvTotalAsset)
	TextView tvTotalAsset;
	@ViewInject(R.id.tvAvailableBalance)
	TextView tvAvailableBalance;
	@ViewInject(R.id.tvProfit)
	TextView tvProfit;
	@ViewInject(R.id.rlHeader2)
	private RelativeLayout rlHeader2;
	@ViewInject(R.id.gExpectedPayoff)
	Gallery gExpectedPayoff;
	@ViewInject(R.id.tvMonth)
	private TextView tvMonth;
	@ViewInject(R.id.tvExpectedPayoff)
	private TextView tvExpectedPayoff;
	@ViewInject(R.id.tvMessageCount)
	TextView tvMessageCount;
	@ViewInject(R.id.rlExpectedPayoff)
	RelativeLayout rlExpectedPayoff;
	@ViewInject(R.id.ivCurrentBaoState)
	ImageView ivCurrentBaoState;
	@ViewInject(R.id.llAvailable)
	LinearLayout llAvailable;
	@ViewInject(R.id.tvCurrentBaoTotal)
	TextView tvCurrentBaoTotal;
	@ViewInject(R.id.ivHome)
	private ImageView ivHome;
	@ViewInject(R.id.tvHome)
	private TextView tvHome;
	@ViewInject(R.id.ivFinancialProducts)
	private ImageView ivFinancialProducts;
	@ViewInject(R.id.tvFinancialProducts)
	private TextView tvFinancialProducts;
	@ViewInject(R.id.ivFind)
	private ImageView ivFind;
	@ViewInject(R.id.tvFind)
	private TextView tvFind;
	@ViewInject(R.id.ivAccount)
	private ImageView ivAccount;
	@ViewInject(R.id.tvAccount)
	private TextView tvAccount;
	@ViewInject(R.id.ivMore)
	private ImageView ivMore;
	@ViewInject(R.id.tvMore)
	private TextView tvMore;
	
	//监听popwindow是否关闭
	public MainMenuPopupWindow popupWindow;
	/**
	 * Set only when the activity was started with `fromId` 1 and a token exists. `onCreate` checks
	 * it so the loading spinner is not stacked over the gesture prompt.
	 */
	private AlertDialog gestureDialog;
	/**
	 * `onItemSelected` reads this list by the gallery's selected position, so it must hold an
	 * entry for every position the gallery can select.
	 */
	List<PayoffItem> payoffList = new ArrayList<PayoffItem>();
	PayoffAdapter payoffAdapter;
	/**
	 * Shared by all three dialog builders, and each call replaces the previous reference.
	 */
	AlertDialog dialog;
	/**
	 * Assigned only when the auto-invest dialog is built with type 1, and null before that.
	 */
	CheckBox cbProtocol = null;
	Activity activity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_investor);
		ViewUtils.inject(this); 
		activity = this;
		initBottomTab();
		gExpectedPayoff.setOnItemSelectedListener(this);
		String token = CommonUtils.getString2("token", null);
		if (token != null) {
			if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("fromId")) {
				Bundle b = getIntent().getExtras();
				// A `fromId` of 1 asks the user to set up a gesture password. Both buttons get
				// handlers built with this activity.
				if (b.containsKey("fromId") && b.getInt("fromId") == 1) {
					gestureDialog = new AlertDialog.Builder(this).setTitle(R.string.gesture_dialog_title).setMessage(R.string.gesture_dialog_content).setPositiveButton(R.string.gesture_dialog_ok, new GesturePasswordSetupClickListener(this)).setNegativeButton(R.string.gesture_dialog_cancel, new SkipGestureDialogClickListener(this)).create();
					// Skips showing on a finishing activity, and any failure from `show()` is
					// caught and printed.
					try {
						if (!isFinishing()) {
							gestureDialog.show();
						}
					}catch(Exception e) {
						e.printStackTrace();
					}
				}
			}
			if (isNetworkAvailable(this)) {
				// The request is still sent while the gesture prompt is up, but without a spinner
				// over it.
				if (gestureDialog == null || !gestureDialog.isShowing()) {
					showLoading(R.string.loading);
				}
				requestHomeData();
			}
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus) {
			showLoginPopup();
		}else if(CommonUtils.getString2("token", null) == null){
			if(popupWindow != null){
				popupWindow.dismiss();
			}
		}
	}
	
	//创建弹出window
	private void showLoginPopup(){
		String token = CommonUtils.getString2("token", null);
		if(token == null){
			popupWindow=new MainMenuPopupWindow(this);
			popupWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
			popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.FILL_VERTICAL, 0, 0);
		}
	}  
	
	/**
	 * Marks the account tab as current in blue and paints the other four tabs gray.
	 */
	private void initBottomTab() {
		ivHome.setImageDrawable(getResources().getDrawable(R.drawable.home_page));
		tvHome.setTextColor(getResources().getColor(R.color.gray2));
		ivFinancialProducts.setImageDrawable(getResources().getDrawable(R.drawable.financial_products));
		tvFinancialProducts.setTextColor(getResources().getColor(R.color.gray2));
		ivAccount.setImageDrawable(getResources().getDrawable(R.drawable.my_account_select));
		tvAccount.setTextColor(getResources().getColor(R.color.blue));
		ivMore.setImageDrawable(getResources().getDrawable(R.drawable.more));
		tvMore.setTextColor(getResources().getColor(R.color.gray2));
		ivFind.setImageDrawable(getResources().getDrawable(R.drawable.find));
		tvFind.setTextColor(getResources().getColor(R.color.gray2));
	}

    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		if(popupWindow != null && popupWindow.isShowing()){
    			startActivity(new Intent(this, MainActivity.class));
    			finish();
    		} else {
    			dismissLoading();
    			showExitDialog(this);
    		}
    	} 
    	// Only Back is consumed here; other keys go to the default handling.
    	return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@OnClick({R.id.llInviteFriends, R.id.llWithDraw, R.id.llRecharge, R.id.llInvestRecord, R.id.llRewardRecord, R.id.llFundRecord, R.id.llMainPage, R.id.llFinancialProducts, R.id.llMyAccount, R.id.llMore, R.id.ivMessage, R.id.ivSetting, R.id.llCurrentBao, R.id.llAvailable, R.id.llCurrentBaoTotal, R.id.llFind, R.id.rlHeader2})
    private void clickEvent(View view) {
    	switch(view.getId()) {
    		case R.id.ivSetting:
    			String token = CommonUtils.getString2("token", null);
    			// Without a token the settings tap is ignored.
    			if (token != null) {
    				startActivity(new Intent(this, AccountSettingActivity.class));
    				finish();
    			}
    			break;
    		case R.id.ivMessage:
    			startActivity(new Intent(this, MessageListActivity.class));
    			finish();
    			break;
    		case R.id.llAvailable:
    			if (AppConstants.sCurrentAccount != null) {
        			// A trade password counts as unset when it is null, the literal text "null",
        			// or empty.
        			if (AppConstants.sCurrentAccount.getTradePassword() != null && !"null".equals(AppConstants.sCurrentAccount.getTradePassword()) && !"".equals(AppConstants.sCurrentAccount.getTradePassword())){
        				// Disabled to block repeated taps. `setAutoInvest` re-enables it when
        				// there is no token or when building the request fails.
        				llAvailable.setEnabled(false);
    	    			// Auto-invest state "1" opens the close dialog (type 2). Any other value,
    	    			// including null asset info, opens the open dialog (type 1).
    	    			if (AppConstants.sAssetInfo != null && AppConstants.sAssetInfo.getCurrentBaoAutoInvestState() != null && AppConstants.sAssetInfo.getCurrentBaoAutoInvestState().equals("1")) {
    	    				showAutoInvestDialog(2);
    	    			}else {
    	    				showAutoInvestDialog(1);
    	    			}
        			}else {
        				showTradePasswordSetupDialog();
        			}
    			}
    			break;
    		case R.id.llCurrentBaoTotal:
    			Intent intent1 = new Intent(this, CurrentBaoDetailActivity.class);
    			intent1.putExtra("fromId", 2);
    			startActivity(intent1);
    			break;
    		case R.id.llCurrentBao:
    			Intent intent2 = new Intent(this, CurrentBaoDetailActivity.class);
    			intent2.putExtra("fromId", 2);
    			startActivity(intent2);
    			finish();
    			break;
    		case R.id.llInviteFriends:
    			// Without loaded asset info the invite tap does nothing.
    			if (AppConstants.sAssetInfo != null) {
	    			Intent intent = new Intent(this, RenrenZhuanHtmlActivity.class);
	    			intent.putExtra("fromId", 8);
    				startActivity(intent);
    				finish();
    			}
    			break;
    		case R.id.llRecharge:
    			MobclickAgent.onEvent(this, "AccountRechargeButton");
    			if (AppConstants.sCurrentAccount != null) {
    				Intent intent = new Intent(this, RechargeActivity.class);
					intent.putExtra("fromId", 5);
    				startActivity(intent);
    				finish();
    			}
    			break;
    		case R.id.llWithDraw:
    			if (AppConstants.sCurrentAccount != null) {
    				MobclickAgent.onEvent(this, "AccountWithdrawalsButton");
					try {
						// A withdraw state that is null, empty, "null" or "0" goes straight to
						// withdrawal. Any other state first requires a trade password to be set.
						if (AppConstants.sCurrentAccount.getWithdrawState() == null || AppConstants.sCurrentAccount.getWithdrawState().equals("") || AppConstants.sCurrentAccount.getWithdrawState().equals("null") || AppConstants.sCurrentAccount.getWithdrawState().equals("0")) {
	    					startActivity(new Intent(this, WithDrawActivity.class));
	    					finish();
						}else {
			    			if (AppConstants.sCurrentAccount.getTradePassword() == null || AppConstants.sCurrentAccount.getTradePassword().equals("null") || AppConstants.sCurrentAccount.getTradePassword().equals("")){
			    				showTradePasswordSetupDialog();
			    			}else {
			    				startActivity(new Intent(this, WithDrawActivity.class));
			        			finish();
			    			}
						}
					}catch(Exception e) {
						e.printStackTrace();
					}
    			}
    			break;
    		case R.id.llRewardRecord:
    			startActivity(new Intent(this, RewardRecordActivity.class));
    			finish();
    			break;
    		case R.id.llInvestRecord:
    			MobclickAgent.onEvent(this, "AccountInvestmentRecord");
    			startActivity(new Intent(this, MyInvestmentActivity.class));
    			finish();
    			break;
    		case R.id.llFundRecord:	
    			MobclickAgent.onEvent(this, "AccountFundRecord");
    			startActivity(new Intent(this, TradingRecordsActivity.class));
    			finish();
    			break;
    		case R.id.llMainPage:
    			startActivity(new Intent(this, MainActivity.class));
    			finish();
    			break;
    		case R.id.llFinancialProducts:
    			startActivity(new Intent(this, FinancialPproductsActivity.class));
    			finish();
    			break;
			case R.id.llFind:
				startActivity(new Intent(this, FindActivity.class));
				finish();
				break;
    		case R.id.llMore:
    			startActivity(new Intent(this, MoreActivity.class));
    			finish();
    			break;
			default:
				break;
    	}
    }
	
	/**
	 * Only types 1 and 2 install a layout. Type 1 also wires the protocol link and checkbox, which
	 * exist only in the open layout.
	 */
	public void showAutoInvestDialog(final int type) {
		try {
			if (this != null && !isFinishing()) {
				dialog = new AlertDialog.Builder(this, R.style.fullScreenDialog).create();
				// `show()` comes first because the content view is swapped only after the dialog
				// has been displayed. Removing `FLAG_FULLSCREEN` keeps the status bar visible.
				dialog.show();
				dialog.setCanceledOnTouchOutside(false);
				dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				if (type == 1) {
					dialog.getWindow().setContentView(R.layout.open_auto_invest_dialog);
				}else if (type == 2) {
					dialog.getWindow().setContentView(R.layout.close_auto_invest_dialog);
				}
				Button btnOk = (Button)dialog.getWindow().findViewById(R.id.btnOK);
				Button btnCancel = (Button)dialog.getWindow().findViewById(R.id.btnCancel);
				if (type == 1) {
					TextView tvProtocol = (TextView)dialog.getWindow().findViewById(R.id.tvProtocol);
					cbProtocol = (CheckBox)dialog.getWindow().findViewById(R.id.cbProtocol);
					tvProtocol.setOnClickListener(new TransferProtocolClickListener(this));
					cbProtocol.setOnClickListener(new NoOpClickListener(this));
				}
				// The OK handler receives `type`, so one listener class serves both the open and
				// the close layouts.
				btnOk.setOnClickListener(new ProtocolAgreeClickListener(this, type));
				btnCancel.setOnClickListener(new DismissAndEnableClickListener(this));
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	@SuppressLint("InflateParams")
	private void showTradePasswordSetupDialog() {
    	try {
	    	if (this != null && !isFinishing()) {
				dialog = new AlertDialog.Builder(this, R.style.fullScreenDialog).create();
				dialog.show();
				dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		    	dialog.getWindow().setContentView(R.layout.mobile_password_setting_dialog);
				dialog.setCanceledOnTouchOutside(false);
				ImageView ivCancel = (ImageView)dialog.getWindow().findViewById(R.id.cancel);
				Button btnOk = (Button)dialog.getWindow().findViewById(R.id.btnOk);
				btnOk.setOnClickListener(new PhoneTransactionClickListener(this));
				ivCancel.setOnClickListener(new DialogCancelClickListener(this));
	    	}
    	}catch(Exception e) {
    		e.printStackTrace();
    	}
	}
	
	@SuppressLint("InflateParams")
	private void showRollInDialog(String m) {
    	try {
	    	if (this != null && !isFinishing()) {
				dialog = new AlertDialog.Builder(this).create();
				dialog.show();
				dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		    	dialog.getWindow().setContentView(R.layout.roll_in_dialog);
				dialog.setCanceledOnTouchOutside(false);
				Button btnCancel = (Button)dialog.getWindow().findViewById(R.id.cancel);
				Button btnOk = (Button)dialog.getWindow().findViewById(R.id.btnOk);
				TextView tvPormpt = (TextView)dialog.getWindow().findViewById(R.id.tvPrompt);
				// Fills the `roll_in_prompt2` format string with the project's available balance.
				tvPormpt.setText(String.format(getResources().getString(R.string.roll_in_prompt2), AppConstants.sCurrentBaoProject.getAvailableBalance()));
				btnOk.setOnClickListener(new RechargeClickListener(this));
				btnCancel.setOnClickListener(new DialogDismissClickListener(this));
	    	}
    	}catch(Exception e) {
    		e.printStackTrace();
    	}
	}
	
	/**
	 * Posts the requested auto-invest state as `iState`. `CurrentBaoSwitchCallback` receives the
	 * same state to handle the reply.
	 */
	void setAutoInvest(int state) {
		String token = CommonUtils.getString2("token", null);
		if (token == null) {
			llAvailable.setEnabled(true);
		}else {
			HttpUtils httpUtils = new HttpUtils();
			// The cookie store is created lazily and shared through `AppConstants`, so session
			// cookies carry across requests and screens.
			if (AppConstants.sCookieStore == null) {
				AppConstants.sCookieStore = new BasicCookieStore();
			}
			httpUtils.configCookieStore(AppConstants.sCookieStore);
			JSONObject object = new JSONObject();
			try {
				object.put("iState", state);
				RequestParams requestParams = CommonUtils.buildRequestParams(object, this);
				httpUtils.send(HttpRequest.HttpMethod.POST, "https://rest.service.example/appCredit/investor/account/setup/setCurrentBaoAutoInvest", requestParams, new CurrentBaoSwitchCallback(this, state));
			}catch(Exception e) {
				// Building the parameters failed, so the tap target that `clickEvent` disabled is
				// re-enabled here.
				llAvailable.setEnabled(true);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sends an empty JSON body, which `buildRequestParams` wraps with this activity, and hands the
	 * reply to `AccountInfoCallback`. On a missing token or a build failure it only closes the
	 * spinner.
	 */
	private void requestHomeData() {
		String token = CommonUtils.getString2("token", null);
		if (token == null) {
			dismissLoading();
		}else {
			HttpUtils httpUtils = new HttpUtils();
			if (AppConstants.sCookieStore == null) {
				AppConstants.sCookieStore = new BasicCookieStore();
			}
			httpUtils.configCookieStore(AppConstants.sCookieStore);
			JSONObject object = new JSONObject();
			try {
				RequestParams requestParams = CommonUtils.buildRequestParams(object, this);
				httpUtils.send(HttpRequest.HttpMethod.POST, "https://rest.service.example/appCredit/investor/account/home/v2", requestParams, new AccountInfoCallback(this));
			}catch(Exception e) {
				dismissLoading();
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			dismissLoading();
    		showExitDialog(this);
		}
		return true;
	}
	
	/**
	 * Each call creates a fresh loading dialog and stores it in `helper`, replacing any earlier
	 * one. It is not cancelable, so Back reaches `onKey` instead of closing it.
	 */
	public void showLoading(int msg) {
    	try {
	    	helper = LoadingDialog.createLoadingDialog(this);
	    	helper.setCancelable(false);
	    	helper.setTitle(null);
	    	helper.setHintText(null);
	    	helper.setOnKeyListener(this);
	    	if (!isFinishing()) {
	    		helper.show();
	    	}
    	}catch(Exception e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * Clears `helper` after dismissing, so repeated calls do nothing. Failures are caught and
     * printed.
     */
    public void dismissLoading() {
    	try {
	    	if (helper != null) {
	    		helper.dismiss();
	    		helper = null;
	    	}
    	}catch(Exception e) {
    		e.printStackTrace();
    	}
    }

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		PayoffItem item = payoffList.get(position);
		String stringStart1 = "<font color='#232323'>";
		String stringEnd1 = "</font>";
		String stringStart2 = "<font color='#232323'>";
		String stringEnd2 = "</font>";
		tvMonth.setText(Html.fromHtml(stringStart1 + item.getMonth() + stringEnd1 + stringStart2 + "月" + stringEnd2));
		// Called with false on every selection, so only the single-formula branch of
		// `adjustGalleryMargin` runs from here.
		adjustGalleryMargin(false);
		String stringStart3 = "<font color='#666666'>";
		String stringEnd3 = "</font>";
		String stringStart4 = "<font color='#F94A47'>";
		String stringEnd4 = "</font>";
		String stringStart5 = "<font color='#666666'>";
		String stringEnd5 = "</font>";
		String total = "0.00";
		// If the income is missing or not numeric, parsing throws, the error is caught, and the
		// label shows "0.00".
		try {
			total = AppConstants.MONEY_FORMAT.format(Double.parseDouble(item.getIncome())); 
		}catch(Exception e) {
			e.printStackTrace();
		}
		tvExpectedPayoff.setText(Html.fromHtml(stringStart3 + "今日  " + stringEnd3 + stringStart4 + total + stringEnd4 + stringStart5 + "元" + stringEnd5));
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	/**
	 * Changes only the gallery's right margin. The left margin is set to 0, and the top and bottom
	 * margins are kept.
	 */
	private void adjustGalleryMargin(boolean hasInvest) {
		if (hasInvest) {
			WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			MarginLayoutParams lp = (MarginLayoutParams) gExpectedPayoff.getLayoutParams();
			float factor = getResources().getDisplayMetrics().density;
			// Branches on screen width in pixels and display density. A screen that matches
			// neither condition, for example density 3.0 at width 1080, uses the last branch.
			if (dm.widthPixels >= 1080 && factor < 2.9) {
				// The 56dp pixel value is divided by density to the fifth power over 243. At
				// density 2.0 that divisor is 32/243 ≈ 0.132, so about 7.6 times the 56dp value is
				// subtracted from the 50dp value.
				lp.setMargins(0, lp.topMargin, DensityUtil.dpToPx(50.0f) - (int)(DensityUtil.dpToPx(56.0f) / (factor*(factor*factor*factor*factor) / 243.0f)), lp.bottomMargin);
			}else if (dm.widthPixels > 1080 && factor > 3.5) {
				// The divisor is 3.5 over the density. At density 4.0 it is 0.875, so about 1.14
				// times the 56dp value is subtracted from the 50dp value.
				lp.setMargins(0, lp.topMargin, DensityUtil.dpToPx(50.0f) - (int)(DensityUtil.dpToPx(56.0f) / (3.5 / factor)), lp.bottomMargin);
			}else {
				// Subtracts the width divided by 6.5 (truncated) plus density/6 times
				// `getScreenSize`'s first value over 1080 (truncated) from the 35dp value. At
				// width 720 the first term is 720/6.5 = 110.8, which truncates to 110.
				lp.setMargins(0, lp.topMargin, DensityUtil.dpToPx(35.0f) - ((int)(dm.widthPixels / 6.5) + (int)(factor / 6.0f * ScreenUtils.getScreenSize(this)[0] / 1080.0)), lp.bottomMargin);
			}
		}else {
			WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			MarginLayoutParams lp = (MarginLayoutParams) gExpectedPayoff.getLayoutParams();
			// Subtracts half the pixel width plus 370/1080 of `getScreenSize`'s first value from
			// the 50dp value. At width 1080, with that value also 1080, this is 540 + 370 = 910
			// pixels.
			lp.setMargins(0, lp.topMargin, DensityUtil.dpToPx(50.0f) - (dm.widthPixels / 2 + (int)(ScreenUtils.getScreenSize(this)[0] * 370 / 1080.0)), lp.bottomMargin);
		}
	}
	
}
