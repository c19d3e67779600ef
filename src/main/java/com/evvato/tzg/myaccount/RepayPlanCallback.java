/*
 * Fills one of the two repayment lists of ExperienceRepayPlanActivity from a paged server reply;
 * planType 1 selects the wait list and its views, and any other value selects the repaid list.
 * Each reply sets the interest total and stores the paging numbers. It then turns every row into
 * an InvestRecord3, appends it to the activity's flat record list and to a per-month group keyed
 * by monthFormat, and calls showRepayList. Missing data, a missing repayrecord object, a failure
 * or a parse error show the matching no-data layout instead. Nothing here clears the activity's
 * lists, so records build up across calls.
 */
package com.evvato.tzg.myaccount;

import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;
import com.evvato.tzg.models.InvestRecord3;
import com.evvato.tzg.utils.AppConstants;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

class RepayPlanCallback extends RequestCallBack<String> {
	final ExperienceRepayPlanActivity activity;
	/**
	 * Decides which set of activity fields and views every branch below uses: 1 means the wait
	 * set, and any other value the repaid set.
	 */
	final int planType;

	RepayPlanCallback(ExperienceRepayPlanActivity activity, int planType) {
		super();
		this.activity = activity;
		this.planType = planType;
	}

	@Override
	public void onFailure(HttpException exception, String msg) {
		// On failure the selected list is swapped for its no-data layout and finishRefreshDelayed
		// is called on it, before the 401 and timeout handling.
		if (planType == 1) {
			activity.waitNoDataLayout.setVisibility(View.VISIBLE);
			activity.waitListView.setVisibility(View.GONE);
			activity.finishRefreshDelayed(activity.waitListView);
		} else {
			activity.repaidNoDataLayout.setVisibility(View.VISIBLE);
			activity.repaidListView.setVisibility(View.GONE);
			activity.finishRefreshDelayed(activity.repaidListView);
		}
		
		activity.dismissLoading();
		if (exception.getExceptionCode() == 401) {
			activity.goToLogin();
		} else if (msg != null && msg.contains("ConnectTimeoutException")) {
			activity.showCustomToast(activity.getResources().getString(
					R.string.net_ungelivable_tip));
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		// The refresh is finished first on every reply, including a reply that later fails to
		// parse.
		if (planType == 1) {
			activity.finishRefreshDelayed(activity.waitListView);
		} else {
			activity.finishRefreshDelayed(activity.repaidListView);
		}
		activity.dismissLoading();
		try {
			JSONObject json = new JSONObject(responseInfo.result);
			if (json.has("code")) {
				if (json.getInt("code") == 0) {
					// data counts as absent both when the key is missing and when it holds JSON
					// null, whose toString is "null".
					if (!json.has("data") || json.get("data").toString().equals("null")) {
						if (planType == 1) {
							activity.waitNoDataLayout.setVisibility(View.VISIBLE);
							activity.waitListView.setVisibility(View.GONE);
							activity.finishRefreshDelayed(activity.waitListView);
						} else {
							activity.repaidNoDataLayout.setVisibility(View.VISIBLE);
							activity.repaidListView.setVisibility(View.GONE);
							activity.finishRefreshDelayed(activity.repaidListView);
						}
						return;
					}
					JSONObject detailsJSON = json.getJSONObject("data");
					double planInterest = 0;
					// optDouble already returns the default 0 for a missing value. Only the total
					// that matches planType is shown, formatted with MONEY_FORMAT and followed by
					// the 元 suffix.
					try {
						planInterest = detailsJSON.optDouble("willPay", 0);
					} catch (Exception e) {
					}
					double repaidInterest = 0;
					try {
						repaidInterest = detailsJSON.optDouble("payed", 0);
					} catch (Exception e) {
					}
					
					if (planType == 1) {
						activity.interest.setText(AppConstants.MONEY_FORMAT.format(planInterest)+"元");
					} else {
						activity.receivedInterest.setText(AppConstants.MONEY_FORMAT.format(repaidInterest)+"元");
					}
					
					JSONObject repayRecordsJSON = detailsJSON
							.optJSONObject("repayrecord");
					if (repayRecordsJSON == null) {
						if (planType == 1) {
							activity.waitNoDataLayout.setVisibility(View.VISIBLE);
							activity.waitListView.setVisibility(View.GONE);
							activity.finishRefreshDelayed(activity.waitListView);
						} else {
							activity.repaidNoDataLayout.setVisibility(View.VISIBLE);
							activity.repaidListView.setVisibility(View.GONE);
							activity.finishRefreshDelayed(activity.repaidListView);
						}
						
					} else {
						// optInt gives 0 when rowCount is missing, which skips the row loop.
						// pageSize and curPageNum use getInt and throw when missing, which ends in
						// the catch's no-data handling.
						int totalCount = repayRecordsJSON.optInt("rowCount");
						if (planType == 1) {
							activity.waitTotalCount = totalCount;
							activity.waitMaxPage = repayRecordsJSON.getInt("pageSize");
							activity.waitPageIndex = repayRecordsJSON.getInt("curPageNum");
						} else {
							activity.repaidTotalCount = totalCount;
							activity.repaidMaxPage = repayRecordsJSON.getInt("pageSize");
							activity.repaidPageIndex = repayRecordsJSON.getInt("curPageNum");
						}
						
						if (totalCount > 0) {
							JSONArray array = repayRecordsJSON
									.getJSONArray("rows");
							int size = array.length();
							for (int i = 0; i < size; i++) {
								InvestRecord3 record = new InvestRecord3();
								JSONObject itemJSON = array.getJSONObject(i);
								int investRecordId = itemJSON.getInt("id");
								record.setId(investRecordId);
								int loginAccountId = itemJSON.getInt("iloginAccountId");
								record.setLoginAccountId(loginAccountId);
								int subjectId = itemJSON.getInt("isubjectId");
								record.setSubjectId(subjectId);
								String bidType = activity.getResources().getString(R.string.experience);
								record.setBidType(bidType);
								String title = itemJSON.getString("vcSubjectName");
								record.setName(title);
								int repayPlanId = itemJSON.getInt("iinvestRecordId");
								record.setInvestRecordId(repayPlanId);
								// This string date is overwritten below: the repay date is rebuilt
								// by formatting the repay time with dayFormat. With no dtRepay the
								// time is 0, so the date shown is the epoch start.
								String repayDate  = itemJSON.getString("dtRepayStr");
								record.setRepayDate(repayDate);
								if (itemJSON.has("dtRepay") && !itemJSON.get("dtRepay").toString().equals("null")) {
									long dtRepay  = itemJSON.getLong("dtRepay");
									record.setRepayTime(dtRepay);
								} else {
									record.setRepayTime(0L);
								}
								record.setRepayDate(activity.dayFormat.format(new Date(record.getRepayTime())));
								
								if (itemJSON.has("dtActualRepay") && !itemJSON.get("dtActualRepay").toString().equals("null")) {
									long actualRepayDate  = itemJSON.getLong("dtActualRepay");
									record.setActualRepayTime(actualRepayDate);
								} else {
									record.setActualRepayTime(0L);
								}
								if (itemJSON.has("dtActualRepayStr") && !itemJSON.get("dtActualRepayStr").toString().equals("null")) {
									record.setActualRepayDate(itemJSON.getString("dtActualRepayStr"));
								} else {
									record.setActualRepayDate("");
								}
								// repayCorpus is fixed at "0.00" for every record, and bidType is
								// always the experience string.
								record.setRepayCorpus("0.00");
								
								// Missing or null interest falls back to "0.00", and is kept as a
								// string like the server value.
								if (itemJSON.has("numRepayInterest") && !itemJSON.get("numRepayInterest").toString().equals("null")) {
									record.setRepayInterest(itemJSON.getString("numRepayInterest"));
								} else {
									record.setRepayInterest("0.00");
								}
								
								// Wait records are grouped by the month of the planned repay time.
								// The first record of a month appends that key to waitDates, so
								// each month appears once, in arrival order. For example, two rows
								// in the same month give one key whose list holds both records.
								if (planType == 1) {
									String monthStr = activity.monthFormat.format(new Date(record.getRepayTime()));
									ArrayList<InvestRecord3> investArray = null;
									if (activity.waitDates.contains(monthStr)) {
										investArray = activity.waitItemsByDate.get(monthStr);
									
									} else {
										activity.waitDates.add(monthStr);
										investArray = new ArrayList<InvestRecord3>();
									}
									investArray.add(record);
									activity.waitItemsByDate.put(monthStr, investArray);
									activity.waitRecords.add(record);
								} else {
									// Repaid records are grouped by the month of the actual repay
									// time; a row without dtActualRepay has time 0 and lands under
									// the epoch month.
									String monthStr = activity.monthFormat.format(new Date(record.getActualRepayTime()));
									ArrayList<InvestRecord3> investArray = null;
									if (activity.repaidDates.contains(monthStr)) {
										investArray = activity.repaidItemsByDate.get(monthStr);
									
									} else {
										activity.repaidDates.add(monthStr);
										investArray = new ArrayList<InvestRecord3>();
									}
									investArray.add(record);
									activity.repaidItemsByDate.put(monthStr, investArray);
									activity.repaidRecords.add(record);
								}
							}
							
							// showRepayList runs only when rowCount is positive and every row was
							// parsed.
							activity.showRepayList(planType);
						}
					}
				} else {
					activity.showToast(json.getString("msg"));
				}
			}
		} catch (Exception e) {
			// Any JSON or type error shows the no-data layout, but records added before the error
			// stay in the activity's lists.
			if (planType == 1) {
				activity.waitNoDataLayout.setVisibility(View.VISIBLE);
				activity.waitListView.setVisibility(View.GONE);
				activity.finishRefreshDelayed(activity.waitListView);
			} else {
				activity.repaidNoDataLayout.setVisibility(View.VISIBLE);
				activity.repaidListView.setVisibility(View.GONE);
				activity.finishRefreshDelayed(activity.repaidListView);
			}
			e.printStackTrace();
		}
	}

}
