/*
 * Fills the bid success screen's repayment list from the experience-bid plan reply. Each row
 * becomes a one-period item with zero principal and the row's interest. A year header is added to
 * the activity's shared lists before the first row of each new year, then the adapter is rebuilt
 * over those lists.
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

class ExperienceRepayCallback extends RequestCallBack<String>{
	final BidSuccessActivity activity;

	ExperienceRepayCallback(BidSuccessActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		// The dialog is closed first on both the failure and success paths.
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
						// dtRepayStr is parsed as yyyy-MM-dd and shown as MM/dd; an unparsable
						// date throws and ends the loop.
						item.setRepayDate(activity.monthDayFormat.format(activity.dateFormat.parse(repayArray
								.getJSONObject(i).getString("dtRepayStr"))));
						item.setCurrentPeriod("1");
						item.setTotalPeriod("1");
						item.setRepayCorpus("0.00");
						item.setRepayInterest(repayArray.getJSONObject(i)
								.getString("numRepayInterest"));
						String year = activity.yearFormat.format(activity.dateFormat
								.parse(repayArray.getJSONObject(i).getString(
										"dtRepayStr")));
						// A header is added only the first time a year appears, so rows from years
						// A, A, B give A, item, item, B, item. A later row back in year A gets no
						// second header.
						if (!activity.yearList.contains(year)) {
							activity.yearList.add(year);
							activity.listItems.add(year);
						}
						activity.listItems.add(item);
					}
					RepayListAdapter repayListAdapter = new RepayListAdapter(
							activity, activity.listItems, activity.yearList);
					activity.repayPlanList.setAdapter(repayListAdapter);
				} else {
					activity.showToast(object.getString("msg"));
				}
			}
		} catch (Exception e) {
			// An error part-way through leaves earlier items in listItems but sets no adapter.
			e.printStackTrace();
		}
	}

}
