package com.evvato.tzg.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Backend stand-in: my account records: investments, repayments, fund flow, red envelopes and interest coupons. */
final class RecordRoutes {
	private static final long DAY = 24L * 3600 * 1000;

	private RecordRoutes() {
	}

	@SuppressWarnings("unchecked")
	static void register(BackendServer server) {
		// {istate "2,4" pending or "5" repaid, sortField dtInvest|dtRepay, pageIndex, pageSize}
		server.account("/investor/asset/invest/list", call -> {
			List<String> states = split(call.str("istate"));
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			double corpus = 0, interest = 0;
			for (Map<String, Object> invest : call.server.mine("investments", call)) {
				if (!states.contains(String.valueOf(invest.get("istate")))) {
					continue;
				}
				Map<String, Object> row = Json.copy(invest);
				Map<String, Object> subject = find(call.server.list("subjects"), invest.get("isubjectId"));
				row.put("loginAccountName", call.user.get("accountName"));
				row.put("numInvest", String.format("%.2f", amount(invest.get("numInvest"))));
				row.put("numTotalFinancing", subject == null ? null : subject.get("numTotalFinancing"));
				row.put("totalInterestRate", subject == null ? null : subject.get("totalRate"));
				row.put("dtRepaymentStr", subject == null ? null : subject.get("dtRepaymentStr"));
				String next = "";
				long nextRepay = Long.MAX_VALUE;
				double profit = 0;
				for (Map<String, Object> repay : call.server.mine("repayments", call)) {
					if (BackendServer.num(repay.get("iinvestRecordId")) != BackendServer.num(invest.get("id"))) {
						continue;
					}
					profit += amount(repay.get("numRepayInterest"));
					boolean paid = BackendServer.num(repay.get("istate")) == 2;
					if (paid == states.contains("5")) {
						corpus += amount(repay.get("numRepayCorpus"));
						interest += amount(repay.get("numRepayInterest"));
					}
					if (!paid && BackendServer.num(repay.get("dtRepay")) < nextRepay) {
						nextRepay = BackendServer.num(repay.get("dtRepay"));
						next = String.valueOf(repay.get("dtRepayStr"));
					}
				}
				row.put("dtNextRepayStr", next);
				row.put("dtRepay", nextRepay);
				row.put("numProfit", String.format("%.2f", profit));
				rows.add(row);
			}
			String sort = "dtRepay".equals(call.str("sortField")) ? "dtRepay" : "dtInvest";
			Collections.sort(rows, (a, b) -> Long.compare(BackendServer.num(b.get(sort)), BackendServer.num(a.get(sort))));
			return BackendServer.ok(Json.obj("numRepayCorpus", corpus, "numRepayInterest", interest,
					"investRecord", BackendServer.page(rows, call)));
		});
		// {pageIndex, pageSize} -> {investRecord: page}
		server.account("/experienceSubject/investlist", call ->
				BackendServer.ok(Json.obj("investRecord", BackendServer.page(call.server.mine("experienceInvestments", call), call))));
		// {iState 1 pending, 2 received, pageIndex, pageSize} -> {willPay, payed, repayrecord: page}
		server.account("/experienceSubject/repaylist", call -> {
			double willPay = 0, payed = 0;
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> repay : call.server.mine("experienceRepayments", call)) {
				long state = BackendServer.num(repay.get("istate"));
				if (state == 2) {
					payed += amount(repay.get("numRepayInterest"));
				} else {
					willPay += amount(repay.get("numRepayInterest"));
				}
				if (state == call.num("iState", 1)) {
					rows.add(repay);
				}
			}
			return BackendServer.ok(Json.obj("willPay", willPay, "payed", payed, "repayrecord", BackendServer.page(rows, call)));
		});
		// {istate 1 pending, 2 repaid, pageIndex, pageSize} -> page of repayments with their subjects
		server.account("/investor/asset/investRepay/list", call -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> repay : call.server.mine("repayments", call)) {
				if (BackendServer.num(repay.get("istate")) == call.num("istate", 1)) {
					Map<String, Object> row = Json.copy(repay);
					Map<String, Object> subject = find(call.server.list("subjects"), repay.get("isubjectId"));
					if (subject != null) {
						row.put("vcName", subject.get("vcName"));
						row.put("projectName", subject.get("projectName"));
						row.put("projectCode", subject.get("projectCode"));
					}
					rows.add(row);
				}
			}
			return BackendServer.ok(BackendServer.page(rows, call));
		});
		// {itradeType "1,2,...", pageIndex, pageSize} -> page of fund records, newest first
		server.account("/investor/asset/fund/list", call -> {
			List<String> types = split(call.str("itradeType"));
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> record : call.server.mine("fundRecords", call)) {
				if (types.contains(String.valueOf(record.get("itradeType")))) {
					Map<String, Object> row = Json.copy(record);
					row.remove("detail");
					rows.add(row);
				}
			}
			Collections.sort(rows, (a, b) -> Long.compare(BackendServer.num(b.get("dtTradeDate")), BackendServer.num(a.get("dtTradeDate"))));
			return BackendServer.ok(BackendServer.page(rows, call));
		});
		// {id} -> the record's detail
		server.account("/investor/asset/fund/financial/detail", call -> {
			for (Map<String, Object> record : call.server.mine("fundRecords", call)) {
				if (BackendServer.num(record.get("id")) == call.num("id", -1)) {
					Map<String, Object> detail = Json.copy((Map<String, Object>) record.get("detail"));
					detail.put("itradeType", String.valueOf(record.get("itradeType")));
					detail.put("vcCode", record.get("vcCode"));
					return BackendServer.ok(detail);
				}
			}
			return BackendServer.fail(3002, "记录不存在");
		});
		// {} -> {availableRed, TicketCount}
		server.account("/investor/asset/red/redAndTicket", call -> BackendServer.ok(Json.obj(
				"availableRed", (long) redBalance(call), "TicketCount", tickets(call, 1).size())));
		// {itype "1" income or "2,3" expense, pageIndex, pageSize} -> rules, totals and one page of envelopes
		server.account("/investor/asset/red/list/v2", call -> {
			List<String> types = split(call.str("itype"));
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			double got = 0, used = 0, expiring = 0;
			long now = System.currentTimeMillis();
			for (Map<String, Object> red : call.server.mine("redAwards", call)) {
				long type = BackendServer.num(red.get("itype"));
				if (type == 1) {
					got += amount(red.get("numAmt"));
					long expires = BackendServer.num(red.get("dtExpired"));
					if (expires >= now && expires < now + 7 * DAY) {
						expiring += amount(red.get("numAmt"));
					}
				} else {
					used += amount(red.get("numAmt"));
				}
				if (types.contains(String.valueOf(type))) {
					rows.add(red);
				}
			}
			Collections.sort(rows, (a, b) -> Long.compare(BackendServer.num(b.get("dtTime")), BackendServer.num(a.get("dtTime"))));
			Map<String, Object> rule = (Map<String, Object>) call.server.state().get("redRule");
			return BackendServer.ok(Json.obj("sysRedUseMaxRedAmount", rule.get("maxAmount"), "sysRedUseApplyDays", rule.get("maxDays"),
					"sysRedUseProportion", rule.get("useRatio"), "totalGetRedAmount", got, "totalUsedRedAmount", used,
					"sevenExpired", expiring, "availableRed", got - used, "awardsdisplayList", BackendServer.page(rows, call)));
		});
		// {code} -> a red envelope into the balance: {numAwardsAmt}
		server.account("/investor/asset/red/useCode", call -> {
			Map<String, Object> codes = (Map<String, Object>) call.server.state().get("redCodes");
			Object amount = call.str("code") == null ? null : codes.remove(call.str("code"));
			if (amount == null) {
				return BackendServer.fail(6001, "兑换码无效或已使用");
			}
			long now = System.currentTimeMillis();
			call.server.list("redAwards").add(Json.obj("id", now, "iloginAccountId", call.user.get("loginAccountId"), "itype", 1,
					"vcDesp", "兑换码红包", "dtTime", now, "numAmt", amount, "dtExpired", now + 30 * DAY));
			return BackendServer.ok(Json.obj("numAwardsAmt", amount));
		});
		// {istatus 1 unused, 2 invalid, 3 used, pageIndex, pageSize} -> counts, help and one page of coupons
		server.account("/investor/asset/red/list/v3", call -> {
			long now = System.currentTimeMillis();
			int expiring = 0;
			for (Map<String, Object> ticket : tickets(call, 1)) {
				if (BackendServer.num(ticket.get("dtExpired")) < now + 7 * DAY) {
					expiring++;
				}
			}
			return BackendServer.ok(Json.obj("ticketBeExpireCount", expiring, "ticketCount", tickets(call, 1).size(),
					"help", call.server.state().get("ticketHelp"), "ticketPage", BackendServer.page(tickets(call, call.num("istatus", 1)), call)));
		});
		// {code} -> a new unused coupon: {numAwardsAmt}
		server.account("/investor/asset/red/useTicketCode", call -> {
			Map<String, Object> codes = (Map<String, Object>) call.server.state().get("ticketCodes");
			Map<String, Object> ticket = call.str("code") == null ? null : (Map<String, Object>) codes.remove(call.str("code"));
			if (ticket == null) {
				return BackendServer.fail(6002, "兑换码无效或已使用");
			}
			long now = System.currentTimeMillis();
			ticket.put("id", now);
			ticket.put("iloginAccountId", call.user.get("loginAccountId"));
			ticket.put("istatus", 1);
			ticket.put("dtReceive", now);
			ticket.put("dtExpired", now + 30 * DAY);
			call.server.list("tickets").add(ticket);
			return BackendServer.ok(Json.obj("numAwardsAmt", ticket.get("numInterestRate")));
		});
	}

	private static List<String> split(String list) {
		List<String> parts = new ArrayList<String>();
		for (String part : String.valueOf(list).split(",")) {
			parts.add(part.trim());
		}
		return parts;
	}

	private static Map<String, Object> find(List<Map<String, Object>> rows, Object id) {
		for (Map<String, Object> row : rows) {
			if (id != null && BackendServer.num(row.get("id")) == BackendServer.num(id)) {
				return row;
			}
		}
		return null;
	}

	private static double amount(Object value) {
		return value == null ? 0 : Double.parseDouble(String.valueOf(value).replace(",", ""));
	}

	static double redBalance(BackendServer.Call call) {
		double balance = 0;
		for (Map<String, Object> red : call.server.mine("redAwards", call)) {
			balance += (BackendServer.num(red.get("itype")) == 1 ? 1 : -1) * amount(red.get("numAmt"));
		}
		return balance;
	}

	static List<Map<String, Object>> tickets(BackendServer.Call call, long status) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> ticket : call.server.mine("tickets", call)) {
			if (BackendServer.num(ticket.get("istatus")) == status) {
				rows.add(ticket);
			}
		}
		return rows;
	}
}
