/*
 * Shows the investor's reward summary: on creation it requests the reward totals from the server
 * while a non-cancelable loading dialog is open, and hands the response to a callback built with
 * this activity. Taps on the two rows open their record screens, and back, from the screen or from
 * the dialog, starts InvestorActivity; each navigation finishes this activity.
 */
package com.evvato.tzg.myaccount;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvato.tzg.BaseActivity;
import com.evvato.tzg.R;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;
import com.evvato.tzg.utils.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONObject;

public class RewardRecordActivity extends BaseActivity implements DialogInterface.OnKeyListener {
	/**
	 * Injected by ViewUtils.inject; no method in this class writes them.
	 */
	@ViewInject(R.id.tvRedAmount)
	TextView redAmountText;
	@ViewInject(R.id.tvRaisedRatesAmount)
	TextView raisedRatesAmountText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reward_record);
		ViewUtils.inject(this);
		// Without network neither the dialog nor the request starts, so the amounts keep their
		// layout values.
		if (isNetworkAvailable(this)) {
			showProgress(R.string.loading);
			loadRewardData();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and replaced by an explicit start of InvestorActivity; other keys keep
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void goBack() {
		startActivity(new Intent(this, InvestorActivity.class));
		finish();
	}

	@OnClick({ R.id.ivBack, R.id.rlRed, R.id.rlRaisedRates })
	private void clickEvent(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			goBack();
			break;
		case R.id.rlRed:
			// An analytics event is logged before the red-envelope records open; the rate-coupon
			// row logs none.
			MobclickAgent.onEvent(this, "AccountRedEnvelope");
			startActivity(new Intent(this, RedRecordActivity.class));
			finish();
			break;
		case R.id.rlRaisedRates:
			startActivity(new Intent(this, InterestRateCouponActivity.class));
			finish();
			break;
		}
	}

	private void loadRewardData() {
		HttpUtils client = new HttpUtils();
		if (AppConstants.sCookieStore == null) {
			AppConstants.sCookieStore = new BasicCookieStore();
		}
		client.configCookieStore(AppConstants.sCookieStore);
		JSONObject obj = new JSONObject();
		try {
			// The body object is empty.
			RequestParams params = CommonUtils.buildRequestParams(obj, this);
			client.send(HttpRequest.HttpMethod.POST,
					"https://api.finance.example/credit/investor/asset/red/redAndTicket",
					params, new RewardSummaryCallback(this));
		} catch (Exception e) {
			// Closes the dialog, because no callback runs when sending throws.
			dismissLoading();
			e.printStackTrace();
		}
	}

	public void showProgress(int text) {
		try {
			helper = LoadingDialog.createLoadingDialog(this);
			helper.setCancelable(false);
			helper.setTitle(null);
			helper.setHintText(null);
			helper.setOnKeyListener(this);
			if (!isFinishing())
				helper.show();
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

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Only ACTION_DOWN of back leaves the screen; returning true consumes every key the dialog
		// gets.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
			goBack();
		return true;
	}

}
