/*
 * Handles the server response for a page of experience-type investment records and fills the
 * activity's shared list data. On both success and failure it first dismisses the loading
 * indicator and ends the refresh on the activity's listView. On success it parses each row into an
 * InvestRecord2. It adds a year entry to activity.items before the first record of each new year
 * and tags the first record of each new day with a date label, then calls bindList. A non-zero
 * code, a missing code or any parse exception shows the no-data layout and hides the records
 * layout.
 */
package com.evvato.tzg.myaccount;

import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.evvato.tzg.R;
import com.evvato.tzg.models.InvestRecord2;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

class ExperienceInvestRecordsCallback extends RequestCallBack<String> {

	final ExperienceInvestRecordsActivity activity;

	ExperienceInvestRecordsCallback(ExperienceInvestRecordsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		activity.dismissLoading();
		activity.finishRefreshDelayed(activity.listView);
		// A 401 status sends the user to login. Other failures show a toast only when the message
		// mentions a connect timeout, and are otherwise silent.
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
		activity.dismissLoading();
		activity.finishRefreshDelayed(activity.listView);
		try {
			JSONObject jsonObj = new JSONObject(result.result);
			if (jsonObj.has("code")) {
				if (jsonObj.getInt("code") == 0) {
					// opt returns null only when the data key is absent, so only a missing key
					// shows the empty state here.
					if (jsonObj.opt("data") == null) {
						activity.noDataLayout.setVisibility(View.VISIBLE);
						activity.receivedPaymentsLayout.setVisibility(View.GONE);
					} else {
						JSONObject dataObj = jsonObj.getJSONObject("data");

						// When investRecord reads as the text "null" or as empty, no rows are
						// added, but bindList below still runs.
						if(dataObj.get("investRecord").toString()!=null&&!dataObj.get("investRecord").toString().equals("null")&&!dataObj.get("investRecord").toString().equals("")){
							JSONObject investRecordObj = dataObj.getJSONObject("investRecord");
							activity.pageCount = investRecordObj.getInt("pageSize");
							JSONArray jsonArray = investRecordObj.getJSONArray("rows");
							int length = jsonArray.length();
							for (int i = 0; i < length; i++) {
								InvestRecord2 investRecord = new InvestRecord2();

								JSONObject item = jsonArray.getJSONObject(i);
								investRecord.setId(item.getInt("id"));
								investRecord.setLoginAccountId(item.getInt("iloginAccountId"));
								investRecord.setSubjectId(item.getInt("isubjectId"));
								// Optional fields fall back to a default when absent or JSON null.
								// For example, totalRate 8.5 becomes "8.5%", and a missing
								// totalRate becomes "0%".
								if(item.has("numTotalFinancing")&&!item.get("numTotalFinancing").toString().equals("null")){
									investRecord.setTotalFinancing(item.getString("numTotalFinancing"));
								}else{
									investRecord.setTotalFinancing("0");
								}
								investRecord.setRepaymentDateStr(item.getString("dtRepayStr"));
								investRecord.setPeriod(item.getString("numPeriod"));
								investRecord.setName(item.getString("vcName"));
								investRecord.setTypeName("体验标");

								if(item.has("totalRate")&&!item.get("totalRate").toString().equals("null")){
									investRecord.setTotalInterestRate(item.getString("totalRate") + "%");
								}else{
									investRecord.setTotalInterestRate("0%");
								}

								if(item.has("dtInvest")&&!item.get("dtInvest").toString().equals("null")){
									// dtInvest is treated as epoch milliseconds by the Date calls
									// below, so a missing value of 0 groups the record under the
									// Unix epoch.
									investRecord.setInvestTime(item.getLong("dtInvest"));
								}else{
									investRecord.setInvestTime(0L);
								}
								investRecord.setInvestAmount("0.00");

								if(item.has("numActualInterest")&&!item.get("numActualInterest").toString().equals("null")){
									investRecord.setProfit(item.get("numActualInterest").toString());
								}else{
									investRecord.setProfit("0");
								}
								investRecord.setState(item.getInt("istate"));
								// Add a group header the first time a date appears
								String year = activity.yearFormat.format(new Date(investRecord.getInvestTime()));
								// titles and keys are fields of the activity that persist across
								// callbacks. A year or day already seen on an earlier page gets no
								// second header or label. For two records on the same day, only
								// the first gets setDateLabel.
								if (!activity.titles.contains(year)) {
									activity.titles.add(year);
									activity.items.add(year);
								}
								String day = activity.dayFormat.format(new Date(investRecord.getInvestTime()));
								if (!activity.keys.contains(day)) {
									activity.keys.add(day);
									investRecord.setDateLabel(day);
								}
								// The record goes after any year entry just added, so items
								// interleaves String headers and InvestRecord2 rows in response
								// order.
								activity.items.add(investRecord);
							}
						}
						activity.bindList();
					}
				} else {
					activity.noDataLayout.setVisibility(View.VISIBLE);
					activity.receivedPaymentsLayout.setVisibility(View.GONE);
					activity.showToast(jsonObj.getString("msg"));
				}
			} else {
				activity.noDataLayout.setVisibility(View.VISIBLE);
				activity.receivedPaymentsLayout.setVisibility(View.GONE);
				activity.showToast(jsonObj.getString("msg"));
			}
		} catch (Exception e) {
			// If one row lacks a required field such as id or istate, the loop stops there.
			// Records appended before it stay in items, but bindList is not called.
			activity.noDataLayout.setVisibility(View.VISIBLE);
			activity.receivedPaymentsLayout.setVisibility(View.GONE);
			e.printStackTrace();
		}
	}

}
