/*
 * Parses the withdrawal overview reply for WithDrawActivity and sets up its screen. A code 0 reply
 * replaces withDrawData with a fresh WithDrawIndexData holding today's withdrawal count, the
 * available amount and the minimum cash. It also refills the shared AppConstants.sBankOptions list
 * with bank types and collects the user's bound cards and the default withdrawal card. The
 * withdrawal card then decides which layout shows and which limit goes into cardBalance and
 * availableText. WithDrawCheckCallback later reads withDrawData when the user submits an amount.
 */
package com.evvato.tzg.myaccount;

import android.text.Html;
import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;
import com.evvato.tzg.models.BankCard;
import com.evvato.tzg.models.WithDrawIndexData;
import com.evvato.tzg.utils.AppConstants;
import com.evvato.tzg.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class WithDrawInfoCallback extends RequestCallBack<String>
{
    final WithDrawActivity activity;
    
    WithDrawInfoCallback(WithDrawActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onFailure(HttpException error, String msg)
    {
        // Unlike onSuccess, failures never change the layouts, so the screen keeps whatever it
        // showed before.
        activity.dismissLoading();
        if (error.getExceptionCode() == 401)
        {
            activity.goToLogin();
        }
        else if (msg != null && msg.contains("ConnectTimeoutException"))
        {
            activity.showCustomToast(activity.getResources().getString(R.string.net_ungelivable_tip));
        }
    }
    
    @Override
    public void onSuccess(ResponseInfo<String> responseInfo)
    {
        // Nothing is called before parsing here. Each outcome calls dismissLoading itself,
        // including the catch.
        try
        {
            JSONObject tempJSON = new JSONObject(responseInfo.result);
            // With no code key none of the branches run, so dismissLoading is not called for that
            // reply.
            if (tempJSON.has("code"))
            {
                int code = tempJSON.getInt("code");
                if (code == 0)
                {
                    JSONObject dataJSON = tempJSON.getJSONObject("data");
                    // withDrawData is rebuilt on each success, so values from an earlier reply are
                    // not kept.
                    activity.withDrawData = new WithDrawIndexData();
                    // todayCashCount is kept as a string, so 0 becomes "0", which is what the fee
                    // check compares against.
                    activity.withDrawData.setTodayCashCount(String.valueOf(dataJSON.getInt("todayCashCount")));
                    // numAvailable is stored via String.valueOf(double), so 1500 becomes "1500.0",
                    // and is later parsed back into cardBalance.
                    activity.withDrawData.setAvailableAmount(String.valueOf(dataJSON.getDouble("numAvailable")));
                    
                    //最低提现金额
                    if (dataJSON.has("minCash"))
                    {
                        // minCash is set only when present; otherwise the new object's default
                        // stays.
                        activity.withDrawData.setMinCash(dataJSON.getDouble("minCash"));
                    }
                    
                    if (activity.withDrawData.getAvailableAmount() == null || activity.withDrawData.getAvailableAmount().toString().equals("null"))
                    {
                        activity.withDrawData.setAvailableAmount("0");
                    }
                    
                    if (dataJSON.has("bankList") && (!dataJSON.get("bankList").toString().equals("null")))
                    {
                        JSONArray bankJSONArray = dataJSON.getJSONArray("bankList");
                        activity.bankListView.setAdapter(null);
                        // AppConstants.sBankOptions is a static list. It is cleared and refilled
                        // only when bankList is present and not null, so a missing bankList keeps
                        // the previous entries.
                        AppConstants.sBankOptions.clear();
                        int size = bankJSONArray.length();
                        BankCard item;
                        JSONObject bankJSON;
                        for (int i = 0; i < size; i++)
                        {
                            item = new BankCard();
                            bankJSON = bankJSONArray.getJSONObject(i);
                            if (bankJSON.has("id") && bankJSON.get("id") != null && (!bankJSON.get("id").toString().equals("null")))
                            {
                                item.setId(bankJSON.getInt("id"));
                                item.setBankInfoId(bankJSON.getInt("id"));//id即为银行类别id
                            }
                            
                            if (bankJSON.has("itype") && (bankJSON.get("itype") != null && (!bankJSON.get("itype").toString().equals("null"))))
                            {
                                item.setBankType(bankJSON.getInt("itype"));
                            }
                            // vcName, vcShortName, vcBankCode, iChannelType and isort are
                            // required. A missing one throws, which leaves sBankOptions with only
                            // the entries added so far and skips the rest of the reply.
                            item.setBankName(bankJSON.getString("vcName"));
                            item.setShortName(bankJSON.getString("vcShortName"));

                            //这个bank是类似于UnionPay的字符串名称
                            item.setBankCode(bankJSON.getString("vcBankCode"));
                            
                            item.setChannelType(bankJSON.getString("iChannelType"));
                            item.setSort(bankJSON.getInt("isort"));
                            AppConstants.sBankOptions.add(item);
                        }
                    }
                    
                    if (dataJSON.has("bindBankCardList"))
                    {
                        // has() is also true for a JSON null, and getJSONArray then throws, so a
                        // null bindBankCardList aborts the whole parse.
                        JSONArray cards = dataJSON.getJSONArray("bindBankCardList");
                        BankCard bankCard;
                        JSONObject cardJSON;
                        List<BankCard> bankCards = new ArrayList<BankCard>();
                        int size = cards.length();
                        for (int i = 0; i < size; i++)
                        {
                            bankCard = new BankCard();
                            cardJSON = cards.getJSONObject(i);
                            if (cardJSON.has("id") && cardJSON.get("id") != null && (!cardJSON.get("id").toString().equals("null")))
                            {
                                // id, iloginAccountId and ibankInfoId are optional: each is set
                                // only when present and not JSON null.
                                bankCard.setId(cardJSON.getInt("id"));
                            }
                            
                            if (cardJSON.has("iloginAccountId") && cardJSON.get("iloginAccountId") != null && (!cardJSON.get("iloginAccountId").toString().equals("null")))
                            {
                                bankCard.setLoginAccountId(cardJSON.getInt("iloginAccountId"));
                            }
                            
                            if (cardJSON.has("ibankInfoId") && cardJSON.get("ibankInfoId") != null && (!cardJSON.get("ibankInfoId").toString().equals("null")))
                            {
                                bankCard.setBankInfoId(cardJSON.getInt("ibankInfoId"));
                            }
                            
                            bankCard.setBankName(cardJSON.getString("vcName"));
                            bankCard.setBankCode(cardJSON.getString("vcBankCode"));
                            // optString gives "" for a missing channel type or limit, where
                            // getString would throw.
                            bankCard.setChannelType(String.valueOf(cardJSON.optString("iChannelType")));
                            bankCard.setBindChannelType(cardJSON.optString("bindChannelType"));
                            bankCard.setCardNo(cardJSON.getString("vcBankCardNo"));
                            bankCard.setMaxCashAmount(cardJSON.optString("maxCashAmt"));
                            
                            // A maxCashAmt that is "" or "null" becomes null, which later makes
                            // the balance code fall back to the available amount.
                            if ((bankCard.getMaxCashAmount() != null) && ((bankCard.getMaxCashAmount().equals("")) || bankCard.getMaxCashAmount().equals("null")))
                            {
                                bankCard.setMaxCashAmount(null);
                            }
                            
                            bankCards.add(bankCard);
                        }
                        
                        activity.withDrawData.setBankCards(bankCards);
                        
                        // An empty bound-card list hides both card layouts and shows only the
                        // add-card button; the withdrawal-card check below can still override
                        // this.
                        if ((bankCards == null) || (bankCards.size() == 0))
                        {
                            activity.noCardLayout.setVisibility(View.GONE);
                            activity.withDrawLayout.setVisibility(View.GONE);
                            activity.addBankCardButton.setVisibility(View.VISIBLE);
                        }
                        
                    }
                    
                    // Parsed with the same required and optional keys as each bound card. A
                    // missing or JSON null withDrawCard does not set a card.
                    if (dataJSON.has("withDrawCard") && !dataJSON.get("withDrawCard").toString().equals("null"))
                    {
                        JSONObject bankCardJSON = dataJSON.getJSONObject("withDrawCard");
                        BankCard bankCard = new BankCard();
                        if (bankCardJSON.has("id") && bankCardJSON.get("id") != null && (!bankCardJSON.get("id").toString().equals("null")))
                        {
                            bankCard.setId(bankCardJSON.getInt("id"));
                        }
                        
                        if (bankCardJSON.has("iloginAccountId") && bankCardJSON.get("iloginAccountId") != null && (!bankCardJSON.get("iloginAccountId").toString().equals("null")))
                        {
                            bankCard.setLoginAccountId(bankCardJSON.getInt("iloginAccountId"));
                        }
                        
                        if (bankCardJSON.has("ibankInfoId") && bankCardJSON.get("ibankInfoId") != null && (!bankCardJSON.get("ibankInfoId").toString().equals("null")))
                        {
                            bankCard.setBankInfoId(bankCardJSON.getInt("ibankInfoId"));
                        }
                        
                        bankCard.setBankName(bankCardJSON.getString("vcName"));
                        bankCard.setChannelType(bankCardJSON.optString("iChannelType"));
                        bankCard.setBindChannelType(bankCardJSON.optString("bindChannelType"));
                        bankCard.setBankCode(bankCardJSON.getString("vcBankCode"));
                        bankCard.setCardNo(bankCardJSON.getString("vcBankCardNo"));
                        bankCard.setMaxCashAmount(bankCardJSON.optString("maxCashAmt"));
                        if ((bankCard.getMaxCashAmount() != null) && ((bankCard.getMaxCashAmount().equals("")) || bankCard.getMaxCashAmount().equals("null")))
                        {
                            bankCard.setMaxCashAmount(null);
                        }
                        activity.withDrawData.setWithDrawCard(bankCard);
                    }
                    
                    //是否有提现卡，有则显示该提现卡，否则显示添加银行卡入口
                    if (activity.withDrawData.getWithDrawCard() != null)
                    {
                        // With a card, the add-card button and the no-card layout are hidden and
                        // the withdrawal layout is shown, replacing anything the bound-card check
                        // set.
                        activity.addBankCardButton.setVisibility(View.GONE);
                        activity.noCardLayout.setVisibility(View.GONE);
                        activity.withDrawLayout.setVisibility(View.VISIBLE);
                        // showBankLogo and getBankLimit use the card just stored. The limit text
                        // is whatever BankCard returns, since no limit key is read here.
                        activity.showBankLogo(activity.withDrawData.getWithDrawCard());
                        // Shows the bank name with the last four digits of the card, so a number
                        // ending 1234 gives the name followed by （尾号1234）. A card number shorter
                        // than four characters throws, and the catch leaves the layouts as just
                        // set.
                        activity.bankNameText.setText(activity.withDrawData.getWithDrawCard().getBankName() + "（尾号" + activity.withDrawData.getWithDrawCard().getCardNo().substring(activity.withDrawData.getWithDrawCard().getCardNo().length() - 4) + "）");
                        activity.limitText.setText(activity.withDrawData.getWithDrawCard().getBankLimit());
                        // selectedCardNo is set to the full card number, not the four-digit tail.
                        activity.selectedCardNo = activity.withDrawData.getWithDrawCard().getCardNo();
                        // cardBalance is the card's own cash limit when the server gave one,
                        // otherwise the account's available amount. Commas are removed before
                        // parsing, so "50,000" becomes 50000.0, and formatCurrency's ￥ sign is
                        // stripped before display.
                        if (activity.withDrawData.getWithDrawCard().getMaxCashAmount() == null)
                        {
                            activity.cardBalance = Double.parseDouble(CommonUtils.removeCommas(activity.withDrawData.getAvailableAmount()));
                            activity.availableText.setText(Html.fromHtml("<font color= '#ff524c'>"
                                + CommonUtils.formatCurrency(Double.valueOf(activity.cardBalance)).replace("￥", "")
                                + "</font>元"));
                        }
                        else
                        {
                            activity.cardBalance = Double.parseDouble(CommonUtils.removeCommas(activity.withDrawData.getWithDrawCard().getMaxCashAmount()));
                            activity.availableText.setText(Html.fromHtml("<font color= '#ff524c'>"
                                + CommonUtils.formatCurrency(Double.valueOf(activity.cardBalance)).replace("￥", "")
                                + "</font>元"));
                        }
                    }
                    else
                    {
                        // Without a withdrawal card, the add-card button is the only entry shown,
                        // even when bound cards exist.
                        activity.noCardLayout.setVisibility(View.GONE);
                        activity.withDrawLayout.setVisibility(View.GONE);
                        activity.addBankCardButton.setVisibility(View.VISIBLE);
                    }
                    
                    // dismissLoading comes last, so the indicator stays up until the layouts and
                    // texts are set.
                    activity.dismissLoading();
                }
                else
                {
                    activity.dismissLoading();
                    // dismissLoading runs before getString, so a missing msg still clears the
                    // indicator before the catch logs the error.
                    String msg = tempJSON.getString("msg");
                    activity.showToast(msg);
                }
            }
        }
        catch (Exception e)
        {
            // A parse error stops wherever it happened; views and withDrawData keep the state
            // reached so far.
            activity.dismissLoading();
            e.printStackTrace();
        }
        
    }
}
