/*
 * Handles the repayment-record reply for InvestDetailActivity. Each row under data.rows becomes a
 * PaymentPlanItem appended to activity.paymentPlans, and a new PaymentRecordAdapter over that list
 * is set on paymentPlanList. A 401 failure goes to login and a timeout shows a network tip.
 */
package com.evvato.tzg.myaccount;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;
import com.evvato.tzg.adapter.PaymentRecordAdapter;
import com.evvato.tzg.models.PaymentPlanItem;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

// 回款记录回调
class InvestDetailRepayCallback2 extends RequestCallBack<String> {
	final InvestDetailActivity activity;

	InvestDetailRepayCallback2(InvestDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException paramHttpException, String paramString) {
		activity.dismissLoading();
		if (401 == paramHttpException.getExceptionCode()) {
			activity.goToLogin();
		} else if (paramString != null && paramString.contains("ConnectTimeoutException")) {
			activity.showCustomToast(activity.getResources().getString(R.string.net_ungelivable_tip));
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> paramResponseInfo) {
		activity.dismissLoading();
		try {
			JSONObject localJSONObject = new JSONObject(paramResponseInfo.result);
			if (localJSONObject.has("code")) {
				int code = localJSONObject.getInt("code");
				if (code == 0) {
					JSONArray repayRecordArray = localJSONObject.getJSONObject("data").getJSONArray("rows");
					int length = repayRecordArray.length();
					for (int i = 0; i < length; i++) {
						PaymentPlanItem item = new PaymentPlanItem();
						JSONObject object = repayRecordArray.getJSONObject(i);
						item.setId(object.optInt("id"));
						// dtRepay is read as epoch milliseconds, as Date(long) expects, and a
						// missing value gives 0 and thus the epoch date in activity.dateFormat.
						item.setRepayTime(object.optLong("dtRepay"));
						item.setRepayDate(activity.dateFormat.format(new Date(item.getRepayTime())));
						// Period and principal are fixed, so every record shows as period 1 of 1
						// with a principal of 0.00.
						item.setCurrentPeriod("1");
						item.setTotalPeriod("1");
						item.setRepayCorpus("0.00");
						item.setState(object.optInt("istate"));
						// numRepayInterest is required: a row without it throws, the adapter is
						// not set, and rows added before it stay in paymentPlans.
						item.setRepayInterest(object.getString("numRepayInterest"));
						activity.paymentPlans.add(item);
					}

					PaymentRecordAdapter adapter = new PaymentRecordAdapter(activity, activity.paymentPlans, 1);
					activity.paymentPlanList.setAdapter(adapter);
				} else {
					activity.showToast(localJSONObject.getString("msg"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
