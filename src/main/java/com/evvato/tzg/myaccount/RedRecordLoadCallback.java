/*
 * Handles the reply for one page of red-envelope records. tabType 1 fills the income fields and
 * tabType 2 fills the expense fields. On success it stores the usage-rule strings, the tab's
 * total, the available and expiring amounts with their labels, and the paging values. It then
 * appends RedEnvelope rows under year headers and calls refreshAdapter once. Failures, non-zero
 * codes, a null "data" and parse errors end in showEmptyView, except a 401 or a timeout, which
 * only redirect or toast.
 */
package com.evvato.tzg.myaccount;

import android.text.Html;
import android.text.TextUtils;

import com.evvato.tzg.R;
import com.evvato.tzg.models.RedEnvelope;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

class RedRecordLoadCallback extends com.lidroid.xutils.http.callback.RequestCallBack<String> {

    final RedRecordActivity activity;
    final int tabType;

    RedRecordLoadCallback(RedRecordActivity activity, int tabType) {

        this.activity = activity;
        this.tabType = tabType;
    }

    @Override
    public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {

        // Loading is dismissed and the matching list's refresh is completed before the error is
        // classified. Only failures that are neither 401 nor a timeout show the empty view.
        activity.dismissLoading();

        if(tabType == 1){

            activity.incomeListView.onRefreshComplete();

        }else if(tabType == 2){

            activity.expenseListView.onRefreshComplete();
        }

        if(error.getExceptionCode() == 401){

            activity.goToLogin();

        }else if(msg != null && msg.contains("ConnectTimeoutException")){

            activity.showCustomToast(activity.getResources().getString(R.string.net_ungelivable_tip));

        }else{

            activity.showEmptyView();
        }
    }

    @Override
    public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {

        // The refresh of the matching list is completed before parsing, so it ends even if parsing
        // throws.
        activity.dismissLoading();

        if(tabType == 1){

            activity.incomeListView.onRefreshComplete();

        }else if(tabType == 2){

            activity.expenseListView.onRefreshComplete();
        }

        try {

            JSONObject result = new JSONObject(responseInfo.result);

            // A reply without a "code" key does nothing more and shows no empty view.
            if(result.has("code")){

                if (result.getInt("code") == 0){//成功

                    if (!result.get("data").toString().equals("null")) {//判断数据

                        JSONObject data = result.getJSONObject("data");

                        // optString turns a JSON null into the text "null". The three rule strings
                        // therefore fall back to an empty string, unlike the amounts, which fall
                        // back to "0.00".
                        activity.maxAmount = data.optString("sysRedUseMaxRedAmount");
                        activity.maxDay = data.optString("sysRedUseApplyDays");
                        activity.proportion = data.optString("sysRedUseProportion");

                        if(activity.maxAmount == null || activity.maxAmount.equals("null"))

                            activity.maxAmount = "";

                        if(activity.maxDay == null || activity.maxDay.equals("null"))

                            activity.maxDay = "";

                        if(activity.proportion == null || activity.proportion.equals("null"))

                            activity.proportion = "";

                        if(tabType == 1){

                            activity.allGet = data.optString("totalGetRedAmount");

                            if(activity.allGet == null || activity.allGet.equals("null"))

                                activity.allGet = "0.00";

                            try {

                                // The text goes through CommonUtils.removeCommas before
                                // Double.parseDouble and is then formatted with MONEY_FORMAT. If
                                // parsing throws, the unformatted text is kept.
                                activity.allGet = AppConstants.MONEY_FORMAT.format(Double.parseDouble(CommonUtils.removeCommas(activity.allGet)));

                            } catch (Exception e) {

                                e.printStackTrace();
                            }

                        }else if(tabType == 2){

                            activity.allExpense = data.optString("totalUsedRedAmount");

                            if(activity.allExpense == null || activity.allExpense.equals("null"))

                                activity.allExpense = "0.00";

                            try {

                                activity.allExpense = AppConstants.MONEY_FORMAT.format(Double.parseDouble(CommonUtils.removeCommas(activity.allExpense)));

                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }

                        // Called after only the current tab's total has been set; the other tab's
                        // total keeps its earlier value.
                        activity.updateTotalAmount(tabType);

                        if(tabType == 1){

                            // startData takes "sevenExpired" and endDate takes "availableRed", and
                            // both are formatted as money below.
                            activity.startData = data.optString("sevenExpired");
                            activity.endDate = data.optString("availableRed");

                            // Empty text or the text "null" becomes "0.00", as for the totals.
                            if(TextUtils.isEmpty(activity.startData) || activity.startData.equals("null"))

                                activity.startData = "0.00";

                            if(TextUtils.isEmpty(activity.endDate) || activity.endDate.equals("null"))

                                activity.endDate = "0.00";

                            // Each amount has its own try, so a value that cannot be parsed leaves
                            // the other one formatted.
                            try {

                                activity.endDate = AppConstants.MONEY_FORMAT.format(Double.parseDouble(CommonUtils.removeCommas(activity.endDate)));

                            } catch (Exception e) {

                                e.printStackTrace();
                            }

                            try {

                                activity.startData = AppConstants.MONEY_FORMAT.format(Double.parseDouble(CommonUtils.removeCommas(activity.startData)));

                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }

                        // On tab 2 these labels show whatever startData and endDate already hold.
                        String value = "<font color='#F94F4C'><big>" + activity.endDate + "</big></font><font color='#999999'>元</font>";
                        activity.availableRed.setText(Html.fromHtml(value));

                        value = "<font color='#F94F4C'><big>" + activity.startData + "</big></font><font color='#999999'>元</font>";
                        activity.willExpire.setText(Html.fromHtml(value));

                        // optJSONObject returns null when the key is missing. The getInt below
                        // then throws, and the catch shows the empty view even though the amounts
                        // and labels above were already updated.
                        JSONObject redList = data.optJSONObject("awardsdisplayList");

                        if(tabType == 1){

                            // The paging values come from the server: pageSize is stored as the
                            // page count and curPageNum as the current page index.
                            activity.incomePageCount = redList.getInt("pageSize");
                            activity.incomePageIndex = redList.getInt("curPageNum");

                        }else if(tabType == 2) {

                            activity.expensePageCount = redList.getInt("pageSize");
                            activity.expensePageIndex = redList.getInt("curPageNum");
                        }

                        JSONArray records = redList.getJSONArray("rows");

                        // Every field uses an opt getter, so a row with missing keys is still
                        // added. dtTime defaults to 0, which groups that row under the epoch year.
                        for(int i = 0, j = records.length(); i < j; i++){

                            JSONObject record = records.getJSONObject(i);
                            RedEnvelope red = new RedEnvelope();

                            red.setId(record.optInt("id"));
                            red.setType(record.optInt("itype"));
                            red.setTitle(record.optString("vcDesp"));
                            red.setCreateTime(record.optLong("dtTime"));
                            red.setTimeStr(record.optString("dtTimeStr"));
                            red.setAmount(record.optString("numAmt"));
                            red.setValidUntil(record.optLong("dtExpired"));
                            red.setExpiredTimeStr(record.optString("dtExpiredStr"));

                            if(tabType == 1){

                                // A year header goes in before the first envelope of each
                                // yearFormat key. incomeGroup persists across pages, so a year
                                // spanning pages keeps one header.
                                String year = activity.yearFormat.format(new Date(red.getCreateTime()));

                                if(!activity.incomeGroup.contains(year)){

                                    activity.incomeGroup.add(year);
                                    activity.incomeList.add(year);
                                }

                                activity.incomeList.add(red);

                            }else{

                                // Any tabType other than 1 falls through to the expense list. The
                                // paging branch above, by contrast, touches nothing for values
                                // other than 1 and 2.
                                String year = activity.yearFormat.format(new Date(red.getCreateTime()));

                                if(!activity.expenseGroup.contains(year)){

                                    activity.expenseGroup.add(year);
                                    activity.expenseList.add(year);
                                }

                                activity.expenseList.add(red);
                            }
                        }

                        // The adapter is refreshed once, after every row of the page has been
                        // appended.
                        activity.refreshAdapter(tabType);

                    }else{

                        activity.showEmptyView();
                    }

                }else{

                    activity.showEmptyView();
                    // If msg is missing, getString throws, and the catch shows the empty view
                    // again.
                    activity.showToast(result.getString("msg"));
                }
            }

        } catch (Exception e) {

            // Rows appended before the exception stay in incomeList or expenseList, and
            // refreshAdapter is not called for them.
            activity.showEmptyView();
            e.printStackTrace();
        }
    }
}
