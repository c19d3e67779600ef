package com.evvato.tzg.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Backend stand-in: the account home and the repay plan of one investment (BidSuccessActivity, InvestDetailActivity). */
final class AccountRoutes {
	private AccountRoutes() {
	}

	@SuppressWarnings("unchecked")
	static void register(BackendServer server) {
		// {} or {userName} -> the account (UserInfoParser) and its balances (AccountInfoCallback)
		server.account("/credit/investor/account/home/v2", call -> {
			Map<String, Object> data = Json.copy(call.user);
			data.remove("password");
			data.remove("loginFailures");
			Map<String, Object> balances = (Map<String, Object>) data.remove("balances");
			Object tradePassword = data.get("tradePassword");
			data.put("tradePassword", tradePassword == null ? null : BackendServer.sha256Hex(tradePassword.toString()));
			if (balances != null) {
				data.putAll(balances);
			}
			int unread = 0;
			for (Map<String, Object> message : call.server.mine("messages", call)) {
				if (BackendServer.num(message.get("istate")) == 1) {
					unread++;
				}
			}
			data.put("msgCount", unread);
			data.put("autoTransferProtocolUrl", call.server.state().get("autoTransferProtocolUrl"));
			return BackendServer.ok(data);
		});
		// {iSubjectID, iInvestRecordID (opt), pageSize, pageIndex, type (1 subject, 2 fixed bao)}
		server.account("/credit/investor/asset/investRepay/oneInvestRepayRecord", call ->
				BackendServer.ok(BackendServer.page(plan(call.server.mine("repayments", call), call), call)));
		// {iSubjectID, iInvestRecordID (opt), pageSize, pageIndex}
		server.account("/credit/experienceSubject/oneInvestRepayRecord", call ->
				BackendServer.ok(BackendServer.page(plan(call.server.mine("experienceRepayments", call), call), call)));
	}

	/** The rows of one investment, or of every investment of the caller in the subject. */
	private static List<Map<String, Object>> plan(List<Map<String, Object>> rows, BackendServer.Call call) {
		long investId = call.num("iInvestRecordID", -1);
		long subjectId = call.num("iSubjectID", -1);
		long type = call.num("type", -1);
		List<Map<String, Object>> plan = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : rows) {
			boolean match = investId >= 0 ? BackendServer.num(row.get("iinvestRecordId")) == investId
					: BackendServer.num(row.get("isubjectId")) == subjectId;
			if (match && (type < 0 || row.get("type") == null || BackendServer.num(row.get("type")) == type)) {
				plan.add(row);
			}
		}
		return plan;
	}
}
