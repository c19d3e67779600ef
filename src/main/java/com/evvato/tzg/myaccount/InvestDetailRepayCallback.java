/*
 * Fills an investment's repayment plan from the server response. On code 0 each row becomes a
 * PaymentPlanItem appended to activity.paymentPlans, and then a new PaymentRecordAdapter in mode 1
 * is set on paymentPlanList; a nonzero code toasts the server's msg. Failures clear the loading
 * indicator, send a 401 to login and toast only on a connect timeout.
 */
package com.evvato.tzg.myaccount;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.evvato.tzg.R;
import com.evvato.tzg.adapter.PaymentRecordAdapter;
import com.evvato.tzg.models.PaymentPlanItem;

import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONObject;

class InvestDetailRepayCallback extends RequestCallBack<String> {

	final InvestDetailActivity activity;

	InvestDetailRepayCallback(InvestDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException error, String content) {
		activity.dismissLoading();

		if (error.getExceptionCode() == HttpStatus.SC_UNAUTHORIZED) {
			activity.goToLogin();
		} else if (content != null) {
			if (content.contains("ConnectTimeoutException"))
				activity.showCustomToast(activity.getResources().getString(R.string.net_ungelivable_tip));
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		activity.dismissLoading();
		try {
			JSONObject json = new JSONObject(responseInfo.result);
			if (json.has("code")) {
				int errorCode = json.getInt("code");
				if (errorCode == 0) {
					// 成功
					JSONObject data = json.getJSONObject("data");
					JSONArray items = data.getJSONArray("rows");
					int itemCount = items.length();
					// Every field except istate uses a strict getter, so a missing one throws into
					// the catch; rows appended before it stay in paymentPlans but no adapter is
					// set.
					for (int i = 0; i < itemCount; i++) {
						PaymentPlanItem item = new PaymentPlanItem();
						JSONObject record = items.getJSONObject(i);
						// 还款计划id
						item.setId(record.getInt("id"));
						// 还款时间
						item.setRepayTime(record.getLong("dtRepay"));
						item.setRepayDate(record.getString("dtRepayStr"));
						// 当前期数
						item.setCurrentPeriod(record.getString("numCurrentPeriod"));
						// 总期数
						item.setTotalPeriod(record.getString("numTotalPeriod"));
						// 应还本金
						item.setRepayCorpus(record.getString("numRepayCorpusStr"));
						// 应还利息
						item.setRepayInterest(record.getString("numRepayInterestStr"));

						// optInt gives 0 when istate is absent.
						item.setState(record.optInt("istate"));

						activity.paymentPlans.add(item);
					}

					// A fresh adapter is set on each success, over the shared paymentPlans list
					// that this callback appends to and never clears.
					PaymentRecordAdapter adapter = new PaymentRecordAdapter(activity, activity.paymentPlans, 1);
					activity.paymentPlanList.setAdapter(adapter);

				} else {
					activity.showToast(json.getString("msg"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
