/*
 * Appends fixed product entries from a list response to FinancialCategoryActivity's items. Each
 * element of data.fixedBaoProjectList becomes a FixedBaoInfo, and bindList follows. The loading
 * and refresh indicators close before parsing on every response.
 */
package com.evvato.tzg.financialproducts;

import com.evvato.tzg.R;
import com.evvato.tzg.models.FixedBaoInfo;

import org.json.JSONArray;
import org.json.JSONObject;

class FixedProjectListCallback extends
        com.lidroid.xutils.http.callback.RequestCallBack<String> {

    final FinancialCategoryActivity activity;

    FixedProjectListCallback(FinancialCategoryActivity activity) {
        this.activity = activity;
    }

    /**
     * Handles errors the same way as the category list callback, but without calling bindList.
     */
    @Override
    public void onFailure(com.lidroid.xutils.exception.HttpException error, String msg) {
        activity.dismissLoading();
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
        activity.finishRefreshDelayed(activity.productListView);
        try {
            JSONObject json = new JSONObject(response.result);
            if (!json.has("code"))
                return;
            int code = json.getInt("code");

            if (0 == code) {
                // optJSONObject gives null for a missing or non-object data. Such a response adds
                // nothing and does not bind.
                JSONObject dataMap = json.optJSONObject("data");
                if (null != dataMap) {

                    JSONArray fixedBaoProjectList = dataMap
                            .optJSONArray("fixedBaoProjectList");
                    if (null != fixedBaoProjectList) {
                        // An empty array adds no entries but still reaches bindList.
                        int len = fixedBaoProjectList.length();
                        FixedBaoInfo info;
                        JSONObject fixedBaoJSO;
                        for (int i = 0; i < len; i++) {
                            info = new FixedBaoInfo();
                            fixedBaoJSO = fixedBaoProjectList.getJSONObject(i);
                            // Missing fields fall back through the opt getters: optInt gives 0 and
                            // optString gives an empty string.
                            info.setId(fixedBaoJSO.optInt("id"));
                            info.setName(fixedBaoJSO.optString("vcName"));
                            info.setInterestRate(fixedBaoJSO.optString("numIntetrestRate"));
                            info.setManageRate(fixedBaoJSO.optString("numManageRate"));
                            info.setServiceRate(fixedBaoJSO.optString("numServiceRate"));
                            info.setMinAmount(fixedBaoJSO.optString("numMinAmount"));
                            info.setIncreaseAmount(fixedBaoJSO.optString("numIncrease"));
                            info.setState(fixedBaoJSO.optInt("istate"));
                            // These keys use a capital P and R, unlike the iprojectState and
                            // irepayMode read in CurrentBaoDetailCallback. Each must match the
                            // response it is read from.
                            info.setProjectState(fixedBaoJSO.optInt("iProjectState"));
                            info.setPeriod(fixedBaoJSO.optInt("numPeriod"));
                            info.setTotal(fixedBaoJSO.optString("numTotal"));
                            info.setSales(fixedBaoJSO.optString("numSales"));
                            info.setSum(fixedBaoJSO.optString("numSum"));
                            info.setSumSales(fixedBaoJSO.optString("numSumSales"));
                            info.setRepayMode(fixedBaoJSO.optInt("iRepayMode"));
                            info.setPercent(fixedBaoJSO.optInt("percent"));
                            info.setRestAmount(fixedBaoJSO.optString("restNumSales"));
                            // items is appended to and never cleared here, so earlier entries stay
                            // ahead of these.
                            activity.items.add(info);
                        }
                        // bindList runs only when the list array was present.
                        activity.bindList();

                    }
                }
            } else {
                // A nonzero code shows the server's msg without binding.
                activity.showToast(json.getString("msg"));
            }
        } catch (Exception e) {
            // Failures are only printed. Unlike the category list callback, this catch does not
            // call bindList.
            e.printStackTrace();
        }
    }
}
