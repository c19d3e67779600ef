/*
 * Handles the HTTP response that fills a SalesPromotionActivity's promotion list. Both success and
 * failure dismiss the loading indicator and end pull-to-refresh. A success with code 0 and a
 * non-null data object updates the shared image URL prefix and the activity's paging fields,
 * passes the rows to parseItems, then rebinds the list. Other codes rebind the list and show the
 * server's msg. On failure, status 401 sends the user to login and a connect timeout shows a
 * network tip.
 */
package com.evvato.tzg.find;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;
import com.evvato.tzg.utils.AppConstants;

import org.json.JSONArray;
import org.json.JSONObject;

class SalesPromotionCallback extends RequestCallBack<String>{
    final SalesPromotionActivity activity;

    SalesPromotionCallback(SalesPromotionActivity activity){
        this.activity = activity;
    }

    /**
     * The list is rebound and loading is ended before the error is classified, so the screen
     * settles whatever the cause. Failures other than 401 are silent unless msg names
     * ConnectTimeoutException.
     */
    @Override
    public void onFailure(HttpException error, String msg) {
        activity.bindList();
        activity.dismissLoading();
        activity.finishRefreshDelayed(activity.listView);
        if (error.getExceptionCode() == 401) {
            activity.goToLogin();
        } else {
            if (msg != null && msg.contains("ConnectTimeoutException")) {
                activity.showCustomToast(activity.getResources().getString(R.string.net_ungelivable_tip));
            }
        }
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        activity.dismissLoading();
        activity.finishRefreshDelayed(activity.listView);
        try {
            final JSONObject jsonObject = new JSONObject(responseInfo.result);
            if (jsonObject.has("code")) {
                int code = jsonObject.getInt("code");
                if (code == 0) {
                    JSONObject dataJson = null;
                    if (!jsonObject.has("data")) {
                        activity.dismissLoading();
                    } else {
                        Object data = jsonObject.get("data");
                        // A JSON null under data prints as "null", so it is treated as no data and
                        // the list is not rebound.
                        if (data.toString().equals("null")) {
                            activity.dismissLoading();
                        } else {
                            dataJson = jsonObject.getJSONObject("data");

                            if (dataJson.has("imgUrlPrefix")) {
                                AppConstants.sImageUrlPrefix = dataJson.getString("imgUrlPrefix");
                            } else {
                                // Without imgUrlPrefix the shared prefix is reset to a fixed
                                // default, so a previous response's prefix does not linger.
                                AppConstants.sImageUrlPrefix = "https://rest.example";
                            }

                            if (!dataJson.isNull("acitveList")) {

                                JSONArray itemsArr = null;
                                // optInt turns missing paging values into 0. Any error reading
                                // acitveList leaves itemsArr null and skips parsing, but bindList
                                // below still runs.
                                try {
                                    JSONObject acitveListObj = dataJson.getJSONObject("acitveList");
                                    activity.pageCount = acitveListObj.optInt("pageSize");
                                    activity.pageIndex = acitveListObj.optInt("curPageNum");
                                    itemsArr = acitveListObj.getJSONArray("rows");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if (itemsArr != null && itemsArr.length() != 0) {
                                    activity.parseItems(itemsArr);
                                }
                            }


                            activity.bindList();
                        }
                    }
                } else {
                    // If msg is absent, getString throws, and the catch below rebinds the list
                    // again.
                    activity.bindList();
                    activity.showToast(jsonObject.getString("msg"));
                }
            }
        } catch (Exception e) {
            activity.bindList();
            activity.dismissLoading();
            e.printStackTrace();
        }
    }
}
