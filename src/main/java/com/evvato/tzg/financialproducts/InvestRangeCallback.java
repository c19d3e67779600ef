/*
 * Turns an investment-range response into three parallel arrays on SubjectDetailActivity. For each
 * entry i, rateStepStart[i] and rateStepEnd[i] hold its minimum and maximum invest amounts, and
 * rateStepValue[i] holds its income value. The arrays are replaced only when code is 0.
 */
package com.evvato.tzg.financialproducts;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @category 获取投资数据回调处理类
 * 
 */
class InvestRangeCallback extends RequestCallBack<String> {
	final SubjectDetailActivity activity;

	InvestRangeCallback(SubjectDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		// Unlike onSuccess, failure does not call loadBottomStatus.
		activity.dismissLoading();
		// Apart from dismissing the loading indicator, other failures show nothing.
		if (msg != null && msg.contains("ConnectTimeoutException")) {
			activity.showCustomToast(activity.getResources().getString(
					R.string.net_ungelivable_tip));
		}
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		try {
			JSONObject obj = new JSONObject(responseInfo.result);
			if (obj.has("code")) {
				if (obj.getInt("code") == 0) {
					JSONArray jarray = obj.getJSONArray("data");
					// The arrays are sized from the response, so an empty data array leaves them
					// with length 0. optDouble yields NaN for a missing or non-numeric key.
					activity.rateStepStart = new Double[jarray.length()];
					activity.rateStepEnd = new Double[jarray.length()];
					activity.rateStepValue = new Double[jarray.length()];
					for(int i = 0; i < jarray.length(); i ++) {
						JSONObject jObj = jarray.getJSONObject(i);
						activity.rateStepStart[i] = jObj.optDouble("numMinInvestAmt");
						activity.rateStepEnd[i] = jObj.optDouble("numMaxInvestAmt");
						activity.rateStepValue[i] = jObj.optDouble("investmentIncome");
					}
					// loadBottomStatus is called on every success path, including error codes
					// and parse failures.
					activity.loadBottomStatus();
				} else {
					// Unlike the code-0 path, this path dismisses loading itself and toasts the
					// server's msg.
					activity.loadBottomStatus();
					activity.dismissLoading();
					activity.showToast(obj.getString("msg"));
				}
			} else {
				activity.loadBottomStatus();
				activity.dismissLoading();
			}
		} catch (Exception e) {
			activity.loadBottomStatus();
			activity.dismissLoading();
			e.printStackTrace();
		}
	}
}
