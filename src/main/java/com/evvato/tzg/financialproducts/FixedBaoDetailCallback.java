/*
 * Parses the product-detail reply into the activity's views, progress fields and invest limit,
 * then asks the activity to load the bottom invest status. A failed request always dismisses
 * loading. A 401 goes to login, a timeout message shows a toast, and other failures show nothing.
 * A non-zero code shows the server's msg. A JSON error is only logged.
 */
package com.evvato.tzg.financialproducts;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;
import com.evvato.tzg.models.FixedBaoInfo;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;

import org.json.JSONObject;

/**
 * Handles the product-detail response. It builds a fresh FixedBaoInfo, fills the screen's views
 * from it and publishes it as AppConstants.sFixedBaoInfo.
 */
class FixedBaoDetailCallback extends RequestCallBack<String> {
	
	final FixedBaoDetailActivity activity;
	
	FixedBaoDetailCallback(FixedBaoDetailActivity a) {
		super();
		this.activity = a;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		activity.dismissLoading();
		// Only a 401 leads to login, and only a message containing ConnectTimeoutException shows a
		// toast; any other failure shows nothing to the user.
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
		// Stays 0 if the total can't be parsed, so the total line then shows the formatted zero
		// with the 万元 suffix.
		double totalAmount = 0;
		activity.dismissLoading();
		try {
			JSONObject json = new JSONObject(responseInfo.result);
			// A reply without "code" changes nothing beyond the loading dialog already being
			// dismissed.
			if (json.has("code")) {
				if (json.getInt("code") == 0) {
					JSONObject data = json.optJSONObject("data");
					// Without "data" no view changes and the activity keeps whatever fixedBaoInfo
					// it had before.
					if (data != null) {
						activity.fixedBaoInfo = new FixedBaoInfo();
						activity.fixedBaoInfo.setLockTime(data.optString("lockTime"));
						activity.fixedBaoInfo.setJoinTime(data.optString("joinTime"));
						activity.fixedBaoInfo.setInvestCount(data.optString("investCount"));
						activity.fixedBaoInfo.setOutLockTime(data.optString("outLockTime"));
						activity.fixedBaoInfo.setInvestmentIncome(data.optString("investmentIncome"));
						// These views come from top-level data fields and are set before the
						// nested project is read, so they update even when fixedbaoproject is
						// absent.
						activity.beginInterestText.setText(activity.fixedBaoInfo.getLockTime());
						activity.endInterestText.setText(activity.fixedBaoInfo.getOutLockTime());
						activity.time2Text.setText(activity.fixedBaoInfo.getInvestmentIncome());
						activity.time3Text.setText(activity.fixedBaoInfo.getLockTime());
						activity.time4Text.setText(activity.fixedBaoInfo.getOutLockTime());
						// Grey labels wrap the invest count in red; for investCount "12" the text
						// reads 今日已有 in grey, 12 in red and 人次加入 in grey.
						String joinStr = "<font color='#999999'>"
								+ "今日已有" + "</font>"
								+ "<font color='#ff524c'>" + activity.fixedBaoInfo.getInvestCount() + "</font>"
								+ "<font color='#999999'>" + "人次加入" + "</font>";
						activity.joinCountText.setText(Html.fromHtml(joinStr));
						JSONObject object = data.optJSONObject("fixedbaoproject");
						// When the project object is missing, none of these fields are set on the
						// new object, yet the code below still reads them.
						if (object != null) {
							activity.fixedBaoInfo.setId(object.optInt("id"));
							activity.fixedBaoInfo.setName(object.optString("vcName"));
							activity.fixedBaoInfo.setInterestRate(object.optString("numIntetrestRate"));
							activity.fixedBaoInfo.setManageRate(object.optString("numManageRate"));
							activity.fixedBaoInfo.setServiceRate(object.optString("numServiceRate"));
							activity.fixedBaoInfo.setMinAmount(object.optString("numMinAmount"));
							activity.fixedBaoInfo.setIncreaseAmount(object.optString("numIncrease"));
							activity.fixedBaoInfo.setState(object.optInt("istate"));
							activity.fixedBaoInfo.setProjectState(object.optInt("iProjectState"));
							activity.fixedBaoInfo.setPeriod(object.optInt("numPeriod"));
							activity.fixedBaoInfo.setTotal(object.optString("numTotal"));
							activity.fixedBaoInfo.setSales(object.optString("numSales"));
							activity.fixedBaoInfo.setSum(object.optString("numSum"));
							activity.fixedBaoInfo.setSumSales(object.optString("numSumSales"));
							activity.fixedBaoInfo.setRepayMode(object.optInt("iRepayMode"));
							activity.fixedBaoInfo.setPercent(object.optInt("percent"));
							activity.fixedBaoInfo.setRestAmount(object.optString("restNumSales"));
						}
						activity.projectNameText.setText(activity.fixedBaoInfo.getName());
						// Publishing happens here, before the total, progress and amount
						// formatting, so a failure in those steps still leaves the new object
						// shared.
						AppConstants.sFixedBaoInfo = activity.fixedBaoInfo;
						try {
							// The total is divided by 10,000 for display in 万元; for example
							// "2500000" gives 250.0.
							totalAmount = Double.parseDouble(activity.fixedBaoInfo.getTotal()) / 10000;
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Repay mode 1 and 2 map to two string resources; any other mode leaves
						// repayFateText as it was.
						if (AppConstants.sFixedBaoInfo.getRepayMode() == 1) {
							activity.repayFateText.setText(activity.getResources().getString(R.string.repaymode1));
						} else if (AppConstants.sFixedBaoInfo.getRepayMode() == 2) {
							activity.repayFateText.setText(activity.getResources().getString(R.string.repaymode3));
						}
						// The currency symbol from formatCurrency is stripped and 万元 appended.
						activity.totalFinancingText.setText(CommonUtils.formatCurrency(totalAmount).replace("￥", "") + "万元");
						try {
							// Parsed, then round-tripped through MONEY_FORMAT to round to that
							// format's precision. If the first parse fails, the previous
							// maxInvestAmount stays; if only the second fails, the unrounded value
							// stays.
							activity.maxInvestAmount = Double.parseDouble(activity.fixedBaoInfo.getRestAmount());
							activity.maxInvestAmount = Double.parseDouble(AppConstants.MONEY_FORMAT.format(activity.maxInvestAmount));
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							activity.currentProgress = activity.fixedBaoInfo.getPercent();
							// Clamped only at the top; a negative percent passes through
							// unchanged.
							if (activity.currentProgress > 100) {
								activity.currentProgress = 100;
							}
							// The three-character label stays black and the rest turns red; a
							// percent of 45 gives 已售出45% with 45% in red.
							String percent = "已售出" + activity.currentProgress + "%";
							SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(percent);
							spannableStringBuilder.setSpan(
									new ForegroundColorSpan(FixedBaoDetailActivity.activityContext.getResources()
											.getColor(R.color.black)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							spannableStringBuilder.setSpan(
									new ForegroundColorSpan(FixedBaoDetailActivity.activityContext.getResources()
											.getColor(R.color.red1)), 3, percent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							activity.progressText.setText(spannableStringBuilder);
							// Below 10,000 the remainder is shown in 元; otherwise it is divided by
							// 10,000 and shown in 万元, so 35000 becomes 3.5 before formatting. In
							// both cases the four-character label is black and the amount red.
							if (activity.maxInvestAmount < 10000) {
								String amountStr2 = "剩余金额"
										+ CommonUtils.formatCurrency(activity.maxInvestAmount).replace("￥", "") + "元";
								SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder(amountStr2);
								spannableStringBuilder2.setSpan(
										new ForegroundColorSpan(FixedBaoDetailActivity.activityContext.getResources()
												.getColor(R.color.black)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								spannableStringBuilder2.setSpan(
										new ForegroundColorSpan(FixedBaoDetailActivity.activityContext.getResources()
												.getColor(R.color.red1)), 4, amountStr2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								activity.progressText1.setText(spannableStringBuilder2);
							} else {
								double v = activity.maxInvestAmount;
								v = v / 10000;
								String amountStr2 = "剩余金额"
										+ CommonUtils.formatCurrency(v).replace("￥", "") + "万元";
								SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder(amountStr2);
								spannableStringBuilder2.setSpan(
										new ForegroundColorSpan(FixedBaoDetailActivity.activityContext.getResources()
												.getColor(R.color.black)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								spannableStringBuilder2.setSpan(
										new ForegroundColorSpan(FixedBaoDetailActivity.activityContext.getResources()
												.getColor(R.color.red1)), 4, amountStr2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								activity.progressText1.setText(spannableStringBuilder2);
							}
							// Called once currentProgress holds its final value, both here and in
							// the catch branch.
							activity.resetProgress();
						} catch (Exception e) {
							// Any failure above forces progress to 0 and shows 0%; the
							// remaining-amount line keeps whatever it showed before.
							e.printStackTrace();
							activity.currentProgress = 0;
							activity.resetProgress();
							String percent = "已售出" + 0 + "%";
							SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(percent);
							spannableStringBuilder.setSpan(
									new ForegroundColorSpan(FixedBaoDetailActivity.activityContext.getResources()
											.getColor(R.color.black)), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							spannableStringBuilder.setSpan(
									new ForegroundColorSpan(FixedBaoDetailActivity.activityContext.getResources()
											.getColor(R.color.red1)), 3, percent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							activity.progressText.setText(spannableStringBuilder);
						}
						// Five nested big tags enlarge the rate number, while the trailing % gets
						// only two.
						String rateStr = "<font color='#ffffff'><big><big><big><big><big>";
						try {
							rateStr += AppConstants.MONEY_FORMAT.format(Double.parseDouble(activity.fixedBaoInfo.getInterestRate()));
						} catch (Exception e2) {
							// An unparsable rate is inserted as the raw string.
							rateStr += activity.fixedBaoInfo.getInterestRate();
						}
						rateStr += "</big></big></big></big></big></font>"
								+ "<font color='#ffffff'><big><big>%</big></big></font>";
						activity.annualRateText.setText(Html.fromHtml(rateStr));
						activity.financialPeriodText.setText(activity.fixedBaoInfo.getPeriod() + "天");
						try {
							// Commas are stripped from the minimum amount before parsing but not
							// from the increase amount, so an increase value containing commas
							// takes the raw-text fallback.
							FixedBaoDetailActivity.originInvestNumView.setText(AppConstants.MONEY_FORMAT.format(Double
									.parseDouble(activity.fixedBaoInfo.getMinAmount().replace(",", "")))
									.replace("￥", "") + "元");
						} catch (Exception e) {
							FixedBaoDetailActivity.originInvestNumView.setText(activity.fixedBaoInfo.getMinAmount()
									+ "元");
						}
						try {
							FixedBaoDetailActivity.increaseNumView.setText(AppConstants.MONEY_FORMAT.format(Double
									.parseDouble(activity.fixedBaoInfo.getIncreaseAmount()))
									.replace("￥", "") + "元");
						} catch (Exception e) {
							FixedBaoDetailActivity.increaseNumView.setText(activity.fixedBaoInfo.getIncreaseAmount()
									+ "元");
						}
						// loadBottomStatus runs last, after every field and view above has been
						// set.
						if (activity.fixedBaoInfo != null) {
							activity.loadBottomStatus();
						}
					}
				} else {
					// A non-zero code shows the server's msg and leaves every view unchanged.
					activity.showToast(json.getString("msg"));
				}
			}
		} catch (Exception e) {
			// Loading was already dismissed at the start of onSuccess; this repeats it.
			activity.dismissLoading();
			e.printStackTrace();
		}
	}

}
