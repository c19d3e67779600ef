/*
 * Handles the reply to the account-info request for InvestorActivity. On failure it hides the
 * loading indicator and then either sends the user to login or shows a network tip. On success it
 * parses the JSON, updates the AssetInfo object already held in AppConstants.sAssetInfo and pushes
 * its values into the activity's views. The income list is appended to activity.payoffList and
 * shown through a new PayoffAdapter, or the payoff section is hidden when no list is sent. Because
 * it writes views directly, it must be invoked on the UI thread.
 */
package com.evvato.tzg.myaccount;

import android.text.Html;
import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;
import com.evvato.tzg.adapter.PayoffAdapter;
import com.evvato.tzg.models.AssetInfo;
import com.evvato.tzg.models.PayoffItem;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;
import com.evvato.tzg.utils.UserInfoParser;

import org.json.JSONArray;
import org.json.JSONObject;

// 个人账户信息回调
class AccountInfoCallback extends RequestCallBack<String> {
	/**
	 * Fills the account page from the response and caches the parsed AssetInfo in
	 * AppConstants.sAssetInfo.
	 */
	final InvestorActivity activity;

	AccountInfoCallback(InvestorActivity activity) {
		this.activity = activity;
	}

	/**
	 * Any failure other than a 401 code, or a message naming ConnectTimeoutException, only
	 * dismisses the loading indicator and shows nothing.
	 */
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
		// The indicator is dismissed before parsing, so it closes even when the body is malformed
		// and the catch below takes the error.
		activity.dismissLoading();
		try {
			JSONObject localJSONObject = new JSONObject(paramResponseInfo.result);
			// A body without a code key is ignored without any message, while a nonzero code shows
			// the server's msg text instead.
			if (localJSONObject.has("code")) {
				int code = localJSONObject.getInt("code");
				if (code == 0) {
					// 解析用户信息
					UserInfoParser.parseUserInfo(localJSONObject, activity);
					// The data object is required, so getJSONObject throws when it is missing and
					// ends the update through the catch after the user info was already parsed.
					JSONObject dataObject = localJSONObject.getJSONObject("data");
					// The cached AssetInfo is updated in place rather than replaced, and the later
					// assignment to sAssetInfo stores this same reference back.
					AssetInfo statusHolder = AppConstants.sAssetInfo;
					JSONArray incomeArray = dataObject.optJSONArray("incomeList");
					if (incomeArray != null) {
						int length = incomeArray.length();
						// Rows are appended to whatever payoffList already holds, and only index 0
						// of this response is marked first.
						for (int j = 0; j < length; j++) {
							PayoffItem item2 = new PayoffItem();
							JSONObject object2 = incomeArray.optJSONObject(j);
							if (j == 0) {
								item2.setFirst(true);
							}

							// A slot that is not an object still adds an empty item, so the list
							// gains one item per array slot.
							if (object2 != null) {
								item2.setMonth(object2.optString("month"));
								item2.setDay(object2.optString("day"));
								item2.setIncome(object2.optString("income"));
							}
							activity.payoffList.add(item2);
						}

						activity.payoffAdapter = new PayoffAdapter(activity, activity.getLayoutInflater(), activity.payoffList);
						activity.gExpectedPayoff.setAdapter(activity.payoffAdapter);
						// Selects the last item; for example, with 6 items the selection is index
						// 5.
						activity.gExpectedPayoff.setSelection(activity.payoffList.size() - 1);
					} else {
						// When incomeList is absent or is not an array, optJSONArray returns null
						// and the whole expected-payoff section is hidden.
						activity.rlExpectedPayoff.setVisibility(View.GONE);
					}

					// optInt yields 0 when msgCount is missing, which takes the branch that hides
					// the badge.
					statusHolder.setMessageCount(dataObject.optInt("msgCount"));
					if (statusHolder.getMessageCount() > 0) {
						activity.tvMessageCount.setVisibility(View.VISIBLE);
						// Counts above 99 are capped in the badge, so 150 shows 99+ while 5 shows
						// 5.
						if (statusHolder.getMessageCount() > 99) {
							activity.tvMessageCount.setText("99+");
						} else {
							activity.tvMessageCount.setText(String.valueOf(statusHolder.getMessageCount()));
						}
					} else {
						activity.tvMessageCount.setText("");
						activity.tvMessageCount.setVisibility(View.GONE);
					}
					// Each amount falls back to the string 0 when the key is missing or holds JSON
					// null, whose toString is the text null; for example, a numTotalAsset of null
					// stores 0.
					if (dataObject.has("numTotalAsset") && !dataObject.get("numTotalAsset").toString().equals("null")) {
						statusHolder.setTotalAsset(dataObject.getString("numTotalAsset"));
					} else {
						statusHolder.setTotalAsset("0");
					}
					if (dataObject.has("numOutstanding") && !dataObject.get("numOutstanding").toString().equals("null")) {
						statusHolder.setOutstanding(dataObject.getString("numOutstanding"));
					} else {
						statusHolder.setOutstanding("0");
					}
					if (dataObject.has("numAvailable") && !dataObject.get("numAvailable").toString().equals("null")) {
						statusHolder.setAvailable(dataObject.getString("numAvailable"));
					} else {
						statusHolder.setAvailable("0");
					}
					if (dataObject.has("numTotalProfit") && !dataObject.get("numTotalProfit").toString().equals("null")) {
						statusHolder.setTotalProfit(dataObject.getString("numTotalProfit"));
					} else {
						statusHolder.setTotalProfit("0");
					}

					if (dataObject.has("numOutstandingProfit") && !dataObject.get("numOutstandingProfit").toString().equals("null")) {
						statusHolder.setOutstandingProfit(dataObject.getString("numOutstandingProfit"));
					} else {
						statusHolder.setOutstandingProfit("0");
					}

					// The protocol URL uses the same test but falls back to an empty string rather
					// than 0.
					if (dataObject.has("autoTransferProtocolUrl") && !dataObject.get("autoTransferProtocolUrl").toString().equals("null")) {
						statusHolder.setAutoTransferProtocolUrl(dataObject.getString("autoTransferProtocolUrl"));
					} else {
						statusHolder.setAutoTransferProtocolUrl("");
					}
					// optString gives an empty string when a key is absent, so the state
					// comparison below does not fail on a missing key.
					statusHolder.setCurrentBaoBalance(dataObject.optString("numCurrentBaoBalance"));
					statusHolder.setCurrentBaoAutoInvestState(dataObject.optString("currentBaoAutoInvestIstate"));

					// Only state 1 shows the open icon, while 2 and every other value, including
					// an empty string, show the closed icon.
					if (statusHolder.getCurrentBaoAutoInvestState().equals("1")) {
						activity.ivCurrentBaoState.setImageDrawable(activity.getResources().getDrawable(R.drawable.open_currentbao));
					} else if (statusHolder.getCurrentBaoAutoInvestState().equals("2")) {
						activity.ivCurrentBaoState.setImageDrawable(activity.getResources().getDrawable(R.drawable.close_currentbao));
					} else {
						activity.ivCurrentBaoState.setImageDrawable(activity.getResources().getDrawable(R.drawable.close_currentbao));
					}

					AppConstants.sAssetInfo = statusHolder;
					// Each amount has its commas removed and goes through formatCurrency, and any
					// ￥ sign in the result is dropped before display.
					activity.tvTotalAsset.setText(CommonUtils.formatCurrency(CommonUtils.removeCommas(statusHolder.getTotalAsset())).replace("￥", ""));
					// The profit line is built as HTML so that the expected-total-profit label and
					// the yuan unit render grey (#666666) and the amount red (#F94A47), and
					// Html.fromHtml turns it into styled text.
					String profitText = "<font color='#666666'>预期总收益 </font>" +
							"<font color='#F94A47'>" + CommonUtils.formatCurrency(CommonUtils.removeCommas(statusHolder.getTotalProfit())).replace("￥", "") + "</font>" +
							"<font color='#666666'>元</font>";

					activity.tvProfit.setText(Html.fromHtml(profitText));
					activity.tvAvailableBalance.setText(CommonUtils.formatCurrency(CommonUtils.removeCommas(statusHolder.getAvailable())).replace("￥", ""));
					activity.tvCurrentBaoTotal.setText(CommonUtils.formatCurrency(CommonUtils.removeCommas(statusHolder.getCurrentBaoBalance())).replace("￥", ""));
				} else {
					activity.showToast(localJSONObject.getString("msg"));
				}
			}
		} catch (Exception e) {
			// A parse or view error is only printed, and views already updated keep their new
			// values.
			e.printStackTrace();
		}
	}
}
