/*
 * Handles the reply to a recharge order placed from the bound-card screen, where the activity's
 * channelType picks one of two flows. Channel 1 copies "data.chargeReqInfo" into
 * activity.accountInfo and sends a signed order through PayRequestSender with message code 1.
 * Channel 2 reads an order id and a request id; when either exists, it opens a confirmation dialog
 * with a masked phone number, an SMS code field and send, cancel and confirm buttons, and starts a
 * 60-second resend timer. The dialog's listeners get this callback and reach the activity through
 * its activity field.
 */
package com.evvato.tzg.recharge;

import android.app.AlertDialog;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;
import com.evvato.tzg.models.AccountInfo;
import com.evvato.tzg.models.AlipayOrder;
import com.evvato.tzg.pay.PayRequestSender;
import com.evvato.tzg.pay.PaySignBuilder;

import org.json.JSONObject;

class RechargeOrderCallback extends RequestCallBack<String> {

    /**
     * ResendCodeListener, CancelDialogListener and ConfirmCodeListener reach all activity state
     * through this field.
     */
    final RechargeActivity activity;

    RechargeOrderCallback(RechargeActivity activity) {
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
        // Loading is dismissed before parsing, so every success outcome clears it.
        activity.dismissLoading();
        try {
            JSONObject jsonObject = new JSONObject(arg0.result);
            if (jsonObject.has("code")) {
                if (jsonObject.getInt("code") == 0) {
                    if (activity.channelType == 1) {
                        jsonObject = jsonObject.getJSONObject("data");
                        if (jsonObject.has("chargeReqInfo")) {
                            jsonObject = jsonObject.getJSONObject("chargeReqInfo");
                            // Each reply replaces accountInfo; getString throws on any missing key
                            // and skips the send.
                            activity.accountInfo = new AccountInfo();
                            activity.accountInfo.setVersion(jsonObject.getString("version"));
                            activity.accountInfo.setOidPartner(jsonObject.getString("oid_partner"));
                            activity.accountInfo.setUserId(jsonObject.getString("user_id"));
                            activity.accountInfo.setTimestamp(jsonObject.getString("timestamp"));
                            activity.accountInfo.setSignType(jsonObject.getString("sign_type"));
                            activity.accountInfo.setSign(jsonObject.getString("sign"));
                            activity.accountInfo.setPayUrl(jsonObject.getString("pay_url"));
                            activity.accountInfo.setAppRequest(jsonObject.getString("app_request"));
                            activity.accountInfo.setBusiPartner(jsonObject.getString("busi_partner"));
                            activity.accountInfo.setNoOrder(jsonObject.getString("no_order"));
                            activity.accountInfo.setDtOrder(jsonObject.getString("dt_order"));
                            activity.accountInfo.setNameGoods(jsonObject.getString("name_goods"));
                            activity.accountInfo.setInfoOrder(jsonObject.getString("info_order"));
                            activity.accountInfo.setMoneyOrder(jsonObject.getString("money_order"));
                            activity.accountInfo.setNotifyUrl(jsonObject.getString("notify_url"));
                            activity.accountInfo.setUrlReturn(jsonObject.getString("url_return"));
                            activity.accountInfo.setUserreqIp(jsonObject.getString("userreq_ip"));
                            activity.accountInfo.setUrlOrder(jsonObject.getString("url_order"));
                            activity.accountInfo.setValidOrder(jsonObject.getString("valid_order"));
                            activity.accountInfo.setBankCode(jsonObject.getString("bank_code"));
                            activity.accountInfo.setPayType(jsonObject.getString("pay_type"));
                            activity.accountInfo.setNoAgree(jsonObject.getString("no_agree"));
                            activity.accountInfo.setRiskItem(jsonObject.getString("risk_item"));
                            activity.accountInfo.setIdType(jsonObject.getString("id_type"));
                            activity.accountInfo.setIdNo(jsonObject.getString("id_no"));
                            activity.accountInfo.setAcctName(jsonObject.getString("acct_name"));
                            activity.accountInfo.setCardNo(jsonObject.getString("card_no"));
                            activity.accountInfo.setFlagModify(jsonObject.getString("flag_modify"));
                            activity.accountInfo.setBackUrl(jsonObject.getString("back_url"));
                            
                            AlipayOrder alipayOrder = new AlipayOrder();
                            alipayOrder.setBusiPartner(activity.accountInfo.getBusiPartner());
                            alipayOrder.setNoOrder(activity.accountInfo.getNoOrder());
                            alipayOrder.setDtOrder(activity.accountInfo.getDtOrder());
                            alipayOrder.setNameGoods(activity.accountInfo.getNameGoods());
                            alipayOrder.setNotifyUrl(activity.accountInfo.getNotifyUrl());
                            // The sign type is fixed to "MD5" whatever "sign_type" the server
                            // sent.
                            alipayOrder.setSignType("MD5");
                            alipayOrder.setUserId(activity.accountInfo.getUserId());
                            alipayOrder.setIdNo(activity.accountInfo.getIdNo());
                            alipayOrder.setAcctName(activity.accountInfo.getAcctName());
                            alipayOrder.setMoneyOrder(activity.accountInfo.getMoneyOrder());
                            alipayOrder.setCardNo(activity.accountInfo.getCardNo());
                            alipayOrder.setOidPartner(activity.accountInfo.getOidPartner());
                            alipayOrder.setSign(activity.accountInfo.getSign());
                            alipayOrder.setRiskItem(activity.accountInfo.getRiskItem());
                            // getString returns the text "null" for JSON null, so valid_order is
                            // set only when the server sent a real value.
                            if(!activity.accountInfo.getValidOrder().equals("null")){
                                alipayOrder.setValidOrder(activity.accountInfo.getValidOrder());
                            }
                            String paySign = PaySignBuilder.build(alipayOrder);
                            PayRequestSender payRequestSender = new PayRequestSender();
                            // Message code 1 marks the result as the payment result for the
                            // activity's handler.
                            payRequestSender.send(paySign, activity.handler, 1, activity, false);
                        }
                    }
                    
                    // channelType cannot be both 1 and 2, so jsonObject is still the top-level
                    // reply here and "data" is read from it.
                    if(activity.channelType == 2){
                        JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                        // An id is stored only when present and not "null"; otherwise the activity
                        // keeps its earlier value.
                        if(jsonObject2.has("orderid") && !jsonObject2.getString("orderid").equals("null")){
                            activity.orderId = jsonObject2.getString("orderid");
                        }
                        if(jsonObject2.has("requestid") && !jsonObject2.getString("requestid").equals("null")){
                            activity.requestId = jsonObject2.getString("requestid");
                        }
                        // Either id is enough to start SMS confirmation; with neither, the
                        // server's "errorMsg" is shown.
                        if(activity.orderId != null || activity.requestId != null){
                            activity.alertDialog = new AlertDialog.Builder(activity).create();
                            activity.alertDialog.show();
                            // Touching outside does not close the dialog, so it is closed through
                            // its cancel button.
                            activity.alertDialog.setCanceledOnTouchOutside(false);
                            // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for the
                            // code field inside the dialog.
                            activity.alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                            // The layout is set on the window after show(), so it replaces the
                            // content the dialog installs when shown.
                            activity.alertDialog.getWindow().setContentView(R.layout.recharge_confirm_dialog);
                            TextView phoneNumberText = (TextView) activity.alertDialog.getWindow().findViewById(R.id.tvVerifyPhone);
                            // Only the first 11 characters are used, e.g. "12345678901" shows as
                            // "123****8901"; shorter or "null" phones leave the label as laid out.
                            if (activity.phone != null && !activity.phone.equals("null")
                                    && activity.phone.length() >= 11) {
                                // Hide the middle digits of the phone number
                                String str = activity.phone.substring(0, 3) + "****" +
                                        activity.phone.substring(7, 11);
                                phoneNumberText.setText(activity.getResources().getString(R.string.confirm_recharge_phone) + str);
                            }

                            // The code field and send button are stored on the activity because
                            // the listeners, the timer and SendCodeCallback use them later.
                            activity.codeInput = (EditText) activity.alertDialog.getWindow().findViewById(R.id.etVerifyCode);
                            activity.sendCodeButton = (Button) activity.alertDialog.getWindow().findViewById(R.id.btSend);
                            Button cancelButton = (Button) activity.alertDialog.getWindow().findViewById(R.id.btCancel);
                            Button confirmButton = (Button) activity.alertDialog.getWindow().findViewById(R.id.btConfirm);
                            // SendCodeTimer is an inner class of the activity, built once with a
                            // 60,000 ms total and 1,000 ms ticks, then reused by later replies.
                            if(activity.sendCodeTimer == null){
                                activity.sendCodeTimer = activity.new SendCodeTimer(1000 * 60, 1000);
                            }
                            // Starting the timer again restarts its 60-second countdown.
                            activity.sendCodeTimer.start();
                            activity.sendCodeButton.setOnClickListener(new ResendCodeListener(this));
                            cancelButton.setOnClickListener(new CancelDialogListener(this));
                            confirmButton.setOnClickListener(new ConfirmCodeListener(this));
                        }else{
                            // "errorMsg" is read from the top-level reply; if it is missing, the
                            // catch below shows the network toast.
                            String msg = jsonObject.getString("errorMsg");
                            activity.showToast(msg);
                        }
                    }
                } else {
                    // A non-zero code shows the server's "msg".
                    activity.showToast(jsonObject.getString("msg"));
                }
            }

        } catch (Exception e) {
            // Any exception, such as a missing key, shows the same toast used for connect
            // timeouts.
            e.printStackTrace();
            activity.showCustomToast(activity.getResources().getString(
                    R.string.net_ungelivable_tip));
        }
    }

}
