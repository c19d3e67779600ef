package com.evvato.tzg.server;

import java.util.Map;

/** Backend stand-in: login, registration and SMS codes. Passwords arrive in plain text, as the app sends them. */
final class LoginRoutes {
	/** Wrong passwords in a row after which the account is locked (code 5003). */
	static final int MAX_LOGIN_FAILURES = 5;

	private LoginRoutes() {
	}

	static void register(BackendServer server) {
		// {loginName, password} -> {token, loginToken}
		server.route("/login", call -> {
			Map<String, Object> user = call.server.findUser(call.str("loginName"));
			if (user == null) {
				return BackendServer.fail(5001, "用户名或密码错误");
			}
			long failures = user.get("loginFailures") == null ? 0 : BackendServer.num(user.get("loginFailures"));
			if (failures >= MAX_LOGIN_FAILURES) {
				return BackendServer.fail(5003, "密码错误次数过多，账户已锁定");
			}
			if (!String.valueOf(user.get("password")).equals(call.str("password"))) {
				user.put("loginFailures", failures + 1);
				return BackendServer.fail(failures + 1 >= MAX_LOGIN_FAILURES ? 5003 : 5002,
						failures + 1 >= MAX_LOGIN_FAILURES ? "密码错误次数过多，账户已锁定" : "用户名或密码错误");
			}
			user.put("loginFailures", 0);
			return BackendServer.ok(Json.obj("token", call.server.newToken(user), "loginToken", call.server.randomHex(16)));
		});
		// {phone} -> {isRegister: 0 new, 1 registered}
		server.route("/register/phoneAvailable", call ->
				BackendServer.ok(Json.obj("isRegister", call.server.findUser(call.str("phone")) == null ? 0 : 1)));
		// {phone, module}: the code is kept and printed to the log
		server.route("/dynamicValidateCode/send", call -> {
			String phone = call.str("phone");
			if (phone == null || phone.isEmpty()) {
				return BackendServer.fail(2015, "手机号码不能为空");
			}
			call.server.sendCode(phone, call.str("module"));
			return BackendServer.ok(null);
		});
		// {phone, module, code}
		server.route("/dynamicValidateCode/verify", call -> {
			if (!call.server.checkCode(call.str("phone"), call.str("module"), call.str("code"))) {
				return BackendServer.fail(2016, "验证码错误");
			}
			return BackendServer.ok(null);
		});
		// {phoneNumber, password, agreeProtocol, deviceType, dynamicVerifyCode, inviteCode, registerSource}
		server.route("/register", call -> {
			String phone = call.str("phoneNumber");
			if (call.server.findUser(phone) != null) {
				return BackendServer.fail(2011, "该手机号已注册");
			}
			if (!call.server.checkCode(phone, "register", call.str("dynamicVerifyCode"))) {
				return BackendServer.fail(2016, "验证码错误");
			}
			String password = call.str("password");
			if (password == null || password.length() < 8 || !"true".equals(call.str("agreeProtocol"))) {
				return BackendServer.fail(2012, "注册信息不完整");
			}
			long id = 1000;
			for (Map<String, Object> user : call.server.list("users")) {
				id = Math.max(id, BackendServer.num(user.get("loginAccountId")));
			}
			call.server.list("users").add(Json.obj("loginAccountId", id + 1, "phone", phone, "password", password,
					"tradePassword", null, "accountName", phone, "userType", 1,
					"realName", null, "idCardNo", null, "realNameStatus", 0,
					"phoneStatus", 1, "email", "", "emailStatus", 0, "fastPayPassword", null, "lockState", 0,
					"withdrawState", "", "bankCardStatus", 0, "cardBindState", 0,
					"inviteCode", call.str("inviteCode"), "registerSource", call.str("registerSource"),
					"balances", Json.obj("numTotalAsset", "0.00", "numOutstanding", "0.00", "numAvailable", "0.00",
							"numTotalProfit", "0.00", "numOutstandingProfit", "0.00", "numCurrentBaoBalance", "0.00",
							"currentBaoAutoInvestIstate", "2")));
			return BackendServer.ok(null);
		});
	}
}
