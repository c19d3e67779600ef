/*
 * Fills one tab of TradingRecordsActivity from a page of trade records returned by the server. The
 * type passed at construction selects the tab. It is compared with allTabType, expenseTabType and
 * incomeTabType to pick which pull-to-refresh list to stop, which paging counters to update and
 * which record list to append to. Each row becomes a TradeRecord, and updateAdapter(type) is
 * called once for the page. Failures and error replies stop the refresh and usually show the empty
 * state.
 */
package com.evvato.tzg.myaccount;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;
import com.evvato.tzg.models.TradeRecord;

import org.json.JSONArray;
import org.json.JSONObject;

class TradingRecordsCallback extends RequestCallBack<String>
{
    final TradingRecordsActivity activity;
    /**
     * Tab identifier matched against the activity's tab constants. A value matching none of them
     * still parses the rows, but stores nothing before updateAdapter runs.
     */
    final int type;
    
    TradingRecordsCallback(TradingRecordsActivity activity, int type)
    {
        this.activity = activity;
        this.type = type;
    }
    
    @Override
    public void onFailure(HttpException error, String msg)
    {
        // The matching list's refresh animation is stopped before anything else, on failure as on
        // success.
        if (type == activity.allTabType)
        {
            activity.allList.onRefreshComplete();
            
        }
        else if (type == activity.expenseTabType)
        {
            activity.expenseList.onRefreshComplete();
        }
        else if (type == activity.incomeTabType)
        {
            activity.incomeList.onRefreshComplete();
        }
        
        activity.dismissLoading();
        // After a 401 or a connect timeout, showEmptyState is not called. Every other failure calls
        // it.
        if (error.getExceptionCode() == 401)
        {
            activity.goToLogin();
        }
        else if (msg != null && msg.contains("ConnectTimeoutException"))
        {
            activity.showCustomToast(activity.getResources().getString(R.string.net_ungelivable_tip));
        }
        else
        {
            activity.showEmptyState();
        }
    }
    
    @Override
    public void onSuccess(ResponseInfo<String> responseInfo)
    {
        if (type == activity.allTabType)
        {
            activity.allList.onRefreshComplete();
        }
        else if (type == activity.expenseTabType)
        {
            activity.expenseList.onRefreshComplete();
        }
        else if (type == activity.incomeTabType)
        {
            activity.incomeList.onRefreshComplete();
        }
        activity.dismissLoading();
        
        try
        {
            JSONObject tempJSON = new JSONObject(responseInfo.result);
            if (tempJSON.has("code"))
            {
                int code = tempJSON.getInt("code");
                // With no code key, only the refresh and the loading indicator are stopped.
                if (code == 0)
                {
                    JSONObject dataJSON = tempJSON.getJSONObject("data");
                    if (type == activity.allTabType)
                    {
                        // rowCount, pageSize and curPageNum are copied unchecked into the tab's
                        // total, page count and page index fields.
                        activity.allTotal = dataJSON.getInt("rowCount");
                        activity.allPageCount = dataJSON.getInt("pageSize");
                        activity.allPageIndex = dataJSON.getInt("curPageNum");
                    }
                    else if (type == activity.expenseTabType)
                    {
                        activity.expenseTotal = dataJSON.getInt("rowCount");
                        activity.expensePageCount = dataJSON.getInt("pageSize");
                        activity.expensePageIndex = dataJSON.getInt("curPageNum");
                    }
                    else if (type == activity.incomeTabType)
                    {
                        activity.incomeTotal = dataJSON.getInt("rowCount");
                        activity.incomePageCount = dataJSON.getInt("pageSize");
                        activity.incomePageIndex = dataJSON.getInt("curPageNum");
                    }
                    
                    if (dataJSON.has("rows"))
                    {
                        if (!dataJSON.get("rows").toString().equals("null"))
                        {
                            JSONArray rowsJSON = dataJSON.getJSONArray("rows");
                            int size = rowsJSON.length();
                            // Rows are appended to the tab's list; nothing here clears it, so each
                            // page adds to what the list already holds.
                            for (int i = 0; i < size; i++)
                            {
                                JSONObject recordJSON = rowsJSON.getJSONObject(i);
                                TradeRecord record = new TradeRecord();
                                // Each of these keys is required. A missing or mistyped one throws
                                // and the catch below shows the empty state; rows added earlier in
                                // this page stay in the list, and updateAdapter is not called.
                                record.setId(recordJSON.getInt("id"));
                                record.setCode(recordJSON.getString("vcCode"));
                                record.setType(recordJSON.getInt("itradeType"));
                                record.setAmount(recordJSON.getString("numAmount"));
                                // dtTradeDate is read as a long timestamp, and dtTradeDateStr is
                                // kept alongside as its display text.
                                record.setTime(recordJSON.getLong("dtTradeDate"));
                                record.setTimeText(recordJSON.getString("dtTradeDateStr"));
                                record.setName(recordJSON.getString("vcMemo"));
                                if (type == activity.allTabType)
                                {
                                    activity.allRecords.add(record);
                                }
                                else if (type == activity.expenseTabType)
                                {
                                    activity.expenseRecords.add(record);
                                }
                                else if (type == activity.incomeTabType)
                                {
                                    activity.incomeRecords.add(record);
                                }
                            }
                            
                            // The tab's adapter is refreshed once, after the whole page has been
                            // added.
                            activity.updateAdapter(type);
                        }
                        else
                        {
                            // When "rows" is JSON null, showEmptyState is called. When the "rows" key
                            // is missing, neither this nor updateAdapter runs.
                            activity.showEmptyState();
                        }
                    }
                }
                else
                {
                    // showEmptyState runs before the toast when the code is non-zero.
                    activity.showEmptyState();
                    String msg = tempJSON.getString("msg");
                    activity.showToast(msg);
                }
            }
        }
        catch (Exception e)
        {
            // dismissLoading was already called before parsing and runs again here.
            activity.showEmptyState();
            activity.dismissLoading();
            e.printStackTrace();
        }
    }
}
