/*
 * Handles the server reply for one page of investment records and writes the results into
 * MyInvestmentActivity. The tabType fixed at construction picks the field set: 2 uses the
 * receiving fields and 3 uses the received fields. The mode picks the list: 1 fills the by-invest
 * lists and any other value fills the by-payment lists. On success it sets the principal and
 * interest totals and labels, and the page limit. It then appends each parsed InvestRecord2 under
 * year header strings and calls updateListView once at the end. Failures, error codes, empty lists
 * and parse errors all go to handleLoadFailure.
 */
package com.evvato.tzg.myaccount;

import android.text.Html;

import com.evvato.tzg.R;
import com.evvato.tzg.models.InvestRecord2;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every response writes to the activity fields chosen by the tabType and mode given at
 * construction. With a tabType other than 2 or 3, rows are still parsed and updateListView is
 * still called, but no totals, labels or lists change.
 */
class InvestRecordCallback extends com.lidroid.xutils.http.callback.RequestCallBack<String> {

    final MyInvestmentActivity activity;
    final int tabType, mode;

    InvestRecordCallback(MyInvestmentActivity activity, int tabType, int mode) {

        this.activity = activity;
        this.tabType = tabType;
        this.mode = mode;
    }

    @Override
    public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {

        activity.dismissLoading();
        activity.handleLoadFailure(tabType);

        if(error.getExceptionCode() == 401){

            activity.goToLogin();
        }else if(msg != null && msg.contains("ConnectTimeoutException")){

            activity.showCustomToast(activity.getResources().getString(R.string.net_ungelivable_tip));
        }
    }

    @Override
    public void onSuccess(com.lidroid.xutils.http.ResponseInfo<String> responseInfo) {

        activity.dismissLoading();

        if(tabType == 2){

            activity.finishRefreshDelayed(activity.receivingListView);

        }else if(tabType == 3){

            activity.finishRefreshDelayed(activity.receivedListView);
        }

        try {

            JSONObject result = new JSONObject(responseInfo.result);

            // A reply without a "code" key does nothing more: there is no failure handling and the
            // lists are left as they were.
            if(result.has("code")){

                if (result.getInt("code") == 0){//成功

                    // A JSON null turns into the text "null", so data is compared as text. With
                    // code 0 and null data, neither handleLoadFailure nor updateListView runs.
                    if (!result.get("data").toString().equals("null")) {//数据不为空

                        JSONObject data = result.getJSONObject("data");
                        String total = "";

                        if(tabType == 2){

                            // A missing or JSON-null numRepayCorpus becomes 0, so the label shows
                            // zero and never a value left from an earlier response.
                            if(data.has("numRepayCorpus") && !data.get("numRepayCorpus").toString().equals("null")){

                                activity.receivingPrincipal = data.getDouble("numRepayCorpus");

                            }else{

                                activity.receivingPrincipal = 0;
                            }

                            if(data.has("numRepayInterest") && !data.get("numRepayInterest").toString().equals("null")){

                                activity.receivingInterest = data.getDouble("numRepayInterest");

                            }else{

                                activity.receivingInterest = 0;
                            }

                            // The amount is formatted with MONEY_FORMAT and passed through
                            // formatCurrency, and any "￥" is removed. It is wrapped in red,
                            // followed by a grey 元 unit, and then rendered through Html.fromHtml.
                            total = "<font color='#F94F4C'>"
                                    + CommonUtils.formatCurrency(AppConstants.MONEY_FORMAT.format(activity.receivingPrincipal)).replace("￥", "")
                                    + "</font><font color='#999999'>元</font>";

                            // Both tabs share principalValue and interestValue, so these labels
                            // show whichever tab's response arrived last.
                            activity.principalValue.setText(Html.fromHtml(total));

                            total = "<font color='#F94F4C'>"
                                    + CommonUtils.formatCurrency(AppConstants.MONEY_FORMAT.format(activity.receivingInterest)).replace("￥", "")
                                    + "</font><font color='#999999'>元</font>";

                            activity.interestValue.setText(Html.fromHtml(total));

                        }else if(tabType == 3){

                            if(data.has("numRepayCorpus") && !data.get("numRepayCorpus").toString().equals("null")){

                                activity.receivedPrincipal = data.getDouble("numRepayCorpus");

                            }else{

                                activity.receivedPrincipal = 0;
                            }

                            if(data.has("numRepayInterest") && !data.get("numRepayInterest").toString().equals("null")){

                                activity.receivedInterest = data.getDouble("numRepayInterest");

                            }else{

                                activity.receivedInterest = 0;
                            }

                            total = "<font color='#F94F4C'>"
                                    + CommonUtils.formatCurrency(AppConstants.MONEY_FORMAT.format(activity.receivedPrincipal)).replace("￥", "")
                                    + "</font><font color='#999999'>元</font>";

                            activity.principalValue.setText(Html.fromHtml(total));

                            total = "<font color='#F94F4C'>"
                                    + CommonUtils.formatCurrency(AppConstants.MONEY_FORMAT.format(activity.receivedInterest)).replace("￥", "")
                                    + "</font><font color='#999999'>元</font>";

                            activity.interestValue.setText(Html.fromHtml(total));
                        }

                        // investRecord is required. If it is missing, getJSONObject throws and the
                        // catch calls handleLoadFailure, but the totals set above are kept.
                        JSONObject investRecordObject = data.getJSONObject("investRecord");

                        // A rowCount of zero or less counts as an empty list and goes to
                        // handleLoadFailure, not to updateListView.
                        if(investRecordObject.getInt("rowCount") > 0){//列表不为空

                            if(tabType == 2){

                                // The value of pageSize is what gets stored as receivingMaxPage.
                                activity.receivingMaxPage = investRecordObject.getInt("pageSize");

                            }else if(tabType == 3){

                                activity.receivedMaxPage = investRecordObject.getInt("pageSize");
                            }

                            JSONArray rows = investRecordObject.getJSONArray("rows");

                            // The fields read with getInt and getString are required. If one is
                            // missing in any row, the loop stops at that row. Records already
                            // appended stay in the activity lists, updateListView is skipped and
                            // the catch calls handleLoadFailure.
                            for(int i = 0, j = rows.length(); i < j; i++){

                                InvestRecord2 record = new InvestRecord2();
                                JSONObject object = rows.getJSONObject(i);

                                record.setId(object.getInt("id"));
                                // optString gives an empty string when the key is absent, so type
                                // and otherRate never stop the loop.
                                record.setType(object.optString("type"));
                                record.setLoginAccountId(object.getInt("iloginAccountId"));
                                record.setLoginAccountName(object.getString("loginAccountName"));
                                record.setSubjectId(object.getInt("isubjectId"));

                                if(object.has("numTotalFinancing") && !object.get("numTotalFinancing").toString().equals("null")){

                                    record.setTotalFinancing(object.getString("numTotalFinancing"));

                                }else{

                                    record.setTotalFinancing("0");
                                }

                                record.setNextRepayDateStr(object.getString("dtNextRepayStr"));
                                record.setPeriod(object.getString("numPeriod"));
                                record.setName(object.getString("vcName"));
                                record.setProjectName(object.getString("projectName"));
                                record.setRepaymentDateStr(object.optString("dtRepaymentStr"));

                                // optString turns a JSON null into the text "null", which is
                                // replaced by an empty string here.
                                if(record.getRepaymentDateStr() == null || record.getRepaymentDateStr().equals("null"))

                                    record.setRepaymentDateStr("");

                                if(object.has("totalInterestRate") && !object.get("totalInterestRate").toString().equals("null")){

                                    // The rate text gets a percent sign, for example "8.5" becomes
                                    // "8.5%". A missing or null rate becomes "0%".
                                    record.setTotalInterestRate(object.getString("totalInterestRate") + "%");

                                }else{

                                    record.setTotalInterestRate("0%");
                                }

                                record.setOtherRate(object.optString("otherRate"));

                                if(object.has("dtInvest") && !object.get("dtInvest").toString().equals("null")){

                                    // dtInvest is read as a millisecond timestamp for new Date
                                    // below. When it is missing it is 0, so the record is grouped
                                    // under the year and date of the epoch.
                                    record.setInvestTime(object.getLong("dtInvest"));

                                }else{

                                    record.setInvestTime(0L);
                                }

                                if(object.has("numInvest") && !object.get("numInvest").toString().equals("null")){

                                    record.setInvestAmount(object.getString("numInvest"));

                                }else{

                                    record.setInvestAmount("0");
                                }

                                if(object.has("numProfit") && !object.get("numProfit").toString().equals("null")){

                                    record.setProfit(object.getString("numProfit"));

                                }else{

                                    record.setProfit("0");
                                }

                                record.setState(object.getInt("istate"));

                                // Grouping, shown for the receiving by-invest case and the same
                                // for the other three cases. The yearFormat label is added once to
                                // the item list as a String header, and its Ids list keeps it from
                                // being added again. The dateFormat label is set only on the first
                                // record with that date, tracked in the Names list. For example,
                                // three records on the same day give [year, r1 with label, r2,
                                // r3]. Because these tracking lists persist across pages, a year
                                // or date that continues on the next page gets no second header or
                                // label.
                                if(tabType == 2){

                                    if(mode == 1){

                                        String label = activity.yearFormat.format(new Date(record.getInvestTime()));

                                        if(!activity.receivingByInvestIds.contains(label)){

                                            activity.receivingByInvestIds.add(label);
                                            activity.receivingByInvestItems.add(label);
                                        }

                                        label = activity.dateFormat.format(new Date(record.getInvestTime()));

                                        if(!activity.receivingByInvestNames.contains(label)){

                                            activity.receivingByInvestNames.add(label);
                                            record.setDateLabel(label);
                                        }

                                        activity.receivingByInvestItems.add(record);

                                    }else{

                                        String label = activity.yearFormat.format(new Date(record.getInvestTime()));

                                        if(!activity.receivingByPaymentIds.contains(label)){

                                            activity.receivingByPaymentIds.add(label);
                                            activity.receivingByPaymentItems.add(label);
                                        }

                                        label = activity.dateFormat.format(new Date(record.getInvestTime()));

                                        if(!activity.receivingByPaymentNames.contains(label)){

                                            activity.receivingByPaymentNames.add(label);
                                            record.setDateLabel(label);
                                        }

                                        activity.receivingByPaymentItems.add(record);
                                    }

                                }else if(tabType == 3){

                                    if(mode == 1){

                                        String label = activity.yearFormat.format(new Date(record.getInvestTime()));

                                        if(!activity.receivedByInvestIds.contains(label)){

                                            activity.receivedByInvestIds.add(label);
                                            activity.receivedByInvestItems.add(label);
                                        }

                                        label = activity.dateFormat.format(new Date(record.getInvestTime()));

                                        if(!activity.receivedByInvestNames.contains(label)){

                                            activity.receivedByInvestNames.add(label);
                                            record.setDateLabel(label);
                                        }

                                        activity.receivedByInvestItems.add(record);

                                    }else{

                                        String label = activity.yearFormat.format(new Date(record.getInvestTime()));

                                        if(!activity.receivedByPaymentIds.contains(label)){

                                            activity.receivedByPaymentIds.add(label);
                                            activity.receivedByPaymentItems.add(label);
                                        }

                                        label = activity.dateFormat.format(new Date(record.getInvestTime()));

                                        if(!activity.receivedByPaymentNames.contains(label)){

                                            activity.receivedByPaymentNames.add(label);
                                            record.setDateLabel(label);
                                        }

                                        activity.receivedByPaymentItems.add(record);
                                    }
                                }
                            }

                            // The list view is refreshed once, after every row of the page has
                            // been appended.
                            activity.updateListView(tabType, mode);

                        }else {//列表为空

                            activity.handleLoadFailure(tabType);
                        }
                    }

                }else{

                    // For a non-zero code the server's msg is shown. If msg is missing, getString
                    // throws and the catch calls handleLoadFailure a second time.
                    activity.handleLoadFailure(tabType);
                    activity.showToast(result.getString("msg"));
                }
            }

        } catch (Exception e) {

            // Any JSON or conversion error ends here. Rows appended before the error stay in the
            // activity lists.
            activity.handleLoadFailure(tabType);
            e.printStackTrace();
        }
    }
}
