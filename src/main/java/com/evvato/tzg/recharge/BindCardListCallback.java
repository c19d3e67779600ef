/*
 * Handles the server reply that lists the user's bound cards and the banks to choose from on the
 * bound-card recharge screen. On success it rebuilds the shared lists AppConstants.sBoundCards and
 * AppConstants.sBankOptions from the JSON "data" object. It preselects the first bound card by
 * copying its fields into the activity's fields, then installs a fresh BankListAdapter. The bound
 * list is parsed before the bank list, so the adapter gets the card number and bank code of the
 * preselected card when there is one. Failures dismiss loading, then go to login on HTTP 401 or
 * show a network toast on a connect timeout.
 */
package com.evvato.tzg.recharge;

import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;
import com.evvato.tzg.adapter.BankListAdapter;
import com.evvato.tzg.models.BankCard;
import com.evvato.tzg.utils.AppConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the activity it was built for; every path writes its results straight into that activity's
 * fields and views.
 */
class BindCardListCallback extends RequestCallBack<String> {

    final RechargeActivity activity;

    BindCardListCallback(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        // Loading is dismissed first on every failure; other error codes, and messages without the
        // timeout text, end with no message to the user.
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
            // A reply without "code" is ignored entirely; a non-zero code shows the server's "msg"
            // instead.
            if (jsonObject.has("code")) {
                if (jsonObject.getInt("code") == 0) {
                    jsonObject = jsonObject.getJSONObject("data");
                    // The list is handled only when the key exists and is not JSON null, whose
                    // string form is "null".
                    if (jsonObject.has("bindBankCardList") && !jsonObject.get("bindBankCardList").toString().equals("null") && jsonObject.get("bindBankCardList") != null) {
                        JSONArray jsonArray = jsonObject.getJSONArray("bindBankCardList");
                        // sBoundCards is shared static state: it is created on first use, and a
                        // non-empty list is replaced by an empty one, so cards from an earlier
                        // reply never mix with this one.
                        if (AppConstants.sBoundCards == null) {
                            AppConstants.sBoundCards = new ArrayList<BankCard>();
                        }
                        if (AppConstants.sBoundCards.size() > 0) {
                            AppConstants.sBoundCards.clear();
                            AppConstants.sBoundCards = new ArrayList<BankCard>();
                        }
                        int count = jsonArray.length();
                        for (int i = 0; i < count; i++) {
                            BankCard bankCard = new BankCard();
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            bankCard.setId(jsonObject2.getInt("id"));
                            bankCard.setBankInfoId(jsonObject2
                                    .getInt("ibankInfoId"));
                            bankCard.setBankName(jsonObject2.getString("vcName"));
                            bankCard.setBankCode(jsonObject2
                                    .getString("vcBankCode"));
                            // The limit is stored as the single and daily limits joined by a
                            // comma, e.g. "5000" and "50000" give "5000,50000".
                            bankCard.setBankLimit(jsonObject2.getString("numSingleLimitStr")
                                    + ","
                                    + jsonObject2.getString("numDayLimitStr"));
                            bankCard.setBindChannelType(jsonObject2.getString("bindChannelType"));
                            bankCard.setCardNo(jsonObject2.getString("vcBankCardNo"));
                            // A missing, "null" or empty phone becomes "", so later code reading
                            // the phone never gets null from this path.
                            if (jsonObject2.has("vcPhone") && !jsonObject2.getString("vcPhone").equals("null") && !jsonObject2.getString("vcPhone").equals("")) {
                                bankCard.setPhone(jsonObject2.getString("vcPhone"));
                            }else{
                                bankCard.setPhone("");
                            }
                            bankCard.setChannelType(jsonObject2.getString("iChannelType"));
                            bankCard.setTotalRecharge(jsonObject2.getString("numTotalRecharge"));
                            bankCard.setTotalWithdraw(jsonObject2.getString("numTotalWithdraw"));
                            bankCard.setCreateTime(jsonObject2.getString("dtCreate"));
                            // Any missing key or non-numeric int value throws here, which ends all
                            // parsing in the catch below with the list only partly filled.
                            bankCard.setState(jsonObject2.getInt("iState"));
                            AppConstants.sBoundCards.add(bankCard);
                        }
                        
                        // An empty array leaves sBoundCards empty and shows the choose-bank layout
                        // instead of the bound-card layout.
                        if (AppConstants.sBoundCards != null && AppConstants.sBoundCards.size() > 0) {
                            activity.chooseBankLayout.setVisibility(View.GONE);
                            activity.bankLayout.setVisibility(View.VISIBLE);
                            // The first bound card is preselected
                            BankCard bankCard = AppConstants.sBoundCards.get(0);
                            if (bankCard != null) {
                                // The card number must have at least four characters; the label is
                                // the bank name plus its last four digits in brackets, e.g. a
                                // number ending "1234" shows "1234".
                                activity.bankNameText.setText(bankCard.getBankName() + "（尾号" + bankCard.getCardNo().substring(bankCard.getCardNo().length() - 4 ,bankCard.getCardNo().length()) + "）");
                                activity.bankLimitText.setText(bankCard.getBankLimit());
                                activity.setBankLogo(bankCard);
                                
                                // With a card preselected, the card-entry area, its divider and
                                // the tip are hidden.
                                activity.divider.setVisibility(View.GONE);
                                activity.bankCardLayout.setVisibility(View.GONE);
                                activity.tipText.setVisibility(View.GONE);
                                // These activity fields carry the preselected card into later
                                // recharge requests and into the adapter built below.
                                activity.bbid = bankCard.getId() + "";
                                activity.bankName = bankCard.getBankName();
                                activity.bankCode = bankCard.getBankCode();
                                activity.cardNo = bankCard.getCardNo();
                                activity.phone = bankCard.getPhone();
                                // Integer.valueOf throws on a non-numeric channel type, and the
                                // catch below then skips the bank list as well.
                                activity.channelType = Integer.valueOf(bankCard.getChannelType());
                                // Bound cards never get setBankType called above, so this is
                                // whatever value BankCard holds when itype was never set.
                                activity.bankType = bankCard.getBankType();
                            }
                            activity.bindBoundCardList();
                        } else {
                            activity.chooseBankLayout.setVisibility(View.VISIBLE);
                            activity.bankLayout.setVisibility(View.GONE);
                        }
                    }
                    // The bank list is handled independently, even when the bound-card list is
                    // absent.
                    if (jsonObject.has("bankList") && !jsonObject.get("bankList").toString().equals("null") && jsonObject.get("bankList") != null) {
                        JSONArray jsonArray = jsonObject.getJSONArray("bankList");
                        // The old adapter was built over sBankOptions, so it is detached before
                        // that list is cleared; sBankOptions must already be non-null.
                        activity.bankListView.setAdapter(null);
                        AppConstants.sBankOptions.clear();
                        int count = jsonArray.length();
                        for (int i = 0; i < count; i++) {
                            BankCard bankCard = new BankCard();
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            bankCard.setId(jsonObject2.getInt("id"));
                            // Bank options use "id" for both the id and the bank info id, while
                            // bound cards take the latter from "ibankInfoId".
                            bankCard.setBankInfoId(jsonObject2.getInt("id"));
                            // itype is optional; without it the card's bank type is left unset.
                            if(jsonObject2.has("itype") && jsonObject2.get("itype") != null && !jsonObject2.get("itype").toString().equals("null")){
                                bankCard.setBankType(jsonObject2.getInt("itype"));
                            }
                            bankCard.setBankName(jsonObject2.getString("vcName"));
                            bankCard.setShortName(jsonObject2.getString("vcShortName"));
                            bankCard.setBankCode(jsonObject2.getString("vcBankCode"));
                            bankCard.setBankLimit(jsonObject2.getString("numSingleLimitStr")
                                    + ","
                                    + jsonObject2.getString("numDayLimitStr"));
                            bankCard.setChannelType(jsonObject2.getString("iChannelType"));
                            bankCard.setSort(jsonObject2.getInt("isort"));
                            AppConstants.sBankOptions.add(bankCard);
                        }
                        
                        // The selection hints are the activity's cardNo and bankCode, which come
                        // from the preselected card when one was set above.
                        BankListAdapter bankListAdapter = new BankListAdapter(activity,
                                activity.getLayoutInflater(),
                                AppConstants.sBankOptions, activity.cardNo,activity.bankCode);
                        activity.bankListView.setAdapter(bankListAdapter);
                    }
                } else {
                    activity.showToast(jsonObject.getString("msg"));
                }
            }

        } catch (Exception e) {
            // Any exception is only logged; fields and views written before the failing step stay
            // as they are.
            e.printStackTrace();
        }
    }

}
