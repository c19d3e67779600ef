/*
 * Applies the current product detail response to CurrentBaoDetailActivity. On code 0 it fills
 * three balance text views and copies their raw values into the shared static
 * AppConstants.sAssetInfo. It then builds a CurrentBaoProject and stores it in
 * AppConstants.sCurrentBaoProject. Last, it converts two seven-point series, daysFor7IncomeRate
 * and daysFor7Income, into the activity's value, label and text arrays and hands data to
 * chartView. The loading indicator is dismissed before any parsing, so it closes on every
 * response.
 */
package com.evvato.tzg.financialproducts;

import com.evvato.tzg.R;
import com.evvato.tzg.models.CurrentBaoProject;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class CurrentBaoDetailCallback extends
        com.lidroid.xutils.http.callback.RequestCallBack<String> {

    final CurrentBaoDetailActivity activity;

    CurrentBaoDetailCallback(CurrentBaoDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * dismissLoading runs first on every path. When error.getExceptionCode() is 401 the user is sent to
     * login. Otherwise a toast appears only if msg names a ConnectTimeoutException; a null or
     * other message is ignored.
     */
    @Override
    public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
        activity.dismissLoading();
        if (error.getExceptionCode() == 401) {
            activity.goToLogin();
        } else {
            if (msg == null || !msg.contains("ConnectTimeoutException"))
                return;
            activity.showCustomToast(activity.getResources().getString(
                    R.string.net_ungelivable_tip));
        }
    }

    @Override
    public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> response) {
        activity.dismissLoading();
        try {
            JSONObject json = new JSONObject(response.result);
            // A response without code is ignored. The loading indicator has already been
            // dismissed.
            if (!json.has("code"))
                return;
            int code = json.getInt("code");

            if (0 == code) {
                JSONObject dataMap = json.getJSONObject("data");

                // investmentIncome is formatted as currency with one character stripped, and shown
                // in millionIncomeText.
                String income = dataMap.optString("investmentIncome");
                activity.millionIncomeText.setText(CommonUtils
                        .formatCurrency(income).replace("\uffe5", ""));

                JSONObject crrentBaoUser = dataMap
                        .getJSONObject("investeraccount");

                String totalAsset = crrentBaoUser
                        .optString("numCurrentBaoBalance");
                String todayProfit = crrentBaoUser
                        .optString("numCurrentYesterdayIncome");
                String profit = crrentBaoUser
                        .optString("numTotalCurrentBaoInvest");
                // numAvailable is kept in statusMessage. It is also copied into the project's
                // available balance below.
                activity.statusMessage = crrentBaoUser.optString("numAvailable");
                // The raw strings go into AppConstants.sAssetInfo before the empty checks. An
                // empty value or the text "null" is stored as received.
                AppConstants.sAssetInfo.setCurrentBaoBalance(totalAsset);
                AppConstants.sAssetInfo.setYesterdayIncome(todayProfit);
                AppConstants.sAssetInfo.setTotalInvest(profit);

                // optString returns an empty string for a missing key. An empty string and the
                // literal text "null" are both shown as 0.00.
                if (totalAsset.equals("null") || totalAsset.equals("")
                        || totalAsset == null) {
                    activity.totalAssetText.setText("0.00");
                } else {
                    activity.totalAssetText.setText(CommonUtils
                            .formatCurrency(totalAsset).replace("\uffe5", ""));
                }
                if (todayProfit.equals("null") || todayProfit.equals("")
                        || todayProfit == null) {
                    activity.earningsYesterdayText.setText("0.00");
                } else {
                    activity.earningsYesterdayText.setText(CommonUtils
                            .formatCurrency(todayProfit).replace("\uffe5", ""));
                }
                if (profit.equals("null") || profit.equals("")
                        || profit == null) {
                    activity.profitText.setText("0.00");
                } else {
                    activity.profitText.setText(CommonUtils
                            .formatCurrency(profit).replace("\uffe5", ""));
                }

                // getJSONObject throws when the key is missing or not an object. The catch below
                // then ends the update, and the views already set keep their new text.
                JSONObject crrentBaoProject = dataMap
                        .getJSONObject("currentbaoproject");
                if (null != crrentBaoProject) {
                    CurrentBaoProject p = new CurrentBaoProject();
                    p.setId(crrentBaoProject.optInt("id", 0));
                    p.setInterestRate(crrentBaoProject.optString("numIntetrestRate"));
                    p.setMinInterestRate(crrentBaoProject.optString("numMinInterestRate"));
                    p.setMaxInterestRate(crrentBaoProject.optString("numMaxInterestrate"));
                    p.setMinAmount(crrentBaoProject.optString("numMinAmount"));
                    p.setIncreaseAmount(crrentBaoProject.optString("numIncrease"));
                    p.setMaxAmount(crrentBaoProject.optString("numMaxAmount"));
                    p.setState(crrentBaoProject.optInt("istate", 0));
                    p.setProjectState(crrentBaoProject.optInt("iprojectState", 0));
                    p.setTotal(crrentBaoProject.optString("numTotal"));
                    p.setSales(crrentBaoProject.optString("numSales"));
                    p.setSum(crrentBaoProject.optString("numSum"));
                    p.setSumSales(crrentBaoProject.optString("numSumSales"));
                    p.setRepayMode(crrentBaoProject.optInt("irepayMode"));
                    p.setContractId(crrentBaoProject.optInt("icontractId"));
                    p.setAvailableBalance(crrentBaoUser.optString("numAvailable"));
                    // The static AppConstants.sCurrentBaoProject is replaced with the newly parsed
                    // project on each response.
                    AppConstants.sCurrentBaoProject = p;
                    // todayReturnText shows the project's interest rate, formatted like the
                    // balances.
                    activity.todayReturnText.setText(CommonUtils.formatCurrency(
                            String.valueOf(p.getInterestRate())).replace("\uffe5", ""));
                }
                JSONObject object7 = dataMap.getJSONObject("daysFor7IncomeRate");
                if (null != crrentBaoProject) {
                    // maxNumY sets the scale for the whole series. When it is 0, every value
                    // becomes 6 and every label becomes 6 - i, which avoids scaling by zero.
                    activity.totalAmount = object7.optDouble("maxNumY");
                    JSONArray array7 = object7
                            .getJSONArray("daysFor7IncomeRate");
                    int len = array7.length();
                    for (int i = 0; i < len; i++) {
                        if (activity.totalAmount == 0) {
                            activity.returnValues[i] = 6;
                        } else {
                            // Maps numY onto a 6-to-1 scale. Example: maxNumY 5.0 makes the
                            // divisor 1.0, so numY 0 gives 6, numY 3 gives 3 and numY 5 gives 1.
                            activity.returnValues[i] = 6 - array7.getJSONObject(i).optDouble("numY") / (activity.totalAmount / 5);
                        }
                        // The first label is always empty. The others run downward from maxNumY in
                        // fifths.
                        if (i == 0) {
                            activity.returnLabels[i] = "";
                        } else {
                            // Example: maxNumY 2.5 gives labels 2.5, 2.0, 1.5, 1.0, 0.5 for i = 1
                            // to 5, each formatted with MONEY_FORMAT.
                            if (activity.totalAmount != 0)
                                activity.returnLabels[i] = AppConstants.MONEY_FORMAT.format(activity.totalAmount / 5 * (6 - i));
                            else
                                activity.returnLabels[i] = AppConstants.MONEY_FORMAT.format(6 - i);
                        }
                        // getString throws if dateX is missing, which ends parsing through the
                        // catch.
                        activity.returnTexts[i] = array7.getJSONObject(i)
                                .getString("dateX");
                    }
                }
                JSONObject object7s = dataMap.getJSONObject("daysFor7Income");
                if (null != object7s) {
                    // The same scaling as above, driven by profitAmount, fills the
                    // earningsYesterday arrays.
                    activity.profitAmount = object7s.optDouble("maxNumY");
                    JSONArray array7s = object7s.getJSONArray("daysFor7Income");
                    int len2 = array7s.length();
                    for (int i = 0; i < len2; i++) {
                        if (activity.profitAmount == 0) {
                            activity.earningsYesterdayValues[i] = 6;
                        } else {
                            activity.earningsYesterdayValues[i] = 6 - array7s.getJSONObject(i).optDouble("numY") / (activity.profitAmount / 5);
                        }
                        if (i == 0) {
                            activity.earningsYesterdayLabels[i] = "";
                        } else {
                            if (activity.profitAmount != 0)
                                activity.earningsYesterdayLabels[i] = AppConstants.MONEY_FORMAT.format(activity.profitAmount / 5 * (6 - i));
                            else
                                activity.earningsYesterdayLabels[i] = AppConstants.MONEY_FORMAT.format(6 - i);
                        }
                        activity.earningsYesterdayTexts[i] = array7s.getJSONObject(i)
                                .getString("dateX");
                    }
                    // The chart is given data only after both series are filled, using the return
                    // arrays, and animateToMode(2) is then called.
                    activity.chartView.setChartData(activity.returnValues,
                            activity.returnLabels, activity.returnTexts);
                    activity.chartView
                            .animateToMode(2);
                }

            } else {
                // For a nonzero code the server's msg is shown. getString throws if msg is absent,
                // and the catch handles it.
                activity.showToast(json.getString("msg"));
            }
        } catch (Exception e) {
            // Any parsing failure stops the update at that point. The views and arrays filled
            // before it keep their new values.
            activity.dismissLoading();
            e.printStackTrace();
        }
    }
}
