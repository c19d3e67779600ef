package com.evvato.tzg.pay;

import com.evvato.tzg.models.AlipayOrder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a signed order into the JSON text the pay SDK takes, one key per order field. Fields that
 * are not set are left out.
 */
public class PaySignBuilder {

	public static String build(AlipayOrder order) {
		JSONObject json = new JSONObject();
		try {
			json.putOpt("busi_partner", order.getBusiPartner());
			json.putOpt("no_order", order.getNoOrder());
			json.putOpt("dt_order", order.getDtOrder());
			json.putOpt("name_goods", order.getNameGoods());
			json.putOpt("notify_url", order.getNotifyUrl());
			json.putOpt("sign_type", order.getSignType());
			json.putOpt("user_id", order.getUserId());
			json.putOpt("id_no", order.getIdNo());
			json.putOpt("acct_name", order.getAcctName());
			json.putOpt("money_order", order.getMoneyOrder());
			json.putOpt("card_no", order.getCardNo());
			json.putOpt("oid_partner", order.getOidPartner());
			json.putOpt("sign", order.getSign());
			json.putOpt("risk_item", order.getRiskItem());
			json.putOpt("valid_order", order.getValidOrder());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return json.toString();
	}
}
