/*
 * Handles the invest-status reply for the detail screen by writing FixedBaoDetailActivity's static
 * fields and views. It stores the project status and default amount, and shows the invest button
 * enabled or greyed with the server's tip as its label. For status 2 it also reveals and prefills
 * the amount input and profit calculator and resizes the scroll view. Neither failure nor success
 * dismisses the loading dialog here.
 */
package com.evvato.tzg.financialproducts;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.DensityUtil;

import org.json.JSONObject;

class FixedBaoStatusCallback extends RequestCallBack<String> {
	
	final FixedBaoDetailActivity activity;
	
	FixedBaoStatusCallback(FixedBaoDetailActivity a) {
		super();
		this.activity = a;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		if (error.getExceptionCode() == 401) {
			activity.goToLogin();
		} else {
			if (msg != null && msg.contains("ConnectTimeoutException")) {
				activity.showCustomToast(activity.getResources().getString(R.string.net_ungelivable_tip));
			}
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		try {
			JSONObject json = new JSONObject(responseInfo.result);
			if (json.has("code")) {
				if (json.getInt("code") == 0) {
					JSONObject dataObject = json.getJSONObject("data");
					// getInt, getBoolean and getString throw on a missing key, and the outer catch
					// only logs. The rest of the update is then skipped, although investStatus may
					// already be stored.
					FixedBaoDetailActivity.investStatus = dataObject.getInt("projectStatus");
					boolean status = dataObject.getBoolean("status");
					String tip = dataObject.getString("msg");
					// If the key is absent, defaultAmountText keeps its earlier static value. A
					// JSON null arrives as the text "null" and becomes "0", and commas are
					// stripped, so "1,500" becomes "1500".
					if (dataObject.has("defaultInvestAmt")) {
						FixedBaoDetailActivity.defaultAmountText = dataObject.getString("defaultInvestAmt");
						if (FixedBaoDetailActivity.defaultAmountText != null) {
							if (FixedBaoDetailActivity.defaultAmountText.equals("null")) {
								FixedBaoDetailActivity.defaultAmountText = "0";
							}
							FixedBaoDetailActivity.defaultAmountText = FixedBaoDetailActivity.defaultAmountText.replace(",", "");
						}
					}
					FixedBaoDetailActivity.investButton.setVisibility(View.VISIBLE);
					// The server's status flag alone decides whether the button is clickable and
					// which background it gets.
					if (status) {
						FixedBaoDetailActivity.investButton.setEnabled(true);
						FixedBaoDetailActivity.investButton.setBackgroundDrawable(FixedBaoDetailActivity.activityContext.getResources().getDrawable(R.drawable.corners));
					} else {
						FixedBaoDetailActivity.investButton.setEnabled(false);
						FixedBaoDetailActivity.investButton.setBackgroundDrawable(FixedBaoDetailActivity.activityContext.getResources().getDrawable(R.drawable.corners_gray));
					}
					FixedBaoDetailActivity.investButton.setText(tip);
					// Only status 2 prefills and shows the input and calculator; other statuses
					// don't hide them here.
					if (FixedBaoDetailActivity.investStatus == 2) {
						try {
							if (!TextUtils.isEmpty(FixedBaoDetailActivity.defaultAmountText)) {
								double temp = Double.parseDouble(FixedBaoDetailActivity.defaultAmountText);
								// A zero default shows an empty field rather than 0.
								if (temp == 0) {
									FixedBaoDetailActivity.investAmountInput.setText("");
								} else {
									FixedBaoDetailActivity.investAmountInput.setText(
											AppConstants.MONEY_FORMAT.format(temp));
								}
							} else {
								FixedBaoDetailActivity.investAmountInput.setText("");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						FixedBaoDetailActivity.investAmountInput.setVisibility(View.VISIBLE);
						FixedBaoDetailActivity.calculatorProfitLayout.setVisibility(View.VISIBLE);
						RelativeLayout.LayoutParams investParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						// Top margin 50dp and bottom 97dp. The new params carry no layout rules,
						// so any rules the scroll view had before are replaced.
						investParams.setMargins(0, DensityUtil.dpToPx(50.0F), 0, DensityUtil.dpToPx(97.0F));
						FixedBaoDetailActivity.scrollView.setLayoutParams(investParams);
					}
				} else {
					activity.showToast(json.getString("msg"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
