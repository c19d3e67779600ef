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

/**
 * Parses one page of red envelopes. Tab 1 fills the income fields, and any other tab fills the
 * expense fields.
 */
class RedRecordLoadCallback extends com.lidroid.xutils.d.a.d<String> {

    final RedRecordActivity activity;
    final int tabType;

    RedRecordLoadCallback(RedRecordActivity activity, int tabType) {

        this.activity = activity;
        this.tabType = tabType;
    }

    @Override
    public void a(com.lidroid.xutils.c.c error, String msg) {

        activity.showUpdateDialog();

        // The list call runs before the 401 and timeout check, so it happens on every failure.
        if(tabType == 1){

            activity.incomeList.f();

        }else if(tabType == 2){

            activity.expenseList.f();
        }

        if(error.a() == 401){

            activity.goToLogin();

        }else if(msg != null && msg.contains("ConnectTimeoutException")){

            activity.showCustomToast(activity.getResources().getString(R.string.net_ungelivable_tip));

        }else{

            activity.showEmptyView();
        }
    }

    @Override
    public void a(com.lidroid.xutils.d.e<String> responseInfo) {

        activity.showUpdateDialog();

        // Done before parsing, so it also runs when parsing throws.
        if(tabType == 1){

            activity.incomeList.f();

        }else if(tabType == 2){

            activity.expenseList.f();
        }

        try {

            JSONObject result = new JSONObject(responseInfo.a);

            if(result.has("code")){

                if (result.getInt("code") == 0){//成功

                    if (!result.get("data").toString().equals("null")) {//判断数据

                        JSONObject data = result.getJSONObject("data");

                        activity.maxAmount = data.optString("sysRedUseMaxRedAmount");
                        activity.maxDays = data.optString("sysRedUseApplyDays");
                        activity.useRatio = data.optString("sysRedUseProportion");

                        // Missing or null rule values become empty text.
                        if(activity.maxAmount == null || activity.maxAmount.equals("null"))

                            activity.maxAmount = "";

                        if(activity.maxDays == null || activity.maxDays.equals("null"))

                            activity.maxDays = "";

                        if(activity.useRatio == null || activity.useRatio.equals("null"))

                            activity.useRatio = "";

                        if(tabType == 1){

                            activity.totalIncome = data.optString("totalGetRedAmount");

                            // A null total shows as "0.00".
                            if(activity.totalIncome == null || activity.totalIncome.equals("null"))

                                activity.totalIncome = "0.00";

                            try {

                                // Commas are removed, then the value is parsed and passed through
                                // MONEY_FORMAT: "1,234.5" is parsed as 1234.5 before formatting.
                                // If parsing fails, the unformatted text stays.
                                activity.totalIncome = AppConstants.MONEY_FORMAT.format(Double.parseDouble(CommonUtils.removeCommas(activity.totalIncome)));

                            } catch (Exception e) {

                                e.printStackTrace();
                            }

                        }else if(tabType == 2){

                            activity.totalExpense = data.optString("totalUsedRedAmount");

                            if(activity.totalExpense == null || activity.totalExpense.equals("null"))

                                activity.totalExpense = "0.00";

                            try {

                                activity.totalExpense = AppConstants.MONEY_FORMAT.format(Double.parseDouble(CommonUtils.removeCommas(activity.totalExpense)));

                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }

                        activity.updateTotalAmount(tabType);

                        if(tabType == 1){

                            // startDate takes "sevenExpired" and endDate takes "availableRed", and
                            // both are formatted as money below.
                            activity.startDate = data.optString("sevenExpired");
                            activity.endDate = data.optString("availableRed");

                            // Only empty text becomes "0.00". Unlike the totals, the text "null"
                            // is not checked.
                            if(TextUtils.isEmpty(activity.startDate))

                                activity.startDate = "0.00";

                            if(TextUtils.isEmpty(activity.endDate))

                                activity.endDate = "0.00";

                            try {

                                activity.endDate = AppConstants.MONEY_FORMAT.format(Double.parseDouble(CommonUtils.removeCommas(activity.endDate)));

                            } catch (Exception e) {

                                e.printStackTrace();
                            }

                            try {

                                activity.startDate = AppConstants.MONEY_FORMAT.format(Double.parseDouble(CommonUtils.removeCommas(activity.startDate)));

                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }

                        // On tab 2 these labels show whatever startDate and endDate already hold.
                        String value = "<font color='#F94F4C'><big>" + activity.endDate + "</big></font><font color='#999999'>元</font>";
                        activity.availableRedText.setText(Html.fromHtml(value));

                        value = "<font color='#F94F4C'><big>" + activity.startDate + "</big></font><font color='#999999'>元</font>";
                        activity.willExpireText.setText(Html.fromHtml(value));

                        // If awardsdisplayList is missing, redList is null and the next read
                        // throws into the outer catch.
                        JSONObject redList = data.optJSONObject("awardsdisplayList");

                        if(tabType == 1){

                            // "pageSize" is stored as the page count and "curPageNum" as the
                            // current index.
                            activity.incomePageCount = redList.getInt("pageSize");
                            activity.incomePageIndex = redList.getInt("curPageNum");

                        }else if(tabType == 2) {

                            activity.expensePageCount = redList.getInt("pageSize");
                            activity.expensePageIndex = redList.getInt("curPageNum");
                        }

                        JSONArray records = redList.getJSONArray("rows");

                        for(int i = 0, j = records.length(); i < j; i++){

                            JSONObject record = records.getJSONObject(i);
                            RedEnvelope red = new RedEnvelope();

                            red.setId(record.optInt("id"));
                            red.setType(record.optInt("itype"));
                            red.setDescription(record.optString("vcDesp"));
                            red.setTime(record.optLong("dtTime"));
                            red.setTimeStr(record.optString("dtTimeStr"));
                            red.setAmount(record.optString("numAmt"));
                            red.setExpiredTime(record.optLong("dtExpired"));
                            red.setExpiredTimeStr(record.optString("dtExpiredStr"));

                            if(tabType == 1){

                                // A year header goes in before the first envelope of each
                                // yearFormat key. incomeKeys persists across pages, so a year
                                // spanning pages keeps one header.
                                String s = activity.yearFormat.format(new Date(red.getTime()));

                                if(!activity.incomeKeys.contains(s)){

                                    activity.incomeKeys.add(s);
                                    activity.incomeItems.add(s);
                                }

                                activity.incomeItems.add(red);

                            }else{

                                // Any tabType other than 1 is stored as expense.
                                String s = activity.yearFormat.format(new Date(red.getTime()));

                                if(!activity.expenseKeys.contains(s)){

                                    activity.expenseKeys.add(s);
                                    activity.expenseItems.add(s);
                                }

                                activity.expenseItems.add(red);
                            }
                        }

                        activity.refreshAdapter(tabType);

                    }else{

                        activity.showEmptyView();
                    }

                }else{

                    activity.showEmptyView();
                    activity.showToast(result.getString("msg"));
                }
            }

        } catch (Exception e) {

            // Envelopes added before a parse error stay in the lists, but refreshAdapter is
            // skipped.
            activity.showEmptyView();
            e.printStackTrace();
        }
    }
}
