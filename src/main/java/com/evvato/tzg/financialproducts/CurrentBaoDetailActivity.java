/*
 * Shows the current-deposit product detail screen. On creation it reads the origin id from the
 * intent extras, shows a blocking loading dialog when the network is up, and posts a
 * project-detail request whose response goes to CurrentBaoDetailCallback. Click handling does one
 * of four things: opens one of the HTML info pages, starts a roll-in request, lets the user roll
 * out only with a nonzero balance and a bound phone, or switches the chart between two seven-point
 * series. Each exit starts the next activity and then finishes this one. The loading dialog, the
 * alert dialog and the intent are fields that these methods share and overwrite.
 */
package com.evvato.tzg.financialproducts;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvato.tzg.BaseActivity;
import com.evvato.tzg.R;
import com.evvato.tzg.home.MainActivity;
import com.evvato.tzg.myaccount.InvestorActivity;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;
import com.evvato.tzg.utils.LineChartView;
import com.evvato.tzg.utils.LoadingDialog;

import org.apache.http.impl.client.BasicCookieStore;

/**
 * Implements OnKeyListener so that back presses on the non-cancelable loading dialog still reach
 * goBack.
 */
public class CurrentBaoDetailActivity extends BaseActivity implements DialogInterface.OnKeyListener {

	@ViewInject(R.id.tvRollIn)
	private TextView rollInText;

	@ViewInject(R.id.llRollIn)
	private LinearLayout rollInLayout;

	@ViewInject(R.id.llRollOut)
	private LinearLayout rollOutLayout;

	@ViewInject(R.id.llTodayReturn)
	private LinearLayout todayReturnLayout;

	@ViewInject(R.id.llEarningsYesterday)
	private LinearLayout earningsYesterdayLayout;

	@ViewInject(R.id.tvEarningsTrend)
	private TextView earningsTrendText;

	@ViewInject(R.id.tvReturnTrend)
	private TextView returnTrendText;

	Double totalAmount, profitAmount;
	/**
	 * Shared by the bind-phone, roll-in and account-state dialogs; each of them assigns a new
	 * dialog to this field.
	 */
	AlertDialog dialog;
	String statusMessage;
	// 轻量级提示
	private Toast toast;

	@ViewInject(R.id.tvTotalAsset)
	TextView totalAssetText;// 总资产

	@ViewInject(R.id.tvMillionIncome)
	TextView millionIncomeText;// 万份收益

	@ViewInject(R.id.tvProfit)
	TextView profitText;// 收益

	@ViewInject(R.id.tvTodayReturn)
	TextView todayReturnText;// 今日回馈

	@ViewInject(R.id.tvEarningsYesterday)
	TextView earningsYesterdayText;// 昨日收益

	@ViewInject(R.id.chartView)
	LineChartView chartView;

	/**
	 * The three arrays for one tab are passed to chartView.setChartData together, so index i in
	 * values, labels and texts describes the same point; each array has seven entries.
	 */
	double earningsYesterdayValues[] = new double[7];
	String earningsYesterdayLabels[] = new String[7];
	String earningsYesterdayTexts[] = new String[7];

	double returnValues[] = new double[7];
	String returnLabels[] = new String[7];
	String returnTexts[] = new String[7];

	/**
	 * Origin id from the fromId extra. goBack maps 1 to the wealth home, 2 to MainActivity, and
	 * every other value, including this default 0, to InvestorActivity.
	 */
	Integer sourceId = 0;
	Intent intent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_current_bao_etail);
		ViewUtils.inject(this);
		// Any failure while reading extras or starting the request is only logged, which leaves
		// the screen up without loaded data.
		try {
			Bundle extras = getIntent().getExtras();// 获取bundle对象
			if (extras != null) {
				// Without this key the default 0 stays, so back goes to InvestorActivity.
				if (extras.containsKey("fromId")) {
					sourceId = extras.getInt("fromId", 0);
				}
			}

			// When offline, nothing is requested and no dialog is shown, so the views keep their
			// layout text.
			boolean isNetworkAvailable = isNetworkAvailable(this);
			if (isNetworkAvailable) {
				// The dialog must exist before the request because requestProjectDetail calls
				// dismissLoading on its failure path.
				showLoading(R.string.loading);
				requestProjectDetail();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 当点击系统菜单键或系统返回键时，调用方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true stops the default back handling, which would otherwise also finish the
		// activity without starting the target chosen by goBack.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Starts a new instance of the origin screen instead of popping the back stack. For example,
	 * sourceId 2 opens MainActivity and sourceId 5 opens InvestorActivity.
	 */
	private void goBack() {
		// 页面来自财富首页，返回财富首页
		if (sourceId == 1) {
			intent = new Intent(CurrentBaoDetailActivity.this,
					FinancialPproductsActivity.class);
		} else if (sourceId == 2) {
			intent = new Intent(CurrentBaoDetailActivity.this,
					MainActivity.class);// 投资首页
		} else {
			intent = new Intent(CurrentBaoDetailActivity.this,
					InvestorActivity.class);
		}
		startActivity(intent);
		finish();
	}

	@OnClick({ R.id.llBack, R.id.llCurrentIntroduce, R.id.llRollIn,
			R.id.llRollOut, R.id.llTodayReturn,
			R.id.llEarningsYesterday, R.id.llCurrentQuestion,
			R.id.llCurrentFundDetails })
	private void clickEvent(View v) {
		switch (v.getId()) {
		case R.id.llBack:// 返回
			goBack();
			break;
		case R.id.llCurrentIntroduce:// 跳入铜钱宝介绍界面
			intent = new Intent(CurrentBaoDetailActivity.this,
					CurrentBaoHtmlActivity.class);
			intent.putExtra("fromId", 1);
			startActivity(intent);
			// CurrentBaoHtmlActivity.goBack reopens this screen with no extras. sourceId then
			// becomes 0, so a later back from here goes to InvestorActivity.
			finish();
			break;
		case R.id.llCurrentQuestion:
			intent = new Intent(CurrentBaoDetailActivity.this,
					CurrentBaoHtmlActivity.class);
			intent.putExtra("fromId", 2);
			startActivity(intent);
			finish();
			break;
		case R.id.llCurrentFundDetails:/* 资金明细 */
			intent = new Intent(CurrentBaoDetailActivity.this,
					CurrentBaoHtmlActivity.class);
			intent.putExtra("fromId", 3);
			startActivity(intent);
			finish();
			break;
		case R.id.llRollIn:/* 切入 */
			// Uses the same network gate as onCreate; the response goes to
			// CurrentBaoSwitchCallback.
			boolean isNetworkAvailable = isNetworkAvailable(this);
			if (isNetworkAvailable) {
				showLoading(R.string.loading);
				requestRollIn();
			}

			break;
		case R.id.llRollOut:/* 切出 */
			try {
				// The null, empty and literal "null" checks run before parseDouble, so only
				// non-empty text is parsed. A non-numeric value throws NumberFormatException,
				// which the catch below only logs, so the tap does nothing. A value of "0.00"
				// parses to 0 and shows the toast instead.
				if (AppConstants.sAssetInfo.getCurrentBaoBalance() != null
						&& !AppConstants.sAssetInfo.getCurrentBaoBalance().equals("")
						&& !AppConstants.sAssetInfo.getCurrentBaoBalance().equals("null")
						&& Double.parseDouble(AppConstants.sAssetInfo.getCurrentBaoBalance()) != 0) {
					// The phone uses the same null, literal "null" and empty checks; a failing
					// phone opens the bind dialog instead of RolloutActivity.
					if (AppConstants.sCurrentAccount.getPhone() != null
							&& !"null".equals(AppConstants.sCurrentAccount.getPhone())
							&& !"".equals(AppConstants.sCurrentAccount.getPhone())) {
						intent = new Intent(CurrentBaoDetailActivity.this,
								RolloutActivity.class);
						intent.putExtra("fromId", sourceId);
						startActivity(intent);
						finish();
					} else {
						showBindPhoneDialog();// 关联手机通弹出层
					}

				} else {
					if (toast == null) {
						toast = Toast.makeText(
								getApplicationContext(),
								getResources().getString(
										R.string.current_bao_null),
								Toast.LENGTH_SHORT);
					}
					toast.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.llTodayReturn:// 点击今日回馈
			// The chosen tab turns white and is disabled, so tapping it again does nothing; the
			// other tab turns gray and is re-enabled.
			returnTrendText.setVisibility(View.VISIBLE);
			earningsTrendText.setVisibility(View.GONE);
			todayReturnLayout.setBackgroundColor(getResources().getColor(
					R.color.white));
			earningsYesterdayLayout.setBackgroundColor(getResources().getColor(
					R.color.gray23));
			todayReturnLayout.setEnabled(false);
			earningsYesterdayLayout.setEnabled(true);
			// The chart data must be set before animateToMode so the animation runs on this tab's
			// series.
			chartView.setChartData(returnValues, returnLabels, returnTexts);
			chartView.animateToMode(2);
			break;
		case R.id.llEarningsYesterday:// 点击昨日收益
			earningsTrendText.setVisibility(View.VISIBLE);
			returnTrendText.setVisibility(View.GONE);
			todayReturnLayout.setBackgroundColor(getResources().getColor(
					R.color.gray23));
			earningsYesterdayLayout.setBackgroundColor(getResources().getColor(
					R.color.white));
			todayReturnLayout.setEnabled(true);
			earningsYesterdayLayout.setEnabled(false);
			chartView.setChartData(earningsYesterdayValues,
					earningsYesterdayLabels, earningsYesterdayTexts);
			chartView.animateToMode(2);
			break;
		}
	}

	// 绑定手机弹出层
	final void showBindPhoneDialog() {
		try {
			dialog = new AlertDialog.Builder(this,
					R.style.fullScreenDialog).create();
			// The custom layout is set after show() because an AlertDialog fills its window with
			// default content when first shown, which would replace an earlier setContentView.
			dialog.show();
			// Clearing FLAG_ALT_FOCUSABLE_IM lets views in this window interact with the soft
			// keyboard.
			dialog.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			dialog.getWindow().setContentView(
					R.layout.mobile_password_setting_dialog);
			// Only the two buttons wired below can close this dialog.
			dialog.setCanceledOnTouchOutside(false);
			// 获取ui中的控件,(注意这里一定是dialog.getWindow())
			ImageView cancelView = (ImageView) dialog.getWindow()
					.findViewById(R.id.cancel);
			Button ok = (Button) dialog.getWindow().findViewById(
					R.id.btnOk);
			// 实现dialog中的点击事件
			ok.setOnClickListener(new ToPhoneTransactionClickListener(
					this));
			cancelView
					.setOnClickListener(new CurrentBaoDismissClickListener(
							this));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 切入铜钱宝的弹出层
	@SuppressLint("InflateParams")
	final void showRollInDialog(String message) {
		try {

			dialog = new AlertDialog.Builder(this, R.style.fullScreenDialog)
					.create();
			dialog.show();
			dialog.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

			dialog.getWindow().setContentView(R.layout.roll_in_dialog);
			dialog.setCanceledOnTouchOutside(false);
			// 获取ui中的控件
			Button cancel = (Button) dialog.getWindow().findViewById(
					R.id.cancel);
			Button ok = (Button) dialog.getWindow().findViewById(R.id.btnOk);
			TextView prompt = (TextView) dialog.getWindow().findViewById(
					R.id.tvPrompt);
			// Uses an inner try so that a null or unparsable available balance only leaves the
			// prompt unformatted; the buttons below are still wired.
			try {
				// Fills the roll_in_prompt2 format string with the available balance run through
				// MONEY_FORMAT.
				prompt.setText(String.format(getResources().getString(
						R.string.roll_in_prompt2), AppConstants.MONEY_FORMAT
						.format(Double.parseDouble(AppConstants.sCurrentBaoProject.getAvailableBalance()))));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 实现dialog中的点击事件
			ok.setOnClickListener(new RechargeClickListener(
					this));
			cancel.setOnClickListener(new CurrentBaoDismissListener(
					this));

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void requestRollIn() {// 切入铜钱宝
		HttpUtils httpUtils = new HttpUtils();
		// The cookie store is created once and shared through AppConstants, so cookies persist
		// across both requests in this class.
		if (AppConstants.sCookieStore == null) {
			AppConstants.sCookieStore = new BasicCookieStore();
		}
		httpUtils.configCookieStore(AppConstants.sCookieStore);

		try {
			RequestParams requestParams = CommonUtils.buildRequestParams(null,
					this);

			httpUtils.send(HttpMethod.POST,
					"https://rest.finance.example/credit/currentBao/changeinto/page",
					requestParams,
					new CurrentBaoSwitchCallback(this));
		} catch (Exception e) {
			// If building or sending fails, this closes the loading dialog the caller opened, so
			// the screen is not left blocked.
			dismissLoading();
			e.printStackTrace();
		}
	}

	private void requestProjectDetail() {// 获取铜钱宝项目详情
		HttpUtils httpUtils = new HttpUtils();
		if (AppConstants.sCookieStore == null) {
			AppConstants.sCookieStore = new BasicCookieStore();
		}
		httpUtils.configCookieStore(AppConstants.sCookieStore);

		try {
			RequestParams requestParams = CommonUtils.buildRequestParams(null,
					this);

			httpUtils
					.send(HttpMethod.POST,
							"https://rest.finance.example/credit/currentBao/project/detail",
							requestParams,
							new CurrentBaoDetailCallback(
									this));
		} catch (Exception e) {
			dismissLoading();
			e.printStackTrace();
		}
	}

	/**
	 * 状态提示框
	 */
	public void showAccountStateDialog() {

		// Any account state other than 2 greys out and disables roll-in and shows the prompt;
		// state 2 leaves the screen unchanged.
		if (AppConstants.sCurrentBaoProject.getAccountState() != 2) {

			rollInText.setTextColor(getResources().getColor(R.color.gray32));// 设置字体颜色
			rollInLayout.setEnabled(false);// 设置切入不可点击
			dialog = new AlertDialog.Builder(this).create();
			dialog.show();
			dialog.setCanceledOnTouchOutside(false);
			// This dialog clears FLAG_FULLSCREEN, whereas the other two dialogs clear
			// FLAG_ALT_FOCUSABLE_IM.
			dialog.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			dialog.getWindow().setContentView(R.layout.current_isstate_prompt);
			// 实现dialog中的点击事件
			Button ok = (Button) dialog.getWindow().findViewById(
					R.id.btnOk3);
			ok.setOnClickListener(new DismissDialogListener(this));
		}
	}

	// 显示加载等待进度对话框
	public void showLoading(int messageId) {
		try {
			// Each call assigns a new dialog to helper; dismissLoading closes only the dialog
			// helper currently refers to.
			helper = LoadingDialog.createLoadingDialog(this);
			// Because the dialog is not cancelable, back presses are not consumed as a cancel and
			// go to onKey instead.
			helper.setCancelable(false);
			// 设置标题
			helper.setTitle(null);
			// 设置提示文字,可选
			helper.setHintText(null);
			helper.setOnKeyListener(this);

			// Skips show() while the activity is finishing, so the dialog is never attached to a
			// closing window.
			if (!this.isFinishing()) {
				helper.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 取消加载对话框
	public void dismissLoading() {
		try {
			if (helper != null) {
				helper.dismiss();
				// Clearing the reference turns a second dismissLoading call into a no-op.
				helper = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 加载对话框上按返回键时返回上一页
	@Override
	public boolean onKey(DialogInterface dialogInterface, int keyCode,
			KeyEvent event) {// 点击返回键
		// Only ACTION_DOWN calls goBack, so one press does not navigate twice on its up event.
		// Returning true for every key keeps the dialog from handling any key itself.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			goBack();
		}
		return true;
	}

}
