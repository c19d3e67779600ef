/*
 * Fills the bid success screen's repayment list from the regular investment plan reply. Each row's
 * id, period numbers, principal and interest strings are copied into a PaymentPlanItem, dated
 * MM/dd from dtRepayStr. A year header String goes into the activity's shared lists before the
 * first row of each new year, and the adapter is rebuilt over them.
 */
package com.evvato.tzg.investment;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;
import com.evvato.tzg.adapter.RepayListAdapter;
import com.evvato.tzg.models.PaymentPlanItem;

import org.json.JSONArray;
import org.json.JSONObject;

class InvestRepayCallback extends RequestCallBack<String>{
	final BidSuccessActivity activity;

	InvestRepayCallback(BidSuccessActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		// Closes the loading dialog before any other handling, so the dialog never stays open
		// after a reply.
		activity.dismissLoading();
		if (error.getExceptionCode() == 401) {
			activity.goToLogin();
		} else if (msg != null && msg.contains("ConnectTimeoutException")) {
			activity.showCustomToast(activity.getResources().getString(R.string.net_ungelivable_tip));
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> repayRecord) {
		activity.dismissLoading();
		try {
			JSONObject object = new JSONObject(repayRecord.result);
			if (object.has("code")) {
				if (object.getInt("code") == 0) {
					JSONArray repayArray = object.getJSONObject("data").getJSONArray("rows");
					int repayCount = repayArray.length();
					for (int i = 0; i < repayCount; i++) {
						PaymentPlanItem item = new PaymentPlanItem();
						item.setId(repayArray.getJSONObject(i).getInt("id"));
						item.setRepayDate(activity.monthDayFormat.format(activity.dateFormat.parse(repayArray
								.getJSONObject(i).getString("dtRepayStr"))));
						// Periods, principal and interest are kept as strings, just as the server
						// sends them; a missing key throws and stops the loop.
						item.setCurrentPeriod(repayArray.getJSONObject(i).getString(
								"numCurrentPeriod"));
						item.setTotalPeriod(repayArray.getJSONObject(i).getString(
								"numTotalPeriod"));
						item.setRepayCorpus(repayArray.getJSONObject(i).getString(
								"numRepayCorpusStr"));
						item.setRepayInterest(repayArray.getJSONObject(i).getString(
								"numRepayInterestStr"));
						String year = activity.yearFormat.format(activity.dateFormat
								.parse(repayArray.getJSONObject(i).getString(
										"dtRepayStr")));
						// yearList guards against duplicate headers. Rows from years A, B, A give
						// A, item, B, item, item, so the last row sits under B.
						if (!activity.yearList.contains(year)) {
							activity.yearList.add(year);
							activity.listItems.add(year);
						}
						activity.listItems.add(item);
					}
					// The adapter is built once, after all rows are added, over the same lists the
					// activity holds.
					RepayListAdapter repayListAdapter = new RepayListAdapter(
							activity, activity.listItems, activity.yearList);
					activity.repayPlanList.setAdapter(repayListAdapter);
				} else {
					// A nonzero code shows the server's msg and leaves the list unchanged.
					activity.showToast(object.getString("msg"));
				}
			}
		} catch (Exception e) {
			// A JSON or date error is only logged, and rows added before it stay in listItems.
			e.printStackTrace();
		}
	}

}
