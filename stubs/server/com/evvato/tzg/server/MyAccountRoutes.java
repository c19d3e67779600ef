package com.evvato.tzg.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Backend stand-in: my account: registration protocol, messages, the auto-invest switch and the invite code. */
final class MyAccountRoutes {
	private MyAccountRoutes() {
	}

	@SuppressWarnings("unchecked")
	static void register(BackendServer server) {
		// {} -> data: the protocol page URL
		server.route("/register/protocol", call -> BackendServer.ok(call.server.state().get("registerProtocolUrl")));
		// {pageIndex, pageSize} -> data: this page of the caller's messages, newest first
		server.account("/messagelist", call -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>(call.server.mine("messages", call));
			Collections.sort(rows, (a, b) -> Long.compare(BackendServer.num(b.get("dtPublish")), BackendServer.num(a.get("dtPublish"))));
			return BackendServer.ok(BackendServer.page(rows, call).get("rows"));
		});
		// {messageId} -> data: the message, now read
		server.account("/messagedetail", call -> {
			for (Map<String, Object> message : call.server.mine("messages", call)) {
				if (BackendServer.num(message.get("id")) == call.num("messageId", -1)) {
					message.put("istate", 2);
					return BackendServer.ok(Json.copy(message));
				}
			}
			return BackendServer.fail(3001, "消息不存在");
		});
		// {} -> deletes all of the caller's messages
		server.account("/deleteMessageByUserId", call -> {
			call.server.list("messages").removeAll(call.server.mine("messages", call));
			return BackendServer.ok(null);
		});
		// {iState: 1 on, 2 off}
		server.account("/investor/account/setup/setCurrentBaoAutoInvest", call -> {
			long state = call.num("iState", 0);
			if (state != 1 && state != 2) {
				return BackendServer.fail(4001, "参数错误");
			}
			if (call.user.get("tradePassword") == null) {
				return BackendServer.fail(4002, "请先设置交易密码");
			}
			((Map<String, Object>) call.user.get("balances")).put("currentBaoAutoInvestIstate", String.valueOf(state));
			return BackendServer.ok(null);
		});
		// {} -> {invitationUrl, invitationCode, amount}
		server.account("/investor/account/secure/invitationCode", call -> {
			Map<String, Object> invite = (Map<String, Object>) call.server.state().get("invitation");
			String code = "I" + call.user.get("loginAccountId");
			return BackendServer.ok(Json.obj("invitationUrl", invite.get("url") + "?inviteCode=" + code,
					"invitationCode", code, "amount", invite.get("amount")));
		});
	}
}
