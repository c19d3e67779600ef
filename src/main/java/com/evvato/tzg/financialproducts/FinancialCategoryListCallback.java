/*
 * Applies the category product list response to FinancialCategoryActivity. Both branches feed two
 * optional sections of data into parseList: experienceList with mode 1 and moreList with mode 2.
 * The order depends on categoryId. moreList also sets the paging fields that the pull-up refresh
 * listener reads. After parsing, the list is bound when there is no adapter, or the adapter is
 * notified. The loading and refresh indicators close on every response.
 */
package com.evvato.tzg.financialproducts;

import com.evvato.tzg.R;

import org.json.JSONArray;
import org.json.JSONObject;

class FinancialCategoryListCallback extends
        com.lidroid.xutils.http.callback.RequestCallBack<String> {

    final FinancialCategoryActivity activity;

    FinancialCategoryListCallback(FinancialCategoryActivity activity) {
        this.activity = activity;
    }

    /**
     * dismissLoading, bindList and finishRefreshDelayed run before the error is examined, so
     * the refresh ends on every path. A 401 leads to login, and only a ConnectTimeoutException
     * message shows a toast.
     */
    @Override
    public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
        activity.dismissLoading();
        activity.bindList();
        // bindList runs even on failure, so the list is shown with whatever items already holds.
        activity.finishRefreshDelayed(activity.productListView);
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
        // The refresh indicator is finished before parsing, so it closes even when parsing throws
        // or returns early.
        activity.finishRefreshDelayed(activity.productListView);
        try {
            JSONObject json = new JSONObject(response.result);
            if (!json.has("code"))
                return;
            int code = json.getInt("code");

            if (0 == code) {
                JSONObject dataMap = json.getJSONObject("data");
                // Category 1 parses experience rows before the paged rows. Every other category
                // does the reverse, so parseList is called in the opposite order.
                if (activity.categoryId == 1) {
                    if (!dataMap.isNull("experienceList")) {
                        activity.refreshMode = 2;
                        JSONObject experience = dataMap
                                .getJSONObject("experienceList");
                        // A JSON null rows value prints as "null", and parseList is then skipped.
                        // A missing rows key throws and reaches the catch.
                        if (!experience.get("rows").toString().equals("null")) {
                            JSONArray list = experience.getJSONArray("rows");
                            activity.parseList(list, 1);
                        }
                    }
                    if (!dataMap.isNull("moreList")) {
                        // refreshMode becomes 2 whenever at least one of the two sections is
                        // present. This inner check sets it only when the other section did not.
                        if (dataMap.isNull("experienceList")) {
                            activity.refreshMode = 2;
                        }
                        JSONObject moreList = dataMap.getJSONObject("moreList");
                        // pageCount comes from rowCount, totalCount from pageSize and pageIndex
                        // from curPageNum. The refresh listener compares items.size() with
                        // pageCount and pageIndex with totalCount.
                        activity.pageCount = moreList.getInt("rowCount");
                        activity.totalCount = moreList.getInt("pageSize");
                        activity.pageIndex = moreList.getInt("curPageNum");
                        if (!moreList.get("rows").toString().equals("null")) {
                            JSONArray list = moreList.getJSONArray("rows");
                            activity.parseList(list, 2);
                        }
                    }

                } else {
                    if (!dataMap.isNull("moreList")) {
                        activity.refreshMode = 2;
                        JSONObject moreList = dataMap.getJSONObject("moreList");
                        activity.pageCount = moreList.getInt("rowCount");
                        activity.totalCount = moreList.getInt("pageSize");
                        activity.pageIndex = moreList.getInt("curPageNum");
                        if (!moreList.get("rows").toString().equals("null")) {
                            JSONArray list = moreList.getJSONArray("rows");
                            activity.parseList(list, 2);
                        }
                    }
                    if (!dataMap.isNull("experienceList")) {
                        if (dataMap.isNull("moreList")) {
                            activity.refreshMode = 2;
                        }
                        JSONObject experience = dataMap
                                .getJSONObject("experienceList");
                        if (!experience.get("rows").toString().equals("null")) {
                            JSONArray list = experience.getJSONArray("rows");
                            activity.parseList(list, 1);
                        }
                    }
                }
                // Without an adapter, bindList is called. Otherwise the existing adapter is
                // notified of the change.
                if (activity.adapter == null) {
                    activity.bindList();
                } else {
                    activity.adapter.notifyDataSetChanged();
                }
            } else {
                // A nonzero code shows the server's msg and neither binds nor notifies.
                activity.showToast(json.getString("msg"));
            }
        } catch (Exception e) {
            // A parse failure still binds the list with the items gathered before the failure.
            activity.bindList();
            e.printStackTrace();
        }
    }
}
