/*
 * Shows the signed-in user's interest-rate coupons in three pull-to-refresh lists: not used,
 * invalid and already used. Each list keeps its own page number, total page count, item list, code
 * list and adapter. Tab clicks and pull gestures update that state and then call loadCoupons,
 * which posts a paged request and hands the reply to a CouponListCallback bound to the tab number.
 * refreshList then binds or updates that tab's adapter. The activity can also open an exchange
 * dialog, which sends a code through submitExchangeCode, and a rule dialog that shows ruleText.
 */
package com.evvato.tzg.myaccount;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvato.tzg.BaseActivity;
import com.evvato.tzg.R;
import com.evvato.tzg.adapter.InterestCouponAdapter;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;
import com.evvato.tzg.utils.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONObject;

public class InterestRateCouponActivity extends BaseActivity implements
		DialogInterface.OnKeyListener,
		OnRefreshListener2<ListView> {
	
	/**
	 * Underline views under the three tabs; resetTabs hides all of them and the click handler
	 * shows only the selected one.
	 */
	@ViewInject(R.id.vNotUsed)
	private View notUsedIndicator;
	@ViewInject(R.id.vAlreadyUsed)
	private View alreadyUsedIndicator;
	@ViewInject(R.id.vInvalid)
	private View invalidIndicator;
	/**
	 * Receives an HTML-styled label in onCreate: a black title followed by a smaller grey suffix.
	 */
	@ViewInject(R.id.tvWillExpireString)
	private TextView willExpireLabel;
	@ViewInject(R.id.tvWillExpire)
	TextView willExpireText;
	@ViewInject(R.id.tvAvailableCoupon)
	TextView availableCouponText;
	@ViewInject(R.id.lvInvalid)
	PullToRefreshListView invalidListView;
	/**
	 * These views are looked up from the exchange dialog each time it opens, so they refer only to
	 * the most recently opened dialog.
	 */
	EditText exchangeCodeInput;
	TextView exchangeSuccessText;
	LinearLayout middleLayout;
	LinearLayout exchangeSuccessLayout;
	/**
	 * Holds whichever exchange or rule dialog was created last; goBack checks it to decide between
	 * closing the dialog and leaving the screen.
	 */
	AlertDialog dialog;
	InterestCouponAdapter notUsedAdapter;
	private InterestCouponAdapter invalidAdapter;
	private InterestCouponAdapter alreadyUsedAdapter;
	String exchangeHint;
	String exchangeMessage;

	@ViewInject(R.id.tvNotUsed)
	private TextView notUsedTab;
	@ViewInject(R.id.tvAlreadyUsed)
	private TextView alreadyUsedTab;
	@ViewInject(R.id.tvInvalid)
	private TextView invalidTab;
	@ViewInject(R.id.llAllNoData)
	private LinearLayout emptyLayout;
	@ViewInject(R.id.lvNotUsed)
	PullToRefreshListView notUsedListView;
	@ViewInject(R.id.lvAlreadyUsed)
	PullToRefreshListView alreadyUsedListView;
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy");
	boolean isLoading = false;
	/**
	 * Uses the same numbering as loadCoupons; the click handler sets it when the user switches
	 * tabs.
	 */
	int currentTab = 1;
	/**
	 * Page counters start at 1. The total page counts start at 0, and while a total is 0, pull-up
	 * only ends the refresh animation, because the page is never below it.
	 */
	int notUsedPage = 1;
	int notUsedTotalPages = 0;
	ArrayList<Object> notUsedItems = new ArrayList<Object>();
	/**
	 * Each code list is passed to its tab's adapter together with the item list. The tab click
	 * handler loads data only when the code list is still empty.
	 */
	ArrayList<String> notUsedCodes = new ArrayList<String>();
	int invalidPage = 1;
	int invalidTotalPages = 0;
	ArrayList<Object> invalidItems = new ArrayList<Object>();
	ArrayList<String> invalidCodes = new ArrayList<String>();
	int alreadyUsedPage = 1;
	int alreadyUsedTotalPages = 0;
	ArrayList<Object> alreadyUsedItems = new ArrayList<Object>();
	ArrayList<String> alreadyUsedCodes = new ArrayList<String>();
	/**
	 * Starts as null; showRuleDialog puts whatever value it holds into the rule dialog.
	 */
	String ruleText = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interest_rate_coupon);
		
		// Injection must run before any annotated field is used; every view call below depends on
		// it.
		ViewUtils.inject(this);
		notUsedListView.setShowViewWhileRefreshing(true);
		// Mode.BOTH enables both gestures. Pull-down reloads from page 1, and pull-up asks for the
		// next page.
		notUsedListView.setMode(Mode.BOTH);
		notUsedListView.setOnRefreshListener(this);
		alreadyUsedListView.setShowViewWhileRefreshing(true);
		alreadyUsedListView.setMode(Mode.BOTH);
		alreadyUsedListView.setOnRefreshListener(this);
		invalidListView.setShowViewWhileRefreshing(true);
		invalidListView.setMode(Mode.BOTH);
		invalidListView.setOnRefreshListener(this);

		// Only the not-used list is shown at first, which matches currentTab's starting value of
		// 1.
		alreadyUsedListView.setVisibility(View.GONE);
		invalidListView.setVisibility(View.GONE);
		notUsedListView.setVisibility(View.VISIBLE);
		
		willExpireLabel.setText(Html.fromHtml("<font color='#000000'>即将过期加息券</font>"+"<font color='#999999'><small>(7天内)</small></font>"));
		// With no network, no loading dialog appears and nothing loads until the user refreshes or
		// switches tabs.
		if (isNetworkAvailable(this)) {
			showLoading(R.string.loading);
			loadCoupons(1);
		}
	}
	
	/**
	 * The back key and the back button both come here. If a dialog is open, the first press only
	 * closes it; otherwise the user is sent to RewardRecordActivity and this screen finishes. Any
	 * loading dialog is dismissed in both cases.
	 */
	private void goBack() {
		dismissLoading();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		} else {
			Intent intent = new Intent(InterestRateCouponActivity.this,
					RewardRecordActivity.class);
			startActivity(intent);
			finish();

		}
	}
	
	/**
	 * Back presses go through goBack, so leaving this screen always opens RewardRecordActivity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return false;
	}
	
	/**
	 * xUtils binds this handler to every listed view id.
	 */
	@OnClick({ R.id.llBack, R.id.tvExchange, R.id.tvUseRule,
			R.id.tvNotUsed, R.id.tvAlreadyUsed, R.id.tvInvalid,R.id.ivRedRule, R.id.tvInvest })
	private void clickEvent(View view) {
		switch (view.getId()) {
		case R.id.llBack:
			goBack();
			break;
		case R.id.tvExchange:
			try {
				// The dialog is shown before its window content is replaced with the custom
				// layout. Clearing FLAG_ALT_FOCUSABLE_IM lets the code field in that layout bring
				// up the soft keyboard.
				dialog = new AlertDialog.Builder(this).create();
				dialog.show();
				dialog.setCanceledOnTouchOutside(false);
				dialog.getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				dialog.setOnDismissListener(new InterestRateCouponDismissListener(this));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// These steps run outside the try block, so they still use the dialog if an error was
			// caught above.
			dialog.getWindow().setContentView(R.layout.exchange_red_dialog);
			dialog.getWindow().setBackgroundDrawableResource(
					android.R.color.transparent);
			ImageView ivClose = (ImageView) dialog.getWindow().findViewById(
					R.id.ivDismiss);
			TextView title = (TextView) dialog.getWindow().findViewById(R.id.tvTitle);
			title.setText(getResources().getString(R.string.exchange_interest_rate_coupon));
			exchangeCodeInput = (EditText) dialog.getWindow().findViewById(
					R.id.etExchangeCode);
			// A one-shot timer runs the input-show task once, 300 ms after the dialog opens. The
			// task runs on the timer's own thread, and the finally block cancels the timer so its
			// thread ends even if the task throws.
			final Timer inputTimer = new Timer();
			final TimerTask inputShowTask = new InterestRateCouponInputShowTask(this);
			inputTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						inputShowTask.run();
					} finally {
						inputTimer.cancel();
					}
				}
			}, 300);
			exchangeSuccessText = (TextView) dialog.getWindow().findViewById(
					R.id.tvExchangeSuccess);
			exchangeCodeInput = (EditText) dialog.getWindow().findViewById(
					R.id.etExchangeCode);
			middleLayout = (LinearLayout) dialog.getWindow().findViewById(
					R.id.llMiddleLayout);
			exchangeSuccessLayout = (LinearLayout) dialog.getWindow()
					.findViewById(R.id.llExchangeSuccess);
			Button btnOK = (Button) dialog.getWindow().findViewById(
					R.id.btnSuccess);
			Button btnExchange = (Button) dialog.getWindow().findViewById(
					R.id.btnSureExchange);
			// Each listener receives this activity, so it can reach the dialog and view fields set
			// above.
			btnExchange.setOnClickListener(new InterestRateCouponExchangeClickListener(this));
			btnOK.setOnClickListener(new CouponDialogDismissListener(this));
			ivClose.setOnClickListener(new CouponDialogDismissAltListener(this));
			break;
		case R.id.tvUseRule:
			showRuleDialog();
			break;
		// Switching tabs follows the same steps each time: reset every tab, show the chosen list,
		// hide the empty layout and highlight the tab. A request is sent only if that tab has no
		// codes yet. For example, opening the already-used tab for the first time sets currentTab
		// to 3 and calls loadCoupons(3) with alreadyUsedPage at 1.
		case R.id.tvNotUsed:
			currentTab = 1;
			resetTabs();
			notUsedListView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			notUsedTab.setTextColor(getResources().getColor(R.color.blue4));
			notUsedIndicator.setVisibility(View.VISIBLE);
			if (notUsedCodes.size() == 0 && isNetworkAvailable(this)) {
				showLoading(R.string.loading);
				loadCoupons(1);
			}
			break;
		case R.id.tvAlreadyUsed:
			currentTab = 3;
			resetTabs();
			alreadyUsedListView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			alreadyUsedTab
					.setTextColor(getResources().getColor(R.color.blue4));
			alreadyUsedIndicator.setVisibility(View.VISIBLE);
			if (alreadyUsedCodes.size() == 0 && isNetworkAvailable(this)) {
				showLoading(R.string.loading);
				loadCoupons(3);
			}
			break;
		case R.id.tvInvalid:
			currentTab = 2;
			resetTabs();
			invalidListView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			invalidTab.setTextColor(getResources().getColor(R.color.blue4));
			invalidIndicator.setVisibility(View.VISIBLE);
			if (invalidCodes.size() == 0 && isNetworkAvailable(this)) {
				showLoading(R.string.loading);
				loadCoupons(2);
			}
			break;
		// The rule icon opens the same dialog as the rule text.
		case R.id.ivRedRule:
			showRuleDialog();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Reuses a rule layout that has three rule texts and two images. It hides the second and third
	 * texts and both images, leaving only ruleText under the title. Any error while building the
	 * dialog is caught and printed.
	 */
	private void showRuleDialog() {
		try {
			dialog = new AlertDialog.Builder(this).create();
			dialog.show();
			dialog.setCanceledOnTouchOutside(false);
			dialog.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			dialog.getWindow().setContentView(R.layout.red_rule_dialog);
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			ImageView ivClose = (ImageView) dialog.getWindow().findViewById(
					R.id.ivDismiss);
			ImageView iv1 = (ImageView) dialog.getWindow().findViewById(
					R.id.iv2);
			ImageView iv2 = (ImageView) dialog.getWindow().findViewById(
					R.id.iv3);
			Button btnOK = (Button) dialog.getWindow().findViewById(
					R.id.btnSuccess);
			TextView title = (TextView) dialog.getWindow().findViewById(R.id.tvTitle);
			TextView rule = (TextView) dialog.getWindow().findViewById(R.id.tvRule);
			TextView rule2 = (TextView) dialog.getWindow().findViewById(R.id.tvRule2);
			TextView rule3 = (TextView) dialog.getWindow().findViewById(R.id.tvRule3);
			title.setText(getResources().getString(R.string.interest_rate_coupon_rule));
			rule.setText(ruleText);
			rule2.setVisibility(View.GONE);
			rule3.setVisibility(View.GONE);
			iv1.setVisibility(View.GONE);
			iv2.setVisibility(View.GONE);
			ivClose.setOnClickListener(new CouponDialogCloseListener(this));
			btnOK.setOnClickListener(new CouponDialogHideListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Leaves the empty layout alone, so each caller hides it after choosing a tab.
	 */
	private void resetTabs() {
		notUsedTab.setTextColor(getResources().getColor(R.color.black2));
		alreadyUsedTab.setTextColor(getResources().getColor(R.color.black2));
		invalidTab.setTextColor(getResources().getColor(R.color.black2));
		notUsedIndicator.setVisibility(View.GONE);
		alreadyUsedIndicator.setVisibility(View.GONE);
		invalidIndicator.setVisibility(View.GONE);
		notUsedListView.setVisibility(View.GONE);
		alreadyUsedListView.setVisibility(View.GONE);
		invalidListView.setVisibility(View.GONE);
	}

	/**
	 * Hides all three lists, not just the current one, before showing the shared empty layout.
	 */
	final void showEmptyState() {
		notUsedListView.setVisibility(View.GONE);
		alreadyUsedListView.setVisibility(View.GONE);
		invalidListView.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.VISIBLE);
	}

	// 1 = not used, 2 = invalid, 3 = already used
	void loadCoupons(final int tab) {
		// Nothing is sent unless an account is signed in.
		if (AppConstants.sCurrentAccount != null) {
			com.lidroid.xutils.HttpUtils http = new com.lidroid.xutils.HttpUtils();
			// Creates the shared cookie store on first use, so this request and later ones send
			// the same session cookies.
			if (AppConstants.sCookieStore == null) {
				AppConstants.sCookieStore = new BasicCookieStore();
			}
			http.configCookieStore(AppConstants.sCookieStore);
			JSONObject json = new JSONObject();
			try {
				// The status sent equals the tab number. A tab outside 1 to 3 sends neither
				// istatus nor pageIndex.
				if (tab == 1){
					json.put("istatus", 1);
				} else if (tab == 2){
					json.put("istatus", 2);
				} else if (tab == 3){
					json.put("istatus", 3);
				}
				// Pages hold 10 items. For example, a second pull-up on the invalid tab moves
				// invalidPage from 2 to 3 and sends istatus 2, pageSize 10 and pageIndex 3.
				json.put("pageSize", 10);
				if (tab == 1){
					json.put("pageIndex", notUsedPage);
				} else if (tab == 2){
					json.put("pageIndex", invalidPage);
				} else if (tab == 3){
					json.put("pageIndex", alreadyUsedPage);
				}
				com.lidroid.xutils.http.RequestParams params = CommonUtils.buildRequestParams(json,this);
				// The callback gets the tab number so the reply can be applied to that tab's lists
				// and counters.
				http.send(HttpMethod.POST,"https://rest.lender.example/lenderCredit/investor/asset/red/list/v3", params,new CouponListCallback(this, tab));
			} catch (Exception e) {
				// If building the request fails, the spinner is hidden and the empty layout is
				// shown.
				dismissLoading();
				showEmptyState();
				e.printStackTrace();
			}
		}
	}

	/**
	 * The first call with data creates an adapter over the tab's current item and code lists.
	 * Later calls only notify it, since it still holds those same list objects. An empty or null
	 * item list shows the empty layout instead.
	 */
	void refreshList(int tab) {
		if (tab == 1) {
			if (notUsedItems != null && notUsedItems.size() != 0) {
				if (notUsedAdapter == null) {
					notUsedAdapter = new InterestCouponAdapter(
							this, notUsedItems,notUsedCodes);
					notUsedListView.setAdapter(notUsedAdapter);
				} else {
					notUsedAdapter.notifyDataSetChanged();
				}
			} else {
				showEmptyState();
			}
		} else if (tab == 2) {
			if (invalidItems != null && invalidItems.size() != 0) {
				if (invalidAdapter == null) {
					invalidAdapter = new InterestCouponAdapter(
							this, invalidItems,invalidCodes);
					invalidListView.setAdapter(invalidAdapter);
				} else {
					invalidAdapter.notifyDataSetChanged();
				}
			} else {
				showEmptyState();
			}
		} else if (tab == 3) {
			if (alreadyUsedItems != null && alreadyUsedItems.size() != 0) {
				if (alreadyUsedAdapter == null) {
					alreadyUsedAdapter = new InterestCouponAdapter(
							this, alreadyUsedItems,alreadyUsedCodes);
					alreadyUsedListView.setAdapter(alreadyUsedAdapter);
				} else {
					alreadyUsedAdapter.notifyDataSetChanged();
				}
			} else {
				showEmptyState();
			}
		}
	}
	
	/**
	 * Attached to the loading dialog in showLoading. It returns true, so the dialog consumes every
	 * key it receives. Back, on key down, goes to goBack.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			goBack();
		}
		return true;
	}
	
	public void showLoading(int hintId) {
		try {
			// The new loading dialog is stored in helper, which dismissLoading later closes and
			// resets to null. It cannot be cancelled, so on a key press only this class's onKey
			// can react.
			helper = LoadingDialog.createLoadingDialog(this);
			helper.setCancelable(false);
			helper.setTitle(null);
			helper.setHintText(null);
			helper.setOnKeyListener(this);
			// Skips showing the dialog when the activity is already finishing.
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
				helper = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A pull-down resets the tab to page 1 and replaces its code and item lists with new empty
	 * ones. The old adapter is notified and then dropped, because it still points at the old
	 * lists; the next refreshList builds a new adapter over the new lists. Without a network, it
	 * only ends the refresh animation.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		switch (refreshView.getId()) {
		case R.id.lvNotUsed:
			if (isNetworkAvailable(this)) {
				notUsedPage = 1;
				notUsedCodes = new ArrayList<String>();
				notUsedItems = new ArrayList<Object>();
				if (notUsedAdapter != null) {
					notUsedAdapter.notifyDataSetChanged();
					notUsedAdapter = null;
				}
				loadCoupons(1);
			} else {
				finishRefreshDelayed(notUsedListView);
			}
			break;
		case R.id.lvAlreadyUsed:
			if (isNetworkAvailable(this)) {
				alreadyUsedPage = 1;
				alreadyUsedCodes = new ArrayList<String>();
				alreadyUsedItems = new ArrayList<Object>();
				if (alreadyUsedAdapter != null) {
					alreadyUsedAdapter.notifyDataSetChanged();
					alreadyUsedAdapter = null;
				}
				loadCoupons(3);
			} else {
				finishRefreshDelayed(alreadyUsedListView);
			}
			break;
		case R.id.lvInvalid:
			if (isNetworkAvailable(this)) {
				invalidPage = 1;
				invalidCodes = new ArrayList<String>();
				invalidItems = new ArrayList<Object>();
				if (invalidAdapter != null) {
					invalidAdapter.notifyDataSetChanged();
					invalidAdapter = null;
				}
				loadCoupons(2);
			} else {
				finishRefreshDelayed(invalidListView);
			}
			break;
		}
	}

	/**
	 * Asks for the next page only while the page is below the total. For example, with
	 * notUsedTotalPages at 3 and notUsedPage at 2, the page becomes 3 and is requested; a later
	 * pull-up at page 3 just ends the animation. The page is incremented before the request is
	 * sent.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		switch (refreshView.getId()) {
		case R.id.lvNotUsed:
			if (notUsedPage < notUsedTotalPages) {
				if (isNetworkAvailable(this)) {
					notUsedPage++;
					loadCoupons(1);
				} else {
					finishRefreshDelayed(notUsedListView);
				}
			} else {
				finishRefreshDelayed(notUsedListView);
			}
			break;
		case R.id.lvAlreadyUsed:
			if (alreadyUsedPage < alreadyUsedTotalPages) {
				if (isNetworkAvailable(this)) {
					alreadyUsedPage++;
					loadCoupons(3);
				} else {
					finishRefreshDelayed(alreadyUsedListView);
				}
			} else {
				finishRefreshDelayed(alreadyUsedListView);
			}
			break;
		case R.id.lvInvalid:
			if (invalidPage < invalidTotalPages) {
				if (isNetworkAvailable(this)) {
					invalidPage++;
					loadCoupons(2);
				} else {
					finishRefreshDelayed(invalidListView);
				}
			} else {
				finishRefreshDelayed(invalidListView);
			}
			break;
		}
	}

	/**
	 * Posts the entered code, using the shared cookie store, and passes the reply to
	 * CouponExchangeCallback. Unlike loadCoupons, it does not check for a signed-in account.
	 */
	void submitExchangeCode(String exchangeCode) {
		com.lidroid.xutils.HttpUtils http = new com.lidroid.xutils.HttpUtils();
		if (AppConstants.sCookieStore == null) {
			AppConstants.sCookieStore = new BasicCookieStore();
		}
		http.configCookieStore(AppConstants.sCookieStore);
		JSONObject json = new JSONObject();
		try {
			json.put("code", exchangeCode);
			com.lidroid.xutils.http.RequestParams params = CommonUtils.buildRequestParams(json,
					this);
			http.send(HttpMethod.POST,"https://rest.lender.example/lenderCredit/investor/asset/red/useTicketCode",
					params, new CouponExchangeCallback(this));
		} catch (Exception e) {
			// If building the request fails, any loading dialog a caller showed is closed.
			dismissLoading();
			e.printStackTrace();
		}
	}
}
