/*
 * Fills the bank picker on the unbound-card recharge screen from the server's bank list. onSuccess
 * rebuilds the shared AppConstants.sBankOptions list from "data.bankList" and installs a new
 * BankListAdapter, given the activity's bankCardNo and bankCode as the current selection.
 * onFailure dismisses loading, sends the user to login on HTTP 401 and shows a network toast on a
 * connect timeout. The parsing rules match the bank-list part of BindCardListCallback.
 */
package com.evvato.tzg.recharge;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;
import com.evvato.tzg.adapter.BankListAdapter;
import com.evvato.tzg.models.BankCard;
import com.evvato.tzg.utils.AppConstants;

import org.json.JSONArray;
import org.json.JSONObject;

class NoBindBankListCallback extends RequestCallBack<String> {

    final RechargeNoBindActivity activity;

    NoBindBankListCallback(RechargeNoBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        activity.dismissLoading();
        if (error.getExceptionCode() == 401) {
            activity.goToLogin();
        } else if (msg != null) {
            if (msg.contains("ConnectTimeoutException")) {
                activity.showCustomToast(activity.getResources().getString(
                        R.string.net_ungelivable_tip));
            }
        }
    }

    @Override
    public void onSuccess(ResponseInfo<String> arg0) {
        activity.dismissLoading();
        try {
            JSONObject jsonObject = new JSONObject(arg0.result);
            if (jsonObject.has("code")) {
                // Replies without "code" are ignored; a non-zero code shows the server's "msg".
                if (jsonObject.getInt("code") == 0) {
                    jsonObject = jsonObject.getJSONObject("data");
                    // When the list is absent or JSON null, the current adapter and sBankOptions
                    // are left untouched.
                    if (jsonObject.has("bankList") && !jsonObject.get("bankList").toString().equals("null") && jsonObject.get("bankList") != null) {
                        JSONArray jsonArray = jsonObject.getJSONArray("bankList");
                        // The old adapter is built over sBankOptions, so it is detached before the
                        // shared list is cleared.
                        activity.bankListView.setAdapter(null);
                        AppConstants.sBankOptions.clear();
                        int count = jsonArray.length();
                        for (int i = 0; i < count; i++) {
                            BankCard bankCard = new BankCard();
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            bankCard.setId(jsonObject2.getInt("id"));
                            // The bank's own "id" fills both the id and the bank info id.
                            bankCard.setBankInfoId(jsonObject2.getInt("id"));
                            // itype is optional; banks without it keep an unset bank type.
                            if(jsonObject2.has("itype") && jsonObject2.get("itype") != null && !jsonObject2.get("itype").toString().equals("null")){
                                bankCard.setBankType(jsonObject2.getInt("itype"));
                            }
                            bankCard.setBankName(jsonObject2.getString("vcName"));
                            bankCard.setShortName(jsonObject2.getString("vcShortName"));
                            bankCard.setBankCode(jsonObject2.getString("vcBankCode"));
                            // The single and daily limits are joined by a comma, e.g. "5000" and
                            // "50000" give "5000,50000".
                            bankCard.setBankLimit(jsonObject2.getString("numSingleLimitStr")
                                    + ","
                                    + jsonObject2.getString("numDayLimitStr"));
                            bankCard.setChannelType(jsonObject2.getString("iChannelType"));
                            // A missing or non-numeric "isort" throws, which leaves sBankOptions
                            // partly filled and the list view with no adapter.
                            bankCard.setSort(jsonObject2.getInt("isort"));
                            AppConstants.sBankOptions.add(bankCard);
                        }
                        
                        BankListAdapter bankListAdapter = new BankListAdapter(activity,
                                activity.getLayoutInflater(),
                                AppConstants.sBankOptions, activity.bankCardNo,activity.bankCode);
                        activity.bankListView.setAdapter(bankListAdapter);
                    }
                } else {
                    activity.showToast(jsonObject.getString("msg"));
                }
            }

        } catch (Exception e) {
            // Exceptions are only logged; no message is shown to the user.
            e.printStackTrace();
        }
    }

}
