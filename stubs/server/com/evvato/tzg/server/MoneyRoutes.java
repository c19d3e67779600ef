package com.evvato.tzg.server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Backend stand-in: recharge and withdraw (RechargeActivity, RechargeNoBindActivity, YibaoRechargeActivity,
 * WithDraw*). Data: "banks" (the bank list), "bankCards" (bound cards by iloginAccountId),
 * "withdrawRule" (minCash, cashFee). Recharge is billing: a confirmed recharge answers unpaid
 * unless a test sets state "rechargeResult" to "paid" (or "processing").
 */
final class MoneyRoutes {
	private MoneyRoutes() {
	}

	@SuppressWarnings("unchecked")
	static void register(BackendServer server) {
		// {iterminalType} -> bound cards and the bank list
		server.account("/investor/asset/charge/new/index", call -> BackendServer.ok(Json.obj(
				"bindBankCardList", Json.copy(call.server.mine("bankCards", call)),
				"bankList", Json.copy(call.server.list("banks")))));
		// {vcName, vcCardCode, amount, phone, bankCode, cardNo, iChannelType, agreeProtocol, bbid}
		server.account("/investor/asset/charge/new/sendChargeRequest", call -> {
			double amount = money(call.str("amount"));
			if (amount < 1) {
				return BackendServer.fail(4001, "充值金额不能少于1元");
			}
			String order = "R" + System.currentTimeMillis();
			if (call.num("iChannelType", 1) == 1) {
				return BackendServer.ok(Json.obj("chargeReqInfo", Json.obj("version", "1.0", "oid_partner", "201512000001",
						"user_id", String.valueOf(call.user.get("loginAccountId")), "timestamp", stamp("yyyyMMddHHmmss"),
						"sign_type", "MD5", "sign", BackendServer.sha256Hex(order + amount), "pay_url", call.server.url() + "/pay",
						"app_request", "3", "busi_partner", "101001", "no_order", order, "dt_order", stamp("yyyyMMddHHmmss"),
						"name_goods", "充值", "info_order", "充值", "money_order", String.format("%.2f", amount),
						"notify_url", call.server.url() + "/pay/notify", "url_return", call.server.url() + "/pay/return",
						"userreq_ip", "127.0.0.1", "url_order", "", "valid_order", "null", "bank_code", call.str("bankCode"),
						"pay_type", "D", "no_agree", "", "risk_item", "{}", "id_type", "0", "id_no", call.str("vcCardCode"),
						"acct_name", call.str("vcName"), "card_no", call.str("cardNo"), "flag_modify", "1", "back_url", "")));
			}
			String phone = call.str("phone") == null || call.str("phone").isEmpty() ? (String) call.user.get("phone") : call.str("phone");
			call.user.put("rechargePhone", phone);
			call.server.sendCode(phone, "recharge");
			return BackendServer.ok(Json.obj("orderid", order, "requestid", order));
		});
		// {orderId or requestId, amount, code, bankCode, cardNo, phone, channelType, bbid}
		server.account("/investor/asset/charge/new/confirm", call -> {
			if (!call.server.checkCode((String) call.user.get("rechargePhone"), "recharge", call.str("code"))) {
				return BackendServer.ok(Json.obj("errorCode", "4002", "errorMsg", "验证码错误"));
			}
			Object result = call.server.state().get("rechargeResult");
			Map<String, Object> recharge = Json.obj("vcBillCode", "C" + System.currentTimeMillis(),
					"dtRechargeStr", stamp("yyyy-MM-dd HH:mm:ss"));
			if ("paid".equals(result)) {
				add(call.user, money(call.str("amount")));
				return BackendServer.ok(Json.obj("recharge", recharge, "yeepayresult", "1"));
			}
			if ("processing".equals(result)) {
				return BackendServer.ok(Json.obj("recharge", recharge, "yeepayresult", "2"));
			}
			return BackendServer.ok(Json.obj("recharge", recharge, "yeepayresult", "3", "errorMsg", "支付未完成"));
		});
		// {} -> today's count, the balance, the minimum, the banks and cards
		server.account("/investor/asset/withdraw/new/index", call -> {
			Map<String, Object> rule = (Map<String, Object>) call.server.state().get("withdrawRule");
			List<Map<String, Object>> cards = Json.copy(call.server.mine("bankCards", call));
			return BackendServer.ok(Json.obj("todayCashCount", cashCount(call.user),
					"numAvailable", available(call.user), "minCash", rule.get("minCash"),
					"bankList", Json.copy(call.server.list("banks")), "bindBankCardList", cards,
					"withDrawCard", cards.isEmpty() ? null : cards.get(0)));
		});
		// {amount} -> the fee
		server.account("/investor/asset/withdraw/new/cashFee", call -> BackendServer.ok(Json.obj("numCashFee",
				((Map<String, Object>) call.server.state().get("withdrawRule")).get("cashFee"))));
		// {vcName, vcCardCode, phone, bankCode, cardNo} -> an SMS code to the card's phone
		server.account("/investor/asset/withdraw/new/yeepayBindBankRquest", call -> {
			if (call.str("phone") == null || call.str("phone").isEmpty()) {
				return BackendServer.ok(Json.obj("errorMsg", "请输入银行预留手机号"));
			}
			call.user.put("bindPhone", call.str("phone"));
			call.server.sendCode(call.str("phone"), "bindCard");
			return BackendServer.ok(Json.obj("requestid", "B" + System.currentTimeMillis()));
		});
		// {vcName, vcCardCode, phone, code, bankCode, cardNo, requestId} -> the card is bound
		server.account("/investor/asset/withdraw/new/yeepayBindBankConfirm", call -> {
			if (!call.server.checkCode(call.str("phone"), "bindCard", call.str("code"))) {
				return BackendServer.ok(Json.obj("errorMsg", "验证码错误"));
			}
			List<Map<String, Object>> cards = call.server.list("bankCards");
			boolean known = false;
			for (Map<String, Object> card : call.server.mine("bankCards", call)) {
				known |= String.valueOf(card.get("vcBankCardNo")).equals(call.str("cardNo"));
			}
			if (!known) {
				String name = call.str("bankCode");
				for (Map<String, Object> bank : call.server.list("banks")) {
					if (String.valueOf(bank.get("vcBankCode")).equals(call.str("bankCode"))) {
						name = (String) bank.get("vcName");
					}
				}
				cards.add(Json.obj("id", 5000 + cards.size() + 1, "iloginAccountId", call.user.get("loginAccountId"),
						"vcName", name, "vcBankCode", call.str("bankCode"), "numSingleLimitStr", "", "numDayLimitStr", "",
						"bindChannelType", "2", "vcBankCardNo", call.str("cardNo"), "vcPhone", call.str("phone"),
						"iChannelType", "2", "numTotalRecharge", "0.00", "numTotalWithdraw", "0.00",
						"dtCreate", stamp("yyyy-MM-dd"), "iState", 1));
			}
			return BackendServer.ok(Json.obj("requestid", call.str("requestId")));
		});
		// {bankCode, cardNo, amount, password (SHA-256), code, channelType, channelTypeBeforeBind, bbid}
		server.account("/investor/asset/withdraw/new/cash/confirm", call -> {
			Object trade = call.user.get("tradePassword");
			if (trade == null || !BackendServer.sha256Hex(trade.toString()).equals(call.str("password"))) {
				return BackendServer.fail(4003, "交易密码错误");
			}
			String code = call.str("code");
			if (!call.server.checkCode((String) call.user.get("phone"), "cash", code)
					&& !call.server.checkCode((String) call.user.get("bindPhone"), "bindCard", code)) {
				return BackendServer.fail(4004, "验证码错误");
			}
			double amount = money(call.str("amount"));
			if (amount <= 0 || amount > available(call.user)) {
				return BackendServer.fail(4005, "可用余额不足");
			}
			add(call.user, -amount);
			call.user.put("todayCashCount", cashCount(call.user) + 1);
			return BackendServer.ok(null);
		});
	}

	private static long cashCount(Map<String, Object> user) {
		return user.get("todayCashCount") == null ? 0 : BackendServer.num(user.get("todayCashCount"));
	}

	private static String stamp(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	private static double money(Object text) {
		try {
			return Double.parseDouble(String.valueOf(text).replace(",", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@SuppressWarnings("unchecked")
	private static double available(Map<String, Object> user) {
		return money(((Map<String, Object>) user.get("balances")).get("numAvailable"));
	}

	@SuppressWarnings("unchecked")
	private static void add(Map<String, Object> user, double amount) {
		Map<String, Object> balances = (Map<String, Object>) user.get("balances");
		balances.put("numAvailable", String.format("%,.2f", money(balances.get("numAvailable")) + amount));
	}
}
