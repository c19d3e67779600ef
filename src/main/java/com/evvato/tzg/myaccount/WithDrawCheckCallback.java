/*
 * Handles the server's fee check before a withdrawal on WithDrawActivity. On a code 0 reply it
 * stores the cash fee in defaultAmount. It then either refuses the amount with a toast, or opens
 * WithDrawImproveInformationActivity with the selected card's details and the fee and finishes the
 * current screen. It depends on withDrawData having been filled earlier, since it reads
 * todayCashCount and the withdrawal card from it.
 */
package com.evvato.tzg.myaccount;

import android.content.Intent;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;
import com.evvato.tzg.models.BankCard;

import org.json.JSONObject;

class WithDrawCheckCallback extends RequestCallBack<String>
{
    final WithDrawActivity activity;
    
    WithDrawCheckCallback(WithDrawActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onFailure(HttpException error, String msg)
    {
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
        activity.dismissLoading();
        try
        {
            JSONObject tempJSON = new JSONObject(responseInfo.result);
            if (tempJSON.has("code"))
            {
                int code = tempJSON.getInt("code");
                if (code == 0)
                {
                    JSONObject dataJSON = tempJSON.getJSONObject("data");
                    // A numCashFee that is absent, JSON null or empty falls back to "0"; otherwise
                    // the double is kept as its string, so a fee of 2 becomes "2.0".
                    if (dataJSON.has("numCashFee") && (!dataJSON.get("numCashFee").toString().equals("null")) && (!dataJSON.get("numCashFee").toString().equals("")) && (dataJSON.get("numCashFee").toString() != null))
                    {
                        activity.defaultAmount = String.valueOf(dataJSON.getDouble("numCashFee"));
                    }
                    else
                    {
                        activity.defaultAmount = "0";
                    }
                    
                    //如果当天不是第一次提现，且提现金额不超过手续费
                    if (activity.withDrawData.getTodayCashCount() != null && !activity.withDrawData.getTodayCashCount().equals("0")
                        && (Double.parseDouble(activity.amountInput.getText().toString()) <= Double.parseDouble(activity.defaultAmount)))
                    {
                        activity.showToast(activity.getResources().getString(R.string.less_than_cashfee));
                    }
                    else
                    {
                        Intent intent = new Intent(activity, WithDrawImproveInformationActivity.class);
                        BankCard currentCard = activity.withDrawData.getWithDrawCard();
                        // Without a withdrawal card nothing happens: no toast and no navigation.
                        if (currentCard != null)
                        {
                            String cardNo;
                            try
                            {
                                cardNo = currentCard.getCardNo();
                                intent.putExtra("withdraw_amount", activity.amountInput.getText().toString().trim());
                                intent.putExtra("bankId", String.valueOf(currentCard.getBankId()));//银行卡的编号，与绑定银行卡编号不是一个概念
                                intent.putExtra("bankName", currentCard.getBankName());
                                // TailNumber is the last four characters of the card number, so a
                                // ten-digit number ending 1234 gives "1234". A number shorter than
                                // four characters throws; the catch logs it and the screen stays
                                // open.
                                intent.putExtra("TailNumber", cardNo.substring(currentCard.getCardNo().length() - 4));
                                intent.putExtra("cityCode", currentCard.getCityCode());
                                intent.putExtra("provinceCode", currentCard.getProvinceCode());
                                intent.putExtra("cityName", currentCard.getCityName());
                                intent.putExtra("bankName", currentCard.getBankName());
                                intent.putExtra("provinceName", currentCard.getProvinceName());
                                intent.putExtra("brabankName", currentCard.getBranchBankName());
                                intent.putExtra("todayCash", activity.withDrawData.getTodayCashCount());
                                intent.putExtra("bankCode", currentCard.getBankCode());
                                intent.putExtra("channelType", currentCard.getChannelType());
                                intent.putExtra("bindChannelType", currentCard.getBindChannelType());//银行渠道类型
                                // fee carries defaultAmount as set above, so the next screen sees
                                // "0" when the server sent no fee.
                                intent.putExtra("fee", activity.defaultAmount);
                                intent.putExtra("cardNo", cardNo);
                                // The current screen is finished after starting the next one, so
                                // going back does not return to it.
                                activity.startActivity(intent);
                                activity.finish();
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            
                        }
                        
                    }
                }
                else
                {
                    // A non-zero code shows the server's msg; a missing msg throws and is only
                    // logged.
                    String msg = tempJSON.getString("msg");
                    activity.showToast(msg);
                }
                
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
