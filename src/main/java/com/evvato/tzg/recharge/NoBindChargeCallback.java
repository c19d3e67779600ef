/*
 * Handles the server's reply to a recharge order placed from the unbound-card screen. On a zero
 * code, and only when the activity's channelType is 1, it copies every field of
 * "data.chargeReqInfo" into a new AccountInfo stored as activity.chargeInfo. It then builds an
 * order object from part of those fields, signs it with PaySignBuilder and hands it to
 * PayRequestSender with the activity's handler and message code 1. PayResultHandler's case 1 reads
 * chargeInfo.getNoOrder(), so chargeInfo is assigned before the send. Failures dismiss loading, go
 * to login on HTTP 401 and show a network toast on a connect timeout.
 */
package com.evvato.tzg.recharge;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvato.tzg.R;
import com.evvato.tzg.models.AccountInfo;
import com.evvato.tzg.models.AlipayOrder;
import com.evvato.tzg.pay.PayRequestSender;
import com.evvato.tzg.pay.PaySignBuilder;

import org.json.JSONObject;

class NoBindChargeCallback extends RequestCallBack<String> {

    final RechargeNoBindActivity activity;

    NoBindChargeCallback(RechargeNoBindActivity activity) {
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
        // Loading is dismissed before parsing, so every success outcome, including a parse error,
        // clears it.
        activity.dismissLoading();
        try {
            JSONObject jsonObject = new JSONObject(arg0.result);
            if (jsonObject.has("code")) {
                if (jsonObject.getInt("code") == 0) {
                    // Only channel type 1 is handled; with any other channel a successful reply
                    // does nothing visible.
                    if (activity.channelType == 1) {
                        jsonObject = jsonObject.getJSONObject("data");
                        // Without "chargeReqInfo" nothing is sent and chargeInfo keeps its earlier
                        // value.
                        if (jsonObject.has("chargeReqInfo")) {
                            jsonObject = jsonObject
                                    .getJSONObject("chargeReqInfo");
                            // getString throws on any missing key, leaving the new chargeInfo
                            // partly filled and skipping the payment send.
                            activity.chargeInfo = new AccountInfo();
                            activity.chargeInfo.setVersion(jsonObject
                                    .getString("version"));
                            activity.chargeInfo.setOidPartner(jsonObject
                                    .getString("oid_partner"));
                            activity.chargeInfo.setUserId(jsonObject
                                    .getString("user_id"));
                            activity.chargeInfo.setTimestamp(jsonObject
                                    .getString("timestamp"));
                            activity.chargeInfo.setSignType(jsonObject
                                    .getString("sign_type"));
                            activity.chargeInfo.setSign(jsonObject
                                    .getString("sign"));
                            activity.chargeInfo
                                    .setPayUrl(jsonObject.getString("pay_url"));
                            activity.chargeInfo.setAppRequest(jsonObject
                                    .getString("app_request"));
                            activity.chargeInfo.setBusiPartner(jsonObject
                                    .getString("busi_partner"));
                            activity.chargeInfo.setNoOrder(jsonObject
                                    .getString("no_order"));
                            activity.chargeInfo.setDtOrder(jsonObject
                                    .getString("dt_order"));
                            activity.chargeInfo.setNameGoods(jsonObject
                                    .getString("name_goods"));
                            activity.chargeInfo.setInfoOrder(jsonObject
                                    .getString("info_order"));
                            activity.chargeInfo.setMoneyOrder(jsonObject
                                    .getString("money_order"));
                            activity.chargeInfo.setNotifyUrl(jsonObject
                                    .getString("notify_url"));
                            activity.chargeInfo.setUrlReturn(jsonObject
                                    .getString("url_return"));
                            activity.chargeInfo.setUserreqIp(jsonObject
                                    .getString("userreq_ip"));
                            activity.chargeInfo.setUrlOrder(jsonObject
                                    .getString("url_order"));
                            activity.chargeInfo.setValidOrder(jsonObject
                                    .getString("valid_order"));
                            activity.chargeInfo.setBankCode(jsonObject
                                    .getString("bank_code"));
                            activity.chargeInfo.setPayType(jsonObject
                                    .getString("pay_type"));
                            activity.chargeInfo.setNoAgree(jsonObject
                                    .getString("no_agree"));
                            activity.chargeInfo.setRiskItem(jsonObject
                                    .getString("risk_item"));
                            activity.chargeInfo.setIdType(jsonObject
                                    .getString("id_type"));
                            activity.chargeInfo.setIdNo(jsonObject
                                    .getString("id_no"));
                            activity.chargeInfo.setAcctName(jsonObject
                                    .getString("acct_name"));
                            activity.chargeInfo.setCardNo(jsonObject
                                    .getString("card_no"));
                            activity.chargeInfo.setFlagModify(jsonObject
                                    .getString("flag_modify"));
                            activity.chargeInfo.setBackUrl(jsonObject
                                    .getString("back_url"));

                            // Only part of chargeInfo goes into the order; fields such as version,
                            // timestamp, pay_url and bank_code stay on chargeInfo only.
                            AlipayOrder alipayOrder = new AlipayOrder();
                            alipayOrder.setBusiPartner(activity.chargeInfo
                                    .getBusiPartner());
                            alipayOrder.setNoOrder(activity.chargeInfo
                                    .getNoOrder());
                            alipayOrder.setDtOrder(activity.chargeInfo
                                    .getDtOrder());
                            alipayOrder.setNameGoods(activity.chargeInfo
                                    .getNameGoods());
                            alipayOrder.setNotifyUrl(activity.chargeInfo
                                    .getNotifyUrl());
                            // The sign type is fixed to "MD5" whatever "sign_type" the server
                            // sent.
                            alipayOrder.setSignType("MD5");
                            alipayOrder.setUserId(activity.chargeInfo
                                    .getUserId());
                            alipayOrder.setIdNo(activity.chargeInfo.getIdNo());
                            alipayOrder.setAcctName(activity.chargeInfo
                                    .getAcctName());
                            alipayOrder.setMoneyOrder(activity.chargeInfo
                                    .getMoneyOrder());
                            alipayOrder.setCardNo(activity.chargeInfo
                                    .getCardNo());
                            alipayOrder.setOidPartner(activity.chargeInfo
                                    .getOidPartner());
                            // The server's "sign" value is copied unchanged into the order.
                            alipayOrder.setSign(activity.chargeInfo.getSign());
                            alipayOrder.setRiskItem(activity.chargeInfo
                                    .getRiskItem());
                            // getString returns the text "null" for JSON null, so valid_order is
                            // passed on only when the server sent a real value.
                            if (!activity.chargeInfo.getValidOrder().equals(
                                    "null")) {
                                alipayOrder.setValidOrder(activity.chargeInfo
                                        .getValidOrder());
                            }
                            String paySign = PaySignBuilder.build(alipayOrder);
                            PayRequestSender payRequestSender = new PayRequestSender();
                            // Message code 1 is the value PayResultHandler treats as the payment
                            // result.
                            payRequestSender.send(paySign, activity.handler, 1,
                                    activity, false);
                        }
                    }
                } else {
                    // A non-zero code shows the server's "msg".
                    activity.showToast(jsonObject.getString("msg"));
                }
            }

        } catch (Exception e) {
            // Exceptions are only logged; the user sees no message and nothing is sent.
            e.printStackTrace();
        }
    }

}
