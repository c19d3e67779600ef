/*
 * Handles one page of repayment records for InvestorRepayDetailActivity, where type 1 targets the
 * awaiting-repayment tab and any other value the repaid tab. Each outcome finishes that tab's
 * refresh and dismisses loading. A failure, a null data object or a parse error shows the tab's
 * no-data layout instead of its list. On success it stores the paging numbers, appends each row to
 * the tab's flat list and to a per-month group keyed through monthFormat, then calls
 * refreshListView(type).
 */
package com.evvato.tzg.myaccount;

import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;
import com.evvato.tzg.models.InvestRecord3;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

class RepayDetailCallback extends RequestCallBack<String> {
	final InvestorRepayDetailActivity activity;
	final int type;

	RepayDetailCallback(InvestorRepayDetailActivity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void onFailure(HttpException paramHttpException, String paramString) {
		if (type == 1) { // 待回款
			activity.waitNoDataLayout.setVisibility(View.VISIBLE);
			activity.waitRepayListView.setVisibility(View.GONE);
			activity.finishRefreshDelayed(activity.waitRepayListView);
		} else { // 已回款
			activity.repaidNoDataLayout.setVisibility(View.VISIBLE);
			activity.repaidListView.setVisibility(View.GONE);
			activity.finishRefreshDelayed(activity.repaidListView);
		}
		activity.dismissLoading();
		if (401 == paramHttpException.getExceptionCode()) {
			activity.goToLogin();
		} else if (paramString != null && paramString.contains("ConnectTimeoutException")) {
			activity.showCustomToast(activity.getResources().getString(R.string.net_ungelivable_tip));
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> paramResponseInfo) {
		// The refresh is finished before parsing, so the indicator stops even when parsing fails.
		if (type == 1) {
			activity.finishRefreshDelayed(activity.waitRepayListView);
		} else {
			activity.finishRefreshDelayed(activity.repaidListView);
		}
		activity.dismissLoading();
		try {
			JSONObject localJSONObject = new JSONObject(paramResponseInfo.result);
			if (localJSONObject.has("code")) {
				int code = localJSONObject.getInt("code");
				if (code == 0) {
					// A missing data key, or JSON null whose toString is null, shows the empty
					// state rather than an empty list.
					if (localJSONObject.has("data") && !localJSONObject.get("data").toString().equals("null")) {
						JSONObject dataObject = localJSONObject.getJSONObject("data");
						if (type == 1) {
							// rowCount, pageSize and curPageNum are required, and the pageSize
							// value goes into waitRepayPageCount.
							activity.waitRepayTotal = dataObject.getInt("rowCount");
							activity.waitRepayPageCount = dataObject.getInt("pageSize");
							activity.waitRepayPageIndex = dataObject.getInt("curPageNum");
						} else {
							activity.repaidTotal = dataObject.getInt("rowCount");
							activity.repaidPageCount = dataObject.getInt("pageSize");
							activity.repaidPageIndex = dataObject.getInt("curPageNum");
						}

						JSONArray itemsArray = dataObject.getJSONArray("rows");
						int itemsLength = itemsArray.length();
						for (int j = 0; j < itemsLength; j++) {
							ArrayList<InvestRecord3> list;
							InvestRecord3 item = new InvestRecord3();
							JSONObject itemObject = itemsArray.getJSONObject(j);
							// These keys are required: a row missing any of them throws into the
							// catch, which shows the no-data layout even though rows already
							// parsed stay in the lists.
							item.setId(itemObject.getInt("id"));
							item.setLoginAccountId(itemObject.getInt("iloginAccountId"));
							item.setSubjectId(itemObject.getInt("isubjectId"));
							item.setName(itemObject.getString("vcName"));
							item.setProjectName(itemObject.getString("projectName"));
							item.setProjectCode(itemObject.getString("projectCode"));
							item.setInvestRecordId(itemObject.getInt("iinvestRecordId"));
							item.setRepayDate(itemObject.getString("dtRepayStr"));
							// Optional fields take defaults when absent or null: times become 0,
							// the actual date an empty string, and principal and interest 0.00.
							if (itemObject.has("dtRepay") && !itemObject.get("dtRepay").toString().equals("null")) {
								item.setRepayTime(itemObject.getLong("dtRepay"));
							} else {
								item.setRepayTime(0L);
							}

							if (itemObject.has("dtActualRepay") && !itemObject.get("dtActualRepay").toString().equals("null")) {
								item.setActualRepayTime(itemObject.getLong("dtActualRepay"));
							} else {
								item.setActualRepayTime(0L);
							}

							if (itemObject.has("dtActualRepayStr") && !itemObject.get("dtActualRepayStr").toString().equals("null")) {
								item.setActualRepayDate(itemObject.getString("dtActualRepayStr"));
							} else {
								item.setActualRepayDate("");
							}

							if (itemObject.has("numRepayCorpus") && !itemObject.get("numRepayCorpus").toString().equals("null")) {
								item.setRepayCorpus(itemObject.getString("numRepayCorpus"));
							} else {
								item.setRepayCorpus("0.00");
							}

							if (itemObject.has("numRepayInterest") && !itemObject.get("numRepayInterest").toString().equals("null")) {
								item.setRepayInterest(itemObject.getString("numRepayInterest"));
							} else {
								item.setRepayInterest("0.00");
							}

							if (type == 1) {
								// Awaiting rows are grouped by the month of dtRepay, so a row with
								// no dtRepay has time 0 and falls into the epoch's month.
								String key = activity.monthFormat.format(new Date(item.getRepayTime()));
								// waitRepayKeys keeps months in first-seen order while
								// waitRepayMap holds their rows; for example, two rows in the same
								// month share one key, and the second is added to the list fetched
								// from the map.
								if (activity.waitRepayKeys.contains(key)) {
									list = (ArrayList) activity.waitRepayMap.get(key);
								} else {
									activity.waitRepayKeys.add(key);
									list = new ArrayList();
								}

								list.add(item);
								// Putting the list back is needed for a new key; for an existing
								// key it stores the same list again.
								activity.waitRepayMap.put(key, list);
								activity.waitRepayList.add(item);
							} else {
								// Repaid rows are grouped by dtActualRepay instead, so a missing
								// actual time groups them under the epoch month.
								String key = activity.monthFormat.format(new Date(item.getActualRepayTime()));
								if (activity.repaidKeys.contains(key)) {
									list = (ArrayList) activity.repaidMap.get(key);
								} else {
									activity.repaidKeys.add(key);
									list = new ArrayList();
								}

								list.add(item);
								activity.repaidMap.put(key, list);
								activity.repaidList.add(item);
							}
						}

						// Runs once after all rows are added, so the activity rebuilds the chosen
						// tab from its keys and map.
						activity.refreshListView(type);
					} else {
						if (type == 1) { // 待回款
							activity.waitNoDataLayout.setVisibility(View.VISIBLE);
							activity.waitRepayListView.setVisibility(View.GONE);
							activity.finishRefreshDelayed(activity.waitRepayListView);
						} else { // 已回款
							activity.repaidNoDataLayout.setVisibility(View.VISIBLE);
							activity.repaidListView.setVisibility(View.GONE);
							activity.finishRefreshDelayed(activity.repaidListView);
						}
					}
				} else {
					// A nonzero code only toasts msg, and the list and empty-state views keep
					// their previous visibility.
					activity.showToast(localJSONObject.getString("msg"));
				}
			}

		} catch (Exception e) {
			// A parse error anywhere shows the tab's empty state, even when earlier pages were
			// already loaded.
			if (type == 1) { // 待回款
				activity.waitNoDataLayout.setVisibility(View.VISIBLE);
				activity.waitRepayListView.setVisibility(View.GONE);
				activity.finishRefreshDelayed(activity.waitRepayListView);
			} else { // 已回款
				activity.repaidNoDataLayout.setVisibility(View.VISIBLE);
				activity.repaidListView.setVisibility(View.GONE);
				activity.finishRefreshDelayed(activity.repaidListView);
			}
			e.printStackTrace();
		}
	}
}
