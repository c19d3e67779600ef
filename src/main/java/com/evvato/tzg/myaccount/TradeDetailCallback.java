/*
 * Fills TradeDetailActivity's detail rows from the server's reply for one trade record. onSuccess
 * first makes all eight separator lines visible, then hides rows whose data is absent: the target
 * row, the red-packet and actual-amount rows, and the platform-subsidy row. Trade types 11 and 12
 * reuse the target and operate-amount views for a project name and an interest figure. Money
 * values go through CommonUtils.formatCurrency with the ￥ sign stripped, and are wrapped in font
 * tags rendered by Html.fromHtml. A 401 failure sends the user to login.
 */
package com.evvato.tzg.myaccount;

import android.text.Html;
import android.view.View;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;
import com.evvato.tzg.utils.CommonUtils;

import org.json.JSONObject;

class TradeDetailCallback extends RequestCallBack<String>
{
    final TradeDetailActivity activity;
    
    TradeDetailCallback(TradeDetailActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onFailure(HttpException error, String msg)
    {
        activity.dismissLoading();
        // A 401 goes to login and a connect timeout shows the network tip; any other failure only
        // dismisses the loading indicator.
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
            // A reply without a code key is ignored beyond dismissing the loading indicator.
            if (tempJSON.has("code"))
            {
                int code = tempJSON.getInt("code");
                if (code == 0)
                {
                    // Every separator is shown first, so the branches below only need to hide
                    // those whose row has no data.
                    activity.line1.setVisibility(View.VISIBLE);
                    activity.line2.setVisibility(View.VISIBLE);
                    activity.line3.setVisibility(View.VISIBLE);
                    activity.line4.setVisibility(View.VISIBLE);
                    activity.line5.setVisibility(View.VISIBLE);
                    activity.line6.setVisibility(View.VISIBLE);
                    activity.line7.setVisibility(View.VISIBLE);
                    activity.line8.setVisibility(View.VISIBLE);
                    
                    JSONObject recordJSON = tempJSON.getJSONObject("data");
                    activity.actionText.setText(recordJSON.getString("action"));
                    // itradeType is compared as a string; getString converts a numeric 11 in the
                    // JSON to "11", so it still matches.
                    String itradeType = recordJSON.getString("itradeType");
                    
                    //体验金投资，只显示项目名称和体验金
                    if (itradeType.equals("11") || itradeType.equals("12"))
                    {
                        // A JSON null reads back as the string "null", so this check skips both a
                        // missing and a null name. Unlike the branch below, the target view is not
                        // hidden when the name is absent.
                        if (recordJSON.has("name") && !recordJSON.get("name").toString().equals("null"))
                        {
                            String target = "<font color='#000000'>" + activity.getResources().getString(R.string.project_name) + "<br></font><font color='#999999'>" + recordJSON.getString("name") + "</font>";
                            activity.targetText.setText(Html.fromHtml(target));
                        }
                        
                        //项目名称和体验金放在了同一套控件上了
                        String interest = "<font color='#000000'>" + activity.getResources().getString(R.string.experience_amount2) + "<br></font><font color='#999999'>" + CommonUtils.formatCurrency(recordJSON.getString("interest")).replace("￥", "") + "</font>";
                        // For these types the operate-amount view shows the interest value instead
                        // of operateAmount.
                        activity.operateAmountText.setText(Html.fromHtml(interest));
                        
                    }
                    else
                    {
                        if (recordJSON.has("target") && !recordJSON.get("target").toString().equals("null"))
                        {
                            activity.setDetailLine(recordJSON.getString("target"), activity.targetText);
                        }
                        else
                        {
                            // Without a target, both its text and its separator line2 are hidden.
                            activity.targetText.setVisibility(View.GONE);
                            activity.line2.setVisibility(View.GONE);
                        }
                        
                        activity.setDetailLine(recordJSON.getString("operateAmount"), activity.operateAmountText);
                    }
                    
                    activity.setDetailLine(recordJSON.getString("operateTime"), activity.operateTimeText);
                    // vcCode is shown as the trade code, with the same black label and grey value
                    // markup as the rows above.
                    String code3 = "<font color='#000000'>" + activity.getResources().getString(R.string.trade_code) + "<br></font><font color='#999999'>" + recordJSON.getString("vcCode") + "</font>";
                    activity.tradeCodeText.setText(Html.fromHtml(code3));

                    //使用红包（实际投资金额）
                    double red = 0;
                    // red stays 0 when it is absent, JSON null or not a number, which hides the
                    // red-packet rows below; for example "abc" fails parseDouble, is logged, and
                    // leaves red at 0.
                    if (recordJSON.has("red") && !recordJSON.get("red").toString().equals("null"))
                    {
                        try
                        {
                            red = Double.parseDouble(recordJSON.getString("red"));
                        }
                        catch (Exception e1)
                        {
                            e1.printStackTrace();
                        }
                        
                    }
                    
                    if (red > 0)
                    {
                        // The actual-amount row is filled only when red is positive and
                        // actualAmount is present; getDouble also accepts a numeric string.
                        if (recordJSON.has("actualAmount") && !recordJSON.get("actualAmount").toString().equals("null"))
                        {
                            double actualAmount = recordJSON.getDouble("actualAmount");
                            String actualAmountNew = "<font color='#000000'>" + activity.getResources().getString(R.string.actual_amount) + "<br></font><font color='#F94A47'>" + CommonUtils.formatCurrency(Double.valueOf(actualAmount)).replace("￥", "") + "</font>";
                            activity.actualAmountText.setText(Html.fromHtml(actualAmountNew));
                            activity.line7.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            activity.actualAmountText.setVisibility(View.GONE);
                            activity.line7.setVisibility(View.GONE);
                        }
                        
                        activity.line5.setVisibility(View.VISIBLE);
                        // For example red = 5.5 is formatted by formatCurrency and has the ￥ sign
                        // removed before it is wrapped in the label markup.
                        String usedRed = "<font color='#000000'>" + activity.getResources().getString(R.string.use_red3) + "<br></font><font color='#999999'>" + CommonUtils.formatCurrency(Double.valueOf(red)).replace("￥", "") + "</font>";
                        activity.useRedText.setText(Html.fromHtml(usedRed));
                    }
                    else
                    {
                        // With no red packet, the red-packet and actual-amount rows and their
                        // separators line5 and line7 are hidden. The subsidy block below may show
                        // the actual-amount row again.
                        activity.useRedText.setVisibility(View.GONE);
                        activity.actualAmountText.setVisibility(View.GONE);
                        activity.line7.setVisibility(View.GONE);
                        activity.line5.setVisibility(View.GONE);
                    }
                    
                    //平台补贴

                    double extraAmount = 0;
                    
                    // numDiscount is parsed the same way as red: a value that is absent, JSON null
                    // or unparseable leaves extraAmount at 0 and hides the subsidy row.
                    if (recordJSON.has("numDiscount") && !recordJSON.get("numDiscount").toString().equals("null"))
                    {
                        try
                        {
                            extraAmount = Double.parseDouble(recordJSON.getString("numDiscount"));
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        
                    }
                    
                    if (extraAmount > 0)
                    {
                        // This runs after the red-packet block. A positive subsidy therefore
                        // re-shows actualAmountText and line7 even if that block hid them, and
                        // rewrites the same text.
                        if (recordJSON.has("actualAmount") && !recordJSON.get("actualAmount").toString().equals("null"))
                        {
                            double actualInvestAmount = recordJSON.getDouble("actualAmount");
                            activity.actualAmountText.setVisibility(View.VISIBLE);
                            activity.line7.setVisibility(View.VISIBLE);
                            String actualAmountNew = "<font color='#000000'>" + activity.getResources().getString(R.string.actual_amount) + "<br></font><font color='#F94A47'>" + CommonUtils.formatCurrency(Double.valueOf(actualInvestAmount)).replace("￥", "") + "</font>";
                            activity.actualAmountText.setText(Html.fromHtml(actualAmountNew));
                        }
                        else
                        {
                            activity.actualAmountText.setVisibility(View.GONE);
                            activity.line7.setVisibility(View.GONE);
                        }
                        
                        String platExtra = "<font color='#000000'>" + activity.getResources().getString(R.string.platform_subsidy) + "<br></font><font color='#999999'>" + CommonUtils.formatCurrency(Double.valueOf(extraAmount)).replace("￥", "") + "</font>";
                        activity.subsidyText.setText(Html.fromHtml(platExtra));
                        activity.line6.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        // Hiding line6 here undoes the earlier blanket VISIBLE when there is no
                        // subsidy.
                        activity.subsidyText.setVisibility(View.GONE);
                        activity.line6.setVisibility(View.GONE);
                    }
                }
                else
                {
                    // For a non-zero code the server's "msg" is shown. If "msg" is missing,
                    // getString throws and the outer catch shows the network tip.
                    String msg = tempJSON.getString("msg");
                    activity.showToast(msg);
                }
                
            }
        }
        catch (Exception e)
        {
            // Any parse error lands here, including a missing required key such as action,
            // operateTime or vcCode. Rows already filled stay as set, and the network tip is
            // shown.
            e.printStackTrace();
            activity.showCustomToast(activity.getResources().getString(R.string.net_ungelivable_tip));
        }
    }
}
