package com.evvato.tzg.server;

import java.util.Map;

/**
 * Backend stand-in: account settings (email, phone, login, pay and fast-pay passwords) and the Discover tab.
 * Passwords arrive and are kept in plain text; a fast-pay password is answered as its SHA-256 hex.
 */
final class SettingsRoutes {
	private SettingsRoutes() {
	}

	@SuppressWarnings("unchecked")
	static void register(BackendServer server) {
		// {iloginAccountId, email}
		server.account("/credit/investor/account/setup/bindEmail", call -> {
			String email = call.str("email");
			if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				return BackendServer.fail(3001, "邮箱格式不正确");
			}
			call.user.put("email", email);
			call.user.put("emailStatus", 1);
			return BackendServer.ok(null);
		});
		// {phone, code}: the code was sent to the new phone under module newPhoneNumber
		server.account("/credit/investor/account/setup/modifyPhone", call -> {
			String phone = call.str("phone");
			if (!call.server.checkCode(phone, "newPhoneNumber", call.str("code"))) {
				return BackendServer.fail(2016, "验证码错误");
			}
			if (call.server.findUser(phone) != null) {
				return BackendServer.fail(2011, "该手机号已注册");
			}
			if (String.valueOf(call.user.get("phone")).equals(call.user.get("accountName"))) {
				call.user.put("accountName", phone);
			}
			call.user.put("phone", phone);
			return BackendServer.ok(null);
		});
		// {oldPassword, newPassword, confirmNewPassword}
		server.account("/credit/investor/account/secure/modifyPassword", call -> {
			if (!String.valueOf(call.user.get("password")).equals(call.str("oldPassword"))) {
				return BackendServer.fail(3002, "原登录密码错误");
			}
			return setPassword(call.user, "password", call.str("newPassword"), call.str("confirmNewPassword"));
		});
		// {phone, code, password, confirmPassword}: code sent under module forgetPassword
		server.route("/account/resetpassword/forgetPassword", call -> {
			Map<String, Object> user = call.server.findUser(call.str("phone"));
			if (user == null) {
				return BackendServer.fail(2017, "该手机号未注册");
			}
			if (!call.server.checkCode(call.str("phone"), "forgetPassword", call.str("code"))) {
				return BackendServer.fail(2016, "验证码错误");
			}
			user.put("loginFailures", 0);
			return setPassword(user, "password", call.str("password"), call.str("confirmPassword"));
		});
		// {password, confirmPassword}
		server.account("/credit/investor/account/secure/setPayPassword", call -> {
			if (call.user.get("tradePassword") != null) {
				return BackendServer.fail(3004, "交易密码已设置");
			}
			return setPassword(call.user, "tradePassword", call.str("password"), call.str("confirmPassword"));
		});
		// {oldPassword, newPassword, confirmNewPassword}
		server.account("/credit/investor/account/secure/modifyPayPassword", call -> {
			if (!String.valueOf(call.user.get("tradePassword")).equals(call.str("oldPassword"))) {
				return BackendServer.fail(3005, "原交易密码错误");
			}
			return setPassword(call.user, "tradePassword", call.str("newPassword"), call.str("confirmNewPassword"));
		});
		// step 1 {phone, cardNo, code}: code sent under module forgetPayPassword
		server.account("/credit/investor/account/secure/findPayPassword", call -> {
			if (!String.valueOf(call.user.get("phone")).equals(call.str("phone"))
					|| !String.valueOf(call.user.get("idCardNo")).equalsIgnoreCase(call.str("cardNo"))) {
				return BackendServer.fail(3006, "手机号或身份证号与账户不符");
			}
			if (!call.server.checkCode(call.str("phone"), "forgetPayPassword", call.str("code"))) {
				return BackendServer.fail(2016, "验证码错误");
			}
			call.user.put("findPayPasswordVerified", true);
			return BackendServer.ok(null);
		});
		// step 2 {newPassword, confirmNewPassword}, only after step 1
		server.account("/credit/investor/account/secure/findPayPassword2", call -> {
			if (call.user.remove("findPayPasswordVerified") == null) {
				return BackendServer.fail(3007, "请先验证身份");
			}
			return setPassword(call.user, "tradePassword", call.str("newPassword"), call.str("confirmNewPassword"));
		});
		// {phone, verifyCode, fastPayPassword[, confirmPassword]} (the pay popups send no confirmPassword)
		server.account("/credit/investor/account/secure/setFastPayPasswordForVerifyCode", call ->
				fastPayByCode(call, "fastPayPassword"));
		server.account("/credit/investor/account/secure/upFastPayPasswordForVerifyCode", call ->
				fastPayByCode(call, "upFastPayPassword"));
		// {fastPayPassword, confirmPassword = the pay password}
		server.account("/credit/investor/account/secure/setFastPayPasswordForPayPwd", call -> {
			if (!String.valueOf(call.user.get("tradePassword")).equals(call.str("confirmPassword"))) {
				return BackendServer.fail(12013, "交易密码错误");
			}
			return fastPay(call.user, call.str("fastPayPassword"));
		});
		// Discover tab {plat}
		server.route("/discovery/index", call -> BackendServer.ok(Json.copy(call.server.state().get("discovery"))));
		// Promotions {plat, pageIndex, pageSize} -> {imgUrlPrefix, acitveList: page}
		server.route("/discovery/activelist", call -> BackendServer.ok(Json.obj("imgUrlPrefix", call.server.url(),
				"acitveList", BackendServer.page(call.server.list("promotions"), call))));
	}

	private static Object setPassword(Map<String, Object> user, String key, String password, String confirm) {
		if (password == null || password.isEmpty()) {
			return BackendServer.fail(3008, "新密码不能为空");
		}
		if (!password.equals(confirm)) {
			return BackendServer.fail(3003, "两次输入的密码不一致");
		}
		user.put(key, password);
		return BackendServer.ok(null);
	}

	private static Object fastPayByCode(BackendServer.Call call, String module) {
		if (!String.valueOf(call.user.get("phone")).equals(call.str("phone"))) {
			return BackendServer.fail(3006, "手机号与账户不符");
		}
		if (!call.server.checkCode(call.str("phone"), module, call.str("verifyCode"))) {
			return BackendServer.fail(11012, "验证码错误");
		}
		if (call.str("confirmPassword") != null && !call.str("confirmPassword").equals(call.str("fastPayPassword"))) {
			return BackendServer.fail(3003, "两次输入的密码不一致");
		}
		return fastPay(call.user, call.str("fastPayPassword"));
	}

	private static Object fastPay(Map<String, Object> user, String password) {
		if (password == null || !password.matches("\\d{6}")) {
			return BackendServer.fail(11019, "手机交易密码须为6位数字");
		}
		user.put("fastPayPassword", password);
		return BackendServer.ok(Json.obj("fastPayPassword", BackendServer.sha256Hex(password)));
	}
}
