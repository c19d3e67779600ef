/*
 * Runs the Discovery tab screen: it shows the bottom tab bar with this tab highlighted, fetches
 * the page summary, and opens the forum, share-profit and promotion pages or the other tabs.
 * onCreate inflates and injects the views, highlights the tab and, only when the network is
 * available, shows the loading dialog and posts the request. FindDataCallback then fills the
 * package-visible text views and the AppConstants URLs that the forum and share pages later read.
 * Every navigation starts the next activity and finishes this one.
 */
package com.evvato.tzg.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvato.tzg.BaseActivity;
import com.evvato.tzg.R;
import com.evvato.tzg.event.EventActivity;
import com.evvato.tzg.financialproducts.FinancialPproductsActivity;
import com.evvato.tzg.home.MainActivity;
import com.evvato.tzg.more.MoreActivity;
import com.evvato.tzg.myaccount.InvestorActivity;
import com.evvato.tzg.myaccount.LoginActivity;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;
import com.evvato.tzg.utils.LoadingDialog;

import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONObject;

/**
 * @Description: 发现页面
 */
public class FindActivity extends BaseActivity {

	/**
	 * 点击按钮
	 */
	@OnClick({ R.id.llMainPage, R.id.llFinancialProducts, R.id.llMyAccount, R.id.llMore, R.id.llFind,
			R.id.rlBbs, R.id.rlShareProfit, R.id.rlActivity })
	private void clickEvent(View view) {
		switch (view.getId()) {
		case R.id.rlBbs:
			// The forum entry opens EventActivity with sBbsUrl, which FindDataCallback fills
			// from bbsURL. For logged-in users, loginToken and secId are appended with "&", which
			// assumes that URL already has a query part.
			Intent intent = new Intent(this, EventActivity.class);
			intent.putExtra("fromId", 1);
			if (CommonUtils.getString2("loginToken", null) == null) {
				intent.putExtra("url", AppConstants.sBbsUrl);
			} else {
				intent.putExtra("url", AppConstants.sBbsUrl
						+ "&loginToken="
						+ CommonUtils.getString2("loginToken", "") + "&secId="
						+ CommonUtils.getDeviceId2(this));
			}
			startActivity(intent);
			finish();
			break;
		case R.id.rlShareProfit:
			// Share-profit is gated on the stored "token" value; when it is absent, the user is
			// sent to LoginActivity with fromId 16, and this screen still finishes.
			if (CommonUtils.getString2("token", null) == null) {
				intent = new Intent(this, LoginActivity.class);
				intent.putExtra("fromId", 16);
				startActivity(intent);
			} else {
				// No url extra is passed, so RenrenZhuanHtmlActivity builds its own URL from
				// sPyramidUrl.
				intent = new Intent(this, RenrenZhuanHtmlActivity.class);
				// fromId 6 matters when that page is left: its goBack sends every fromId other
				// than 7, 8 and 15 back to FindActivity.
				intent.putExtra("fromId", 6);
				startActivity(intent);
			}
			finish();
			break;
		case R.id.rlActivity:
			intent = new Intent(this, SalesPromotionActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.llMainPage:
			intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.llFinancialProducts:
			intent = new Intent(this, FinancialPproductsActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.llMyAccount:
			intent = new Intent(this, InvestorActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.llMore:
			intent = new Intent(this, MoreActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * The fields below are set by ViewUtils.inject in onCreate, so they are null before that call.
	 */
	@ViewInject(R.id.ivAccount)
	private ImageView accountIcon;// 我的账户图标
	@ViewInject(R.id.tvAccount)
	private TextView accountText;// 我的账户文字
	@ViewInject(R.id.ivMore)
	private ImageView moreIcon;// 更多图标
	@ViewInject(R.id.tvMore)
	private TextView moreText;// 更多文字

	@ViewInject(R.id.rlBbs)
	private RelativeLayout bbsLayout;// 论坛layout
	/**
	 * These views are package-visible so FindDataCallback can write the fetched forum title and
	 * unread count into them.
	 */
	@ViewInject(R.id.tvBbsContent)
	TextView bbsContent;
	@ViewInject(R.id.tvBbsCount)
	TextView bbsCount;
	@ViewInject(R.id.rlShareProfit)
	private RelativeLayout shareProfitLayout;// 分享赚钱layout
	@ViewInject(R.id.tvShareProfitContent)
	TextView shareProfitContent;
	@ViewInject(R.id.rlActivity)
	private RelativeLayout activityLayout;// 活动layout
	@ViewInject(R.id.tvActivityContent)
	TextView activityContent;

	@ViewInject(R.id.ivHome)
	private ImageView homeIcon;// 首页图标
	@ViewInject(R.id.tvHome)
	private TextView homeText;// 首页文字
	@ViewInject(R.id.ivFinancialProducts)
	private ImageView financialIcon;// 理财产品图标
	@ViewInject(R.id.tvFinancialProducts)
	private TextView financialText;// 理财产品文字
	@ViewInject(R.id.ivFind)
	private ImageView findIcon;// 发现图标
	@ViewInject(R.id.tvFind)
	private TextView findText;// 发现文字

	/**
	 * 当前Activity被创建时调用
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find);
		// Injection must run after setContentView, because it looks up the annotated ids in the
		// inflated layout, and before highlightFindTab, which uses the injected views.
		ViewUtils.inject(this);
		highlightFindTab();
		// Without a network, no dialog is shown and no request is sent, so the content views keep
		// their layout values.
		if (isNetworkAvailable(this)) {
			showLoadingDialog(R.string.loading);
			loadFindData();
		}
	}

	/**
	 * 返回键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back never leaves the screen directly; it asks through the exit dialog and consumes
			// the key.
			showExitDialog(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 点亮"发现"选项卡
	 */
	private void highlightFindTab() {
		// The selected tab gets the find_select icon and blue text, and the other four tabs are
		// reset to their plain icons and gray2, so only this tab looks active.
		findIcon.setImageDrawable(getResources().getDrawable(
				R.drawable.find_select));
		findText.setTextColor(getResources().getColor(R.color.blue));
		homeIcon.setImageDrawable(getResources().getDrawable(
				R.drawable.home_page));
		homeText.setTextColor(getResources().getColor(R.color.gray2));
		financialIcon.setImageDrawable(getResources().getDrawable(
				R.drawable.financial_products));
		financialText.setTextColor(getResources().getColor(R.color.gray2));
		accountIcon.setImageDrawable(getResources().getDrawable(
				R.drawable.my_account));
		accountText.setTextColor(getResources().getColor(R.color.gray2));
		moreIcon.setImageDrawable(getResources().getDrawable(R.drawable.more));
		moreText.setTextColor(getResources().getColor(R.color.gray2));
	}

	/*
	 * 获取发现页数据
	 */
	private void loadFindData() {
		HttpUtils httpUtils = new HttpUtils();
		if (AppConstants.sCookieStore == null) {
			AppConstants.sCookieStore = new BasicCookieStore();
		}
		httpUtils.configCookieStore(AppConstants.sCookieStore);
		JSONObject jsonObject = new JSONObject();
		try {
			// Only the platform field is sent; FindDataCallback handles the response
			// asynchronously and closes the dialog.
			jsonObject.put("plat", "android");
			final RequestParams configRequestParams = CommonUtils
					.buildRequestParams(jsonObject, this);
			httpUtils.send(HttpMethod.POST, "https://rest.invest.example/discovery/index",
					configRequestParams, new FindDataCallback(this));
		} catch (Exception e) {
			// If building or sending the request throws, no callback runs, so the dialog is closed
			// here instead.
			dismissLoading();
			e.printStackTrace();
		}
	}

	/**
	 * 显示对话框
	 */
	public void showLoadingDialog(int msgId) {
		try {
			// Each call creates a new dialog in the inherited helper field, replacing whatever
			// helper held before.
			helper = LoadingDialog.createLoadingDialog(this);
			helper.setTitle(null);
			helper.setHintText(getResources().getString(msgId));
			// The dialog is not cancelable, so back does not close it by itself;
			// FindBackKeyListener handles back instead.
			helper.setCancelable(false);
			helper.setOnKeyListener(new FindBackKeyListener(this));
			if (!this.isFinishing())
				helper.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 对话框消失
	 */
	public void dismissLoading() {
		try {
			if (helper != null) {
				// Setting helper to null makes repeated calls, such as the callback's several
				// dismissLoading calls, do nothing after the first.
				helper.dismiss();
				helper = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
