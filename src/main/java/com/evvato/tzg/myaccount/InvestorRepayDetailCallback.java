/*
 * Shows or hides the experience-income banner on the repayment detail screen from a server
 * response. The type given at construction picks the target: 1 uses the awaiting-repayment layout
 * and willPay, and any other value uses the received layout and payed. The banner becomes visible
 * only when that amount is positive and repayrecord has a rowCount above zero. Every other outcome
 * that is handled hides it, and a 401 failure also sends the user to login.
 */
package com.evvato.tzg.myaccount;

import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.evvato.tzg.R;
import com.evvato.tzg.utils.AppConstants;

import org.json.JSONObject;

class InvestorRepayDetailCallback extends RequestCallBack<String> {
	final InvestorRepayDetailActivity activity;
	final int type;

	InvestorRepayDetailCallback(InvestorRepayDetailActivity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		if (type == 1) {
			activity.waitRepayExperienceLayout.setVisibility(View.GONE);
		} else {
			activity.receivedExperienceLayout.setVisibility(View.GONE);
		}
		// The banner is hidden before this check, so a failed request never leaves it showing.
		if (error.getExceptionCode() == 401) {
			activity.goToLogin();
		} else {
			if (msg != null && msg.contains("ConnectTimeoutException")) {
				activity.showCustomToast(activity.getResources().getString(
						R.string.net_ungelivable_tip));
			}
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> result) {
		try {
			JSONObject jsonObj = new JSONObject(result.result);
			// A response without a code key changes nothing, and the banner keeps its current
			// visibility.
			if (jsonObj.has("code")) {
				if (jsonObj.getInt("code") == 0) {
					// A data key that is missing or JSON null hides the banner in the else branch
					// below.
					if (jsonObj.has("data") && !jsonObj.get("data").toString().equals("null")) {
						JSONObject dataObj = jsonObj.getJSONObject("data");
						double willPay = 0;
						double payed = 0;

						try {
							// optDouble returns NaN for a missing or non-numeric value instead of
							// throwing. NaN > 0 is false, so the banner stays hidden.
							willPay = dataObj.optDouble("willPay");
						} catch (Exception e) {}

						try {
							payed =  dataObj.optDouble("payed");
						} catch (Exception e) {}

						if (type == 1) {
							if (willPay > 0) {
								activity.waitRepayExperienceLayout.setVisibility(View.VISIBLE);
								// The amount is formatted with AppConstants.MONEY_FORMAT and
								// inserted into the experience_income_string template.
								activity.waitRepayExperienceText.setText(String.format(
										activity.getResources().getString(
												R.string.experience_income_string),
												AppConstants.MONEY_FORMAT.format(willPay)));
							} else {
								activity.waitRepayExperienceLayout.setVisibility(View.GONE);
							}
						} else {
							if (payed > 0) {
								activity.receivedExperienceLayout.setVisibility(View.VISIBLE);
								activity.receivedExperienceText.setText(String.format(
										activity.getResources().getString(
												R.string.experience_income_string),
												AppConstants.MONEY_FORMAT.format(payed)));
							} else {
								activity.receivedExperienceLayout.setVisibility(View.GONE);
							}
						}

						// This can override the visibility just set. A positive amount still hides
						// the banner when repayrecord is absent or its rowCount is zero or
						// missing, since optInt gives 0.
						JSONObject jsonObject = dataObj.optJSONObject("repayrecord");
						if (jsonObject == null)
						{
							if (type == 1) {
								activity.waitRepayExperienceLayout.setVisibility(View.GONE);
							} else {
								activity.receivedExperienceLayout.setVisibility(View.GONE);
							}
						}
						else
						{
							int count = jsonObject.optInt("rowCount");
							if (count <= 0) {
								if (type == 1) {
									activity.waitRepayExperienceLayout.setVisibility(View.GONE);
								} else {
									activity.receivedExperienceLayout.setVisibility(View.GONE);
								}
							}
						}
					}
					else {
						if (type == 1) {
							activity.waitRepayExperienceLayout.setVisibility(View.GONE);
						} else {
							activity.receivedExperienceLayout.setVisibility(View.GONE);
						}
					}
				} else {
					if (type == 1) {
						activity.waitRepayExperienceLayout.setVisibility(View.GONE);
					} else {
						activity.receivedExperienceLayout.setVisibility(View.GONE);
					}
					// The banner is hidden before the server message is toasted. A missing msg
					// throws, and the catch below hides the banner again.
					activity.showToast(jsonObj.getString("msg"));
				}
			}
		} catch (Exception e) {
			if (type == 1) {
				activity.waitRepayExperienceLayout.setVisibility(View.GONE);
			} else {
				activity.receivedExperienceLayout.setVisibility(View.GONE);
			}
			e.printStackTrace();
		}
	}
}
