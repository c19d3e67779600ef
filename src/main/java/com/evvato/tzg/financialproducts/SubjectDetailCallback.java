/*
 * Parses the subject-detail response into a new SettingsData held in the static
 * SubjectDetailActivity.subjectInfo. It then fills the activity's detail views from it: amounts,
 * invest progress, guarantee, headline rate, period and dates. Missing or JSON-null numeric fields
 * become "0" so the later parses work, while fields read with getInt or getString end the whole
 * parse if absent. Type 7 reads a rate range and calls loadInvestmentIncome. Other types call
 * loadBottomStatus once the views are filled.
 */
package com.evvato.tzg.financialproducts;

import static com.evvato.tzg.financialproducts.SubjectDetailActivity.subjectInfo;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;
import com.evvato.tzg.models.SettingsData;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;

import org.json.JSONObject;

/**
 * @category 订阅详细页面数据回调处理类
 * 
 */
class SubjectDetailCallback extends RequestCallBack<String> {
	final SubjectDetailActivity activity;

	SubjectDetailCallback(SubjectDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		// dismissLoading runs before anything else, on every outcome of this request.
		activity.dismissLoading();
		// A 401 sends the user to login. Other failures show a toast only for connect timeouts,
		// and are otherwise silent apart from the dismissal.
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
	public void onSuccess(ResponseInfo<String> responseInfo) {
		// The whole parse sits in one try: the first exception skips every later step, including
		// the assignment to AppConstants.sCurrentSubject.
		activity.dismissLoading();
		try {
			JSONObject obj = new JSONObject(responseInfo.result);
			if (obj.has("code")) {
				if (obj.getInt("code") == 0) {
					// org.json renders a JSON null as the text "null", so this skips a null data
					// object. A nonzero code goes to the toast below, and a missing code does
					// nothing.
					if (!obj.get("data").toString().equals("null")) {
						JSONObject jobj = obj.getJSONObject("data");
						JSONObject subject = null;
						// subjectInfo is replaced here, before any field is read, and
						// CountdownHandler and SubjectCountDownTimer read this same static field.
						// If a later step throws, the partly filled object stays in place.
						subjectInfo = new SettingsData();
						if (jobj.has("guaranteeName"))
							subjectInfo.setGuaranteeName(jobj
									.getString("guaranteeName"));
						// Each numeric field follows this pattern: absent or JSON null becomes
						// "0", so the parses below get "0" rather than a missing value.
						if (jobj.has("investmentIncome") && !jobj.get("investmentIncome").toString().equals("null"))
							subjectInfo.setInvestmentIncome(jobj
									.getString("investmentIncome"));
						else
							subjectInfo.setInvestmentIncome("0");
						// Without a usable subject object these setters are skipped and subject
						// stays null, which leaves the fields at whatever SettingsData starts
						// with.
						if (jobj.has("subject")
								&& !jobj.get("subject").toString()
										.equals("null")) {
							subject = jobj.getJSONObject("subject");
							subjectInfo.setSubjectId(subject.getInt("id"));
							subjectInfo.setProjectId(subject.getInt("iprojectId"));
							subjectInfo.setProjectName(subject.getString("projectName"));
							subjectInfo.setVcName(subject.getString("vcName"));
							subjectInfo.setType(subject.getInt("itype"));
							subjectInfo.setRepayModeStr(subject
									.getString("irepayModeStr"));
							// Total financing, discount and interest rate go through
							// CommonUtils.removeCommas. Actual financing, minimum and maximum
							// invest, delivery and reward rate are stored as received.
							if (subject.has("numTotalFinancing") && !subject.get("numTotalFinancing").toString().equals("null"))
								subjectInfo.setTotalFinancing(CommonUtils.removeCommas(subject.getString("numTotalFinancing")));
							else
								subjectInfo.setTotalFinancing("0");
							if (subject.has("numDiscount") && !subject.get("numDiscount") .toString().equals("null"))
								subjectInfo.setDiscount(CommonUtils.removeCommas(subject.getString("numDiscount")));
							else
								subjectInfo.setDiscount("0");
							if (subject.has("numActualFinancing") && !subject.get("numActualFinancing") .toString().equals("null"))
								subjectInfo.setActualFinancing(subject.getString("numActualFinancing"));
							else
								subjectInfo.setActualFinancing("0");
							if (subject.has("numMinInvest") && !subject.get("numMinInvest") .toString().equals("null"))
								subjectInfo.setMinInvest(subject.getString("numMinInvest"));
							else
								subjectInfo.setMinInvest("0");
							if (subject.has("numDelivery") && !subject.get("numDelivery") .toString().equals("null"))
								subjectInfo.setDelivery(subject.getString("numDelivery"));
							else
								subjectInfo.setDelivery("0");
							if (subject.has("numMaxInvest") && !subject.get("numMaxInvest") .toString().equals("null"))
								subjectInfo.setMaxInvest(subject.getString("numMaxInvest"));
							else
								subjectInfo.setMaxInvest("0");
							if (subject.has("numInterestRate") && !subject.get("numInterestRate") .toString().equals("null"))
								subjectInfo.setInterestRate(CommonUtils.removeCommas(subject.getString("numInterestRate")));
							else
								subjectInfo.setInterestRate("0");
							if (subject.has("numRewardRate") && !subject.get("numRewardRate") .toString().equals("null"))
								subjectInfo.setRewardRate(subject.getString("numRewardRate"));
							else
								subjectInfo.setRewardRate("0");
							if (subject.has("ivalueDateTypeStr"))
								subjectInfo.setValueDateType(subject
										.getString("ivalueDateTypeStr"));
							// The period is set only when present and not null; otherwise the
							// period view shows the SettingsData default followed by 天.
							if (subject.has("numPeriod")
									&& !subject.get("numPeriod").toString()
											.equals("null"))
								subjectInfo.setPeriod(subject.getInt("numPeriod"));
							// optLong gives 0 for a missing time, and a trailer of 0 keeps
							// CountdownHandler from starting a countdown. collectStart is the time
							// that countdown runs toward.
							subjectInfo.setTrailer(subject.optLong("dtTrailer"));
							subjectInfo.setTrailerStr(subject.optString("dtTrailerStr"));
							subjectInfo.setCollectStart(subject.optLong("dtCollectStart"));
							// Unlike its neighbours, this uses getString, so a missing
							// dtCollectStartStr throws and ends the whole parse, as a missing
							// istate does below.
							subjectInfo.setCollectStartStr(subject.getString("dtCollectStartStr"));
							subjectInfo.setCollectEnd(subject.optLong("dtCollectEnd"));
							subjectInfo.setCollectEndStr(subject.optString("dtCollectEndStr"));
							if (subject.has("dtActualCollectEnd") && !subject.get("dtActualCollectEnd").toString().equals("null")) {
								subjectInfo.setActualCollectEnd(subject.optLong("dtActualCollectEnd"));
							}
							if (subject.has("dtActualCollectEndStr") && !subject.get("dtActualCollectEndStr").toString().equals("null")) {
								subjectInfo.setActualCollectEndStr(subject.optString("dtActualCollectEndStr"));
							}
							subjectInfo.setState(subject.getInt("istate"));

							if (subject.has("remind") && !subject.get("remind").toString().equals("null")) {
								subjectInfo.setRemind(subject.optInt("remind"));
							}

							subjectInfo.setUseRed(subject.optInt("isUseRed"));
							subjectInfo.setUseInterestTicket(subject.optInt("iUseInterestTicket"));
						}

						// Type 7 subjects read a low/high rate range, shown in the headline below,
						// plus an extra rate, and then start loadInvestmentIncome.
						if(subjectInfo.getType() == 7) {
							subjectInfo.setRateLow(subject.optDouble("detailRateLow"));
							subjectInfo.setRateHigh(subject.optDouble("detailRateHigh"));
							subjectInfo.setExtraRate(subject.optDouble("extraInterestRate"));
							activity.loadInvestmentIncome();
						}
						double totalF = 0;
						try {
							// The total is shown in units of 万 (10,000): "1000000" gives 100. A
							// parse failure leaves 0.
							totalF = Double.parseDouble(subjectInfo.getTotalFinancing()) / 10000;
						}catch(Exception ex) {
							ex.printStackTrace();
						}
						// Any U+FFE5 character in formatCurrency's result is removed, so only the
						// unit suffix follows the number.
						activity.totalFinancingText.setText(CommonUtils.formatCurrency(AppConstants.MONEY_FORMAT.format(totalF)).replace("\uffe5", "") + "万");
						// Discount and minimum invest are parsed after dropping commas. A value
						// that still fails to parse throws and ends the whole success path.
						activity.profitText.setText(CommonUtils.formatCurrency(AppConstants.MONEY_FORMAT.format(Double.parseDouble(subjectInfo.getDiscount().replace(",", "")))).replace("\uffe5", "") + "元");
						activity.minInvestText.setText(CommonUtils.formatCurrency(AppConstants.MONEY_FORMAT.format(Double.parseDouble(subjectInfo.getMinInvest().replace(",", "")))).replace("\uffe5", "") + "元");

						// The remaining investable amount is total minus actual: 1000000 − 250000
						// = 750000. It is then formatted with MONEY_FORMAT and parsed back, so it
						// holds only what that format keeps.
						activity.maxInvestAmount = Double.parseDouble(subjectInfo.getTotalFinancing()) - Double.parseDouble(subjectInfo.getActualFinancing());
						activity.maxInvestAmount = Double.parseDouble(AppConstants.MONEY_FORMAT.format(activity.maxInvestAmount));

						// States 12 and 13 show 100% and hide the remaining-amount text, whatever
						// the amounts say.
						if (subjectInfo != null && (subjectInfo.getState() == 12 || subjectInfo.getState() == 13)) {
							activity.progressPercent = 100;
							activity.refreshProgress();
							String raiseText = "已投资 100%";
							SpannableStringBuilder raiseStyle = new SpannableStringBuilder(raiseText);
							// Characters 0 to 4 cover "已投资 " (three characters and a space) in
							// black; the percentage after them is red1.
							raiseStyle.setSpan(new ForegroundColorSpan(SubjectDetailActivity.appContext.getResources().getColor(R.color.black)), 0, 4,	Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							raiseStyle.setSpan(new ForegroundColorSpan(SubjectDetailActivity.appContext.getResources().getColor(R.color.red1)), 4, raiseText.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							activity.progressText.setText(raiseStyle);
							activity.progressText1.setVisibility(View.GONE);
						} else {
							// A missing or "0" total shows 0% instead of dividing.
							if (subjectInfo.getTotalFinancing() != null 	&& !subjectInfo.getTotalFinancing().equals("0")) {
								try {
									// The percent is floored and capped: 250000 / 1000000 gives
									// 25, 999999 / 1000000 gives 99 rather than 100, and an actual
									// above the total shows 100.
									double per = Double.parseDouble(subjectInfo.getActualFinancing()) / Double.parseDouble(subjectInfo.getTotalFinancing());
									activity.progressPercent = (int) Math.floor(per * 100);
									if(activity.progressPercent > 100) 
										activity.progressPercent = 100;
									if (activity.progressPercent < 100) {
										// Below 10000 the remainder is shown in 元. Otherwise it is
										// divided by 10000 and shown in 万元, so 750000 becomes 75.
										if (activity.maxInvestAmount < 10000) {
											String raiseText = "已投资 " + activity.progressPercent	+ "%";
											SpannableStringBuilder raiseStyle = new SpannableStringBuilder(raiseText);
											raiseStyle.setSpan(new ForegroundColorSpan(SubjectDetailActivity.appContext.getResources().getColor(R.color.black)), 0, 4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
											raiseStyle.setSpan(new ForegroundColorSpan(SubjectDetailActivity.appContext.getResources().getColor(R.color.red1)), 4, raiseText.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
											activity.progressText.setText(raiseStyle);
											String raiseText1 = "剩余可投  " + CommonUtils.formatCurrency(activity.maxInvestAmount).replace("\uffe5", "") + "元";
											SpannableStringBuilder raiseStyle1 = new SpannableStringBuilder(raiseText1);
											// The black span covers the first five characters, the
											// label 剩余可投 and one space. The amount and unit after
											// it are red1.
											raiseStyle1.setSpan(new ForegroundColorSpan(SubjectDetailActivity.appContext.getResources().getColor(R.color.black)), 0, 5,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
											raiseStyle1.setSpan(new ForegroundColorSpan(SubjectDetailActivity.appContext.getResources().getColor(R.color.red1)), 5, raiseText1.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
											activity.progressText1.setText(raiseStyle1);
										} else {
											double cmaxInvestAmount = activity.maxInvestAmount / 10000;
											String raiseText = "已投资 "	+ activity.progressPercent + "%";
											SpannableStringBuilder raiseStyle = new SpannableStringBuilder(raiseText);
											raiseStyle.setSpan(new ForegroundColorSpan(SubjectDetailActivity.appContext.getResources().getColor(R.color.black)), 0, 4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
											raiseStyle.setSpan(new ForegroundColorSpan(SubjectDetailActivity.appContext.getResources().getColor(R.color.red1)), 4, raiseText.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
											activity.progressText.setText(raiseStyle);
											String raiseText1 = "剩余可投  " + CommonUtils.formatCurrency(cmaxInvestAmount).replace("\uffe5",	"") + "万元";

											SpannableStringBuilder raiseStyle1 = new SpannableStringBuilder(raiseText1);
											raiseStyle1.setSpan(new ForegroundColorSpan(SubjectDetailActivity.appContext.getResources().getColor(R.color.black)), 0, 5,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
											raiseStyle1.setSpan(new ForegroundColorSpan(SubjectDetailActivity.appContext.getResources().getColor(R.color.red1)), 5, raiseText1.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
											activity.progressText1.setText(raiseStyle1);
										}
									} else {
										String raiseText = "已投资 100%";
										SpannableStringBuilder raiseStyle = new SpannableStringBuilder(raiseText);
										raiseStyle.setSpan(new ForegroundColorSpan(SubjectDetailActivity.appContext.getResources().getColor(R.color.black)), 0, 4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										raiseStyle.setSpan(new ForegroundColorSpan(SubjectDetailActivity.appContext.getResources().getColor(R.color.red1)), 4, raiseText.length(),	Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
										activity.progressText.setText(raiseStyle);
										activity.progressText1.setVisibility(View.GONE);
									}
									// refreshProgress runs once progressPercent and the texts are
									// set on either branch above.
									activity.refreshProgress();
								} catch (Exception ex) {
									// A parse failure in actual or total financing falls back to
									// 0%, with the remaining text hidden.
									ex.printStackTrace();
									activity.progressPercent = 0;
									activity.refreshProgress();
									String raiseText = "已投资 0%";
									SpannableStringBuilder raiseStyle = new SpannableStringBuilder(raiseText);
									raiseStyle.setSpan(new ForegroundColorSpan(SubjectDetailActivity.appContext.getResources().getColor(R.color.black)), 0, 4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									raiseStyle.setSpan(new ForegroundColorSpan(SubjectDetailActivity.appContext.getResources().getColor(R.color.red1)), 4, raiseText.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									activity.progressText.setText(raiseStyle);
									activity.progressText1.setVisibility(View.GONE);
								}
							} else {
								activity.progressPercent = 0;
								activity.refreshProgress();
								String raiseText = "已投资 0%";
								SpannableStringBuilder raiseStyle = new SpannableStringBuilder(raiseText);
								raiseStyle.setSpan(new ForegroundColorSpan(SubjectDetailActivity.appContext.getResources().getColor(R.color.black)), 0, 4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								raiseStyle.setSpan(new ForegroundColorSpan(SubjectDetailActivity.appContext.getResources().getColor(R.color.red1)), 4, raiseText.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								activity.progressText.setText(raiseStyle);
								activity.progressText1.setVisibility(View.GONE);
							}
						}
						// A JSON null guarantee name arrives as the text "null". That, like a
						// missing name, hides the guarantee text, its layout and divider4.
						if (subjectInfo.getGuaranteeName() == null
								|| subjectInfo.getGuaranteeName().equals(
										"null")) {
							activity.guaranteeText.setVisibility(View.GONE);
							activity.guaranteeLayout.setVisibility(View.GONE);
							activity.divider4.setVisibility(View.GONE);
						} else {
							activity.guaranteeText.setText(String.format(activity.getResources().getString(
									R.string.guarantee_string), subjectInfo.getGuaranteeName()));
							activity.divider5.setBackgroundColor(activity.getResources().getColor(R.color.gray8));
						}

						String rateStr = "";

						// The non-type-7 headline shows the interest rate in large white text with
						// a %, plus "+reward%" when the reward rate parses to above 0. For
						// example, reward "1.5" adds +1.5% in MONEY_FORMAT's form, while reward
						// "0" adds nothing.
						if(subjectInfo.getType() != 7) {
							rateStr = "<font color='#ffffff'><big><big><big><big><big>"
									+ AppConstants.MONEY_FORMAT
											.format(Double 
													.parseDouble(subjectInfo
															.getInterestRate()))
									+ "</big></big></big></big></big></font>"
									+ "<font color='#ffffff'><big><big>%</big></big></font>";

							double numRPRate = 0;
							try {
								if (subjectInfo.getRewardRate() != null
										&& !subjectInfo.getRewardRate().equals(
												"null")
										&& !subjectInfo.getRewardRate().equals(""))
									numRPRate = Double.parseDouble(subjectInfo
											.getRewardRate());
								} catch (Exception ex) {
									ex.printStackTrace();
								}

							if (numRPRate > 0)
								rateStr += "<font color='#ffffff'><big><big>+"
										+ AppConstants.MONEY_FORMAT
												.format(numRPRate)
										+ "%</big></big></font>";
						} else {
							// The type 7 headline shows the range as low%~high%, without the
							// reward rate.
							rateStr = "<font color='#ffffff'><big><big><big><big><big>"
									+ AppConstants.MONEY_FORMAT
											.format(subjectInfo.getRateLow())
									+ "</big></big></big></big></big></font>"
									+ "<font color='#ffffff'><big><big>%</big></big></font>"
									+ "<font color='#ffffff'><big><big><big><big><big>~</big></big></big></big></big></font>"
									+ "<font color='#ffffff'><big><big><big><big><big>"
									+ AppConstants.MONEY_FORMAT
											.format(subjectInfo.getRateHigh())
									+ "</big></big></big></big></big></font>"
									+ "<font color='#ffffff'><big><big>%</big></big></font>";
						}


						activity.annualisedRateText.setText(Html
								.fromHtml(rateStr));
						activity.paymentOptionsText.setText(subjectInfo
								.getRepayModeStr());
						activity.financialPeriodText.setText(subjectInfo
								.getPeriod() + "天");
						// A JSON null value-date type arrives as "null" and is shown as empty
						// text.
						if (subjectInfo.getValueDateType() != null
								&& subjectInfo.getValueDateType().equals("null"))
							subjectInfo.setValueDateType("");
						activity.valueDateText.setText(subjectInfo
								.getValueDateType());
						// Only the first ten characters of the collect end string are shown. A
						// shorter string, including the empty one optString gives for a missing
						// key, throws and skips every later step.
						activity.finishDateText.setText(subjectInfo.getCollectEndStr()
								.substring(0, 10));
						if (subjectInfo != null) {
							// Title, flag and gift visibility are refreshed from the new
							// subjectInfo before loadBottomStatus.
							activity.showSubjectTitle();
							activity.updateFlagIcon();
							activity.updateGiftVisibility();
							// Type 7 does not call loadBottomStatus here; InvestRangeCallback
							// calls it on every path.
							if(subjectInfo.getType() != 7) {
								activity.loadBottomStatus();
							}
						}
						AppConstants.sCurrentSubject = subjectInfo;
					}
				} else {
					// A nonzero code toasts the server's msg. The views are left unchanged.
					activity.showToast(obj.getString("msg"));
				}
			}
		} catch (Exception e) {
			// dismissLoading was already called at the start of onSuccess, so this path calls it
			// twice.
			activity.dismissLoading();
			e.printStackTrace();
		}
	}
}
