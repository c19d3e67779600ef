/*
 * Registers the product, investing and current-bao handlers on a BackendServer, each reading and
 * changing the server's shared lists and state and the caller's user map in place. Amounts are
 * kept as formatted strings and read back with money, which drops thousands separators, and
 * balance changes are written through grow or move on the user's balances map. Subject and
 * fixed-bao investing first runs refuse, which checks the sale state, pay password, amount format,
 * minimum, remaining room and available balance in that order. Then invest moves the amount from
 * numAvailable to numOutstanding, records the investment and appends a repayment plan of 30-day
 * periods with the principal in the last one. Roll-in and roll-out shift money between
 * numAvailable and numCurrentBaoBalance after their own checks, and pay passwords are matched
 * against the SHA-256 hex of the stored fast-pay password.
 */
package com.evvato.tzg.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Backend stand-in: the Products tab and its screens: the product lists, subject / trial-fund / fixed-bao detail and
 * investing, the current bao (roll in, roll out), reminders and the server time. Money moves
 * between the user's balances (numAvailable, numCurrentBaoBalance, numOutstanding), the products
 * and data.json "investments". Pay passwords arrive as the SHA-256 hex of the fast-pay password.
 */
final class FinRoutes {
	private FinRoutes() {
	}

	static final long DAY = 86400000L;

	@SuppressWarnings("unchecked")
	static void register(BackendServer server) {
		server.route("/systemCurrentTimeMillis", call -> BackendServer.ok(String.valueOf(System.currentTimeMillis())));

		// Products tab {} -> current bao first, then the groups
		server.route("/subject/list/v3", call -> {
			BackendServer s = call.server;
			Map<String, Object> current = (Map<String, Object>) s.state().get("currentBao");
			List<Object> fixed = new ArrayList<Object>();
			for (Map<String, Object> row : s.list("fixedBao")) {
				fixed.add(fixedBao(row));
			}
			double repaid = 0;
			for (Map<String, Object> row : s.list("subjects")) {
				if (BackendServer.num(row.get("istate")) == 13) {
					repaid += money(row.get("numActualFinancing"));
				}
			}
			return BackendServer.ok(Json.obj("repayTotalRevenue", String.format("%.2f万", repaid / 10000),
					"currentbaoIntetrestRate", current.get("numIntetrestRate"), "currentbaoMinAmount", current.get("numMinAmount"),
					"fixedbao", fixed, "experience", experiences(call, 11),
					"hot", subjects(call, 11), "waiting", subjects(call, 10), "repay", subjects(call, 13),
					"repaying", subjects(call, 12), "experienceRepaying", experiences(call, 12)));
		});
		// One category {loginStatus, istate, productType, pageIndex, pageSize}
		server.route("/subject/list/more", call -> {
			long state = call.num("istate", 11);
			List<Object> experience = call.num("pageIndex", 1) == 1 ? experiences(call, state) : new ArrayList<Object>();
			return BackendServer.ok(Json.obj("experienceList", Json.obj("rows", experience),
					"moreList", BackendServer.page(subjects(call, state), call)));
		});
		server.route("/fixedBao/project/list", call -> {
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, Object> row : call.server.list("fixedBao")) {
				rows.add(fixedBao(row));
			}
			return BackendServer.ok(Json.obj("fixedBaoProjectList", rows));
		});

		// Subject detail {subjectId}
		server.route("/subject/detail/v2", call -> {
			Map<String, Object> subject = find(call.server.list("subjects"), call.num("subjectId", -1));
			if (subject == null) {
				return BackendServer.fail(4001, "标的不存在");
			}
			return BackendServer.ok(Json.obj("guaranteeName", subject.get("guaranteeName"),
					"investmentIncome", String.format("%.2f", 10000 * rate(subject) / 100 * period(subject) / 365),
					"subject", bid(subject, call)));
		});
		// Income steps of a type 7 subject {subjectId} -> [{numMinInvestAmt, numMaxInvestAmt, investmentIncome}]
		server.route("/subject/exchange/investmentIncomeList", call -> {
			Map<String, Object> subject = find(call.server.list("subjects"), call.num("subjectId", -1));
			if (subject == null) {
				return BackendServer.fail(4001, "标的不存在");
			}
			return BackendServer.ok(Json.copy(subject.getOrDefault("incomeSteps", new ArrayList<Object>())));
		});
		// {subjectId} -> {subjectStatus, status, msg, defaultInvestAmt}
		server.route("/subject/subjectBottomStatus", call -> {
			Map<String, Object> subject = find(call.server.list("subjects"), call.num("subjectId", -1));
			if (subject == null) {
				return BackendServer.fail(4001, "标的不存在");
			}
			double rest = money(subject.get("numTotalFinancing")) - money(subject.get("numActualFinancing"));
			return status(call, BackendServer.num(subject.get("istate")), money(subject.get("numMinInvest")),
					Math.min(rest, money(subject.get("numMaxInvest"))), "subjectStatus");
		});
		// Reminder {bitType, subjectId, platform, type}
		server.account("/addMessageNotify", call -> {
			List<Object> notes = (List<Object>) call.user.computeIfAbsent("notifications", k -> new ArrayList<Object>());
			notes.add(call.num("subjectId", -1));
			return BackendServer.ok(null);
		});
		// Red packet and coupons for an amount {subjectId, investAmt}: the red balance, up to the
		// rule's share of the amount and its cap, and the unused interest coupons
		server.account("/investor/asset/invest/availableRed/v2", call -> {
			Map<String, Object> rule = (Map<String, Object>) call.server.state().get("redRule");
			double share = money(call.str("investAmt")) * money(String.valueOf(rule.get("useRatio")).replace("%", "")) / 100;
			double red = Math.max(0, Math.min(RecordRoutes.redBalance(call), Math.min(share, money(rule.get("maxAmount")))));
			List<Object> tickets = new ArrayList<Object>();
			for (Map<String, Object> ticket : RecordRoutes.tickets(call, 1)) {
				tickets.add(Json.obj("id", ticket.get("id"), "iinterestTicketAccountId", ticket.get("id"),
						"numInterestRate", ticket.get("numInterestRate"), "dtExpired", ticket.get("dtExpired")));
			}
			return BackendServer.ok(Json.obj("redAmt", String.valueOf((long) red), "tickeList", tickets));
		});
		// Invest {subjectId, investAmt, investDevice, agreeProtocol, payPassword[, redAmt|interestticketgrantId, rewardType]}
		server.account("/investor/asset/invest/exchange/v2", call -> {
			Map<String, Object> subject = find(call.server.list("subjects"), call.num("subjectId", -1));
			if (subject == null) {
				return BackendServer.fail(4001, "标的不存在");
			}
			double rest = money(subject.get("numTotalFinancing")) - money(subject.get("numActualFinancing"));
			Object refused = refuse(call, call.str("investAmt"), money(subject.get("numMinInvest")), rest,
					BackendServer.num(subject.get("istate")) != 11);
			if (refused != null) {
				return refused;
			}
			double amount = money(call.str("investAmt"));
			// A red packet pays part of the amount from the red balance; a coupon is used up.
			double red = "redpacket".equals(call.str("rewardType")) ? money(call.str("redAmt")) : 0;
			if (red > RecordRoutes.redBalance(call)) {
				return BackendServer.fail(4008, "红包余额不足");
			}
			Object otherRate = "0.00";
			for (Map<String, Object> ticket : RecordRoutes.tickets(call, 1)) {
				if ("ticket".equals(call.str("rewardType")) && BackendServer.num(ticket.get("id")) == call.num("interestticketgrantId", -1)) {
					ticket.put("istatus", 2);
					otherRate = ticket.get("numInterestRate");
				}
			}
			if (red > 0) {
				call.server.list("redAwards").add(Json.obj("id", System.currentTimeMillis(), "iloginAccountId", call.user.get("loginAccountId"),
						"itype", 2, "vcDesp", "投资使用红包", "dtTime", System.currentTimeMillis(), "numAmt", String.valueOf((long) red)));
				balances(call.user).put("numAvailable", String.format("%,.2f", money(balances(call.user).get("numAvailable")) + red));
			}
			subject.put("numActualFinancing", String.format("%.2f", money(subject.get("numActualFinancing")) + amount));
			subject.put("percent", (int) (100 * money(subject.get("numActualFinancing")) / money(subject.get("numTotalFinancing"))));
			return invest(call, amount, 1, subject.get("id"), subject.get("vcName"), subject.get("projectName"), rate(subject), period(subject), otherRate);
		});

		// Trial fund {id} -> {experiencedesc, subjectrecord}
		server.route("/experienceSubject/subjectdetail/v2", call -> {
			Map<String, Object> row = find(call.server.list("experienceSubjects"), call.num("id", -1));
			return row == null ? BackendServer.fail(4001, "体验标不存在")
					: BackendServer.ok(Json.obj("experiencedesc", "<p>" + row.get("vcShortDesp") + "</p>", "subjectrecord", experience(row, call)));
		});
		// {iExperienceSubjectId} -> {subjectStatus, msg}
		server.route("/experienceSubject/check/v2", call -> {
			Map<String, Object> row = find(call.server.list("experienceSubjects"), call.num("iExperienceSubjectId", -1));
			Map<String, Object> user = call.server.userOf(call);
			if (row == null || BackendServer.num(row.get("istate")) != 11) {
				return BackendServer.ok(Json.obj("subjectStatus", 5, "msg", "已结束"));
			}
			if (user == null) {
				return BackendServer.ok(Json.obj("subjectStatus", 2, "msg", "登录后体验"));
			}
			List<Object> done = (List<Object>) user.get("experienced");
			if (done != null && done.contains(BackendServer.num(row.get("id")))) {
				return BackendServer.ok(Json.obj("subjectStatus", 5, "msg", "已体验"));
			}
			return BackendServer.ok(Json.obj("subjectStatus", user.get("fastPayPassword") == null ? 4 : 1, "msg", "立即体验"));
		});
		// {subjectId, investDevice, agreeProtocol, payPassword}
		server.account("/experienceSubject/exchange/v2", call -> {
			Map<String, Object> row = find(call.server.list("experienceSubjects"), call.num("subjectId", -1));
			if (row == null) {
				return BackendServer.fail(4001, "体验标不存在");
			}
			if (!payPasswordOk(call)) {
				return BackendServer.fail(13035, "交易密码错误");
			}
			List<Object> done = (List<Object>) call.user.computeIfAbsent("experienced", k -> new ArrayList<Object>());
			if (done.contains(BackendServer.num(row.get("id")))) {
				return BackendServer.fail(4003, "您已体验过该项目");
			}
			done.add(BackendServer.num(row.get("id")));
			double amount = money(row.get("iquota"));
			String earnings = String.format("%.2f", amount * rate(row) / 100 * period(row) / 365);
			long recordId = nextId(call.server);
			long due = System.currentTimeMillis() + period(row) * DAY;
			call.server.list("experienceInvestments").add(Json.obj("id", recordId, "iloginAccountId", call.user.get("loginAccountId"),
					"isubjectId", row.get("id"), "numTotalFinancing", String.format("%.2f", amount), "dtRepayStr", date(due),
					"numPeriod", period(row), "vcName", row.get("vcName"), "totalRate", row.get("totalRate"),
					"dtInvest", System.currentTimeMillis(), "numActualInterest", earnings, "istate", 2));
			call.server.list("experienceRepayments").add(Json.obj("id", recordId, "iloginAccountId", call.user.get("loginAccountId"),
					"isubjectId", row.get("id"), "vcSubjectName", row.get("vcName"), "iinvestRecordId", recordId,
					"dtRepay", due, "dtRepayStr", date(due), "numRepayInterest", earnings, "istate", 1));
			return BackendServer.ok(Json.obj("expectEarnings", earnings, "investrecordId", String.valueOf(recordId)));
		});

		// Fixed bao {projectId}
		server.route("/fixedBao/project/detail", call -> {
			Map<String, Object> row = find(call.server.list("fixedBao"), call.num("projectId", -1));
			if (row == null) {
				return BackendServer.fail(4001, "项目不存在");
			}
			long now = System.currentTimeMillis();
			return BackendServer.ok(Json.obj("lockTime", date(now + DAY), "joinTime", date(now),
					"outLockTime", date(now + DAY * (1 + period(row))), "investCount", String.valueOf(row.getOrDefault("investCount", 0)),
					"investmentIncome", String.format("%.2f", 10000 * rate(row) / 100 * period(row) / 365), "fixedbaoproject", fixedBao(row)));
		});
		// {projectId} -> {projectStatus, status, msg, defaultInvestAmt}
		server.route("/fixedBao/projectBottomStatus", call -> {
			Map<String, Object> row = find(call.server.list("fixedBao"), call.num("projectId", -1));
			if (row == null) {
				return BackendServer.fail(4001, "项目不存在");
			}
			// A fixed bao sells in istate 2 (a subject in istate 11).
			return status(call, BackendServer.num(row.get("istate")) == 2 ? 11 : 12, money(row.get("numMinAmount")),
					money(row.get("numTotal")) - money(row.get("numSales")), "projectStatus");
		});
		// {projectId, investAmt, investDevice, agreeProtocol, payPassword}
		server.account("/investor/asset/fixedbaoinvest/exchange", call -> {
			Map<String, Object> row = find(call.server.list("fixedBao"), call.num("projectId", -1));
			if (row == null) {
				return BackendServer.fail(4001, "项目不存在");
			}
			Object refused = refuse(call, call.str("investAmt"), money(row.get("numMinAmount")),
					money(row.get("numTotal")) - money(row.get("numSales")), BackendServer.num(row.get("istate")) != 2);
			if (refused != null) {
				return refused;
			}
			double amount = money(call.str("investAmt"));
			row.put("numSales", String.format("%.2f", money(row.get("numSales")) + amount));
			row.put("percent", (int) (100 * money(row.get("numSales")) / money(row.get("numTotal"))));
			row.put("investCount", BackendServer.num(row.getOrDefault("investCount", 0)) + 1);
			return invest(call, amount, 2, row.get("id"), row.get("vcName"), row.get("vcName"), rate(row), period(row), "0.00");
		});

		// Current bao account {}
		server.account("/currentBao/project/detail", call -> {
			Map<String, Object> current = (Map<String, Object>) call.server.state().get("currentBao");
			Map<String, Object> balances = balances(call.user);
			double balance = money(balances.get("numCurrentBaoBalance"));
			double rate = money(current.get("numIntetrestRate"));
			// The last 7 days at the project's rate on today's balance
			double yesterday = balance * rate / 100 / 365;
			List<Object> rates = new ArrayList<Object>();
			List<Object> incomes = new ArrayList<Object>();
			long today = System.currentTimeMillis();
			for (int i = 6; i >= 0; i--) {
				String day = new SimpleDateFormat("MM-dd").format(new Date(today - i * DAY));
				rates.add(Json.obj("numY", rate, "dateX", day));
				incomes.add(Json.obj("numY", Math.round(yesterday * 100) / 100.0, "dateX", day));
			}
			return BackendServer.ok(Json.obj("investmentIncome", String.format("%.4f", 10000 * rate / 100 / 365),
					"investeraccount", Json.obj("numCurrentBaoBalance", String.format("%.2f", balance),
							"numCurrentYesterdayIncome", String.format("%.2f", yesterday),
							"numTotalCurrentBaoInvest", String.format("%.2f", money(balances.getOrDefault("numCurrentBaoIncome", "0"))),
							"numAvailable", String.format("%.2f", money(balances.get("numAvailable")))),
					"currentbaoproject", Json.copy(current),
					"daysFor7IncomeRate", Json.obj("maxNumY", Math.ceil(rate), "daysFor7IncomeRate", rates),
					"daysFor7Income", Json.obj("maxNumY", Math.max(1, Math.ceil(yesterday)), "daysFor7Income", incomes)));
		});
		// Roll in page {} (also the gate before it): 170005 no balance, 170006 no fast-pay password
		server.account("/currentBao/changeinto/page", call -> {
			Map<String, Object> current = (Map<String, Object>) call.server.state().get("currentBao");
			double available = money(balances(call.user).get("numAvailable"));
			if (available <= 0) {
				return BackendServer.fail(170005, "可用余额不足，请先充值");
			}
			if (call.user.get("fastPayPassword") == null) {
				return BackendServer.fail(170006, "请先设置手机交易密码");
			}
			double room = money(current.get("numMaxAmount")) - money(balances(call.user).get("numCurrentBaoBalance"));
			return BackendServer.ok(Json.obj("numAvailable", String.format("%.2f", available),
					"numchangeintoAmt", String.format("%.2f", Math.max(0, Math.min(available, room))),
					"incomeDate", date(System.currentTimeMillis() + DAY),
					"autoTransferProtocol", call.server.state().get("autoTransferProtocolUrl"),
					"currentbaoproject", Json.obj("numMinAmount", current.get("numMinAmount"), "numIncrease", current.get("numIncrease"))));
		});
		// {investAmt}
		server.account("/investor/asset/currentbaoinvest/checkAmt", call -> {
			Object refused = rollInRefused(call);
			return refused != null ? refused : BackendServer.ok(null);
		});
		// {investAmt, investDevice, payPassword}
		server.account("/investor/asset/currentbaoinvest/changeinto", call -> {
			Object refused = rollInRefused(call);
			if (refused != null) {
				return refused;
			}
			if (!payPasswordOk(call)) {
				return BackendServer.fail(13035, "交易密码错误");
			}
			double amount = money(call.str("investAmt"));
			move(call.user, "numAvailable", "numCurrentBaoBalance", amount);
			return BackendServer.ok(null);
		});
		// Roll out {transferAmt, transferDevice, payPassword}
		server.account("/investor/asset/currentbaoinvest/transfer", call -> {
			double amount;
			try {
				amount = money(call.str("transferAmt"));
			} catch (Exception e) {
				return BackendServer.fail(170002, "转出金额有误");
			}
			if (amount <= 0) {
				return BackendServer.fail(170002, "转出金额有误");
			}
			if (amount > money(balances(call.user).get("numCurrentBaoBalance"))) {
				return BackendServer.fail(170001, "转出金额超过铜钱宝余额");
			}
			if (!payPasswordOk(call)) {
				return BackendServer.fail(13035, "交易密码错误");
			}
			move(call.user, "numCurrentBaoBalance", "numAvailable", amount);
			return BackendServer.ok(Json.obj("arrivalDateTime", date(System.currentTimeMillis())));
		});
	}

	// ---- helpers

	/** Why a roll-in amount is refused, or null. */
	@SuppressWarnings("unchecked")
	private static Object rollInRefused(BackendServer.Call call) {
		Map<String, Object> current = (Map<String, Object>) call.server.state().get("currentBao");
		double amount;
		try {
			amount = money(call.str("investAmt"));
		} catch (Exception e) {
			return BackendServer.fail(170002, "转入金额有误");
		}
		if (amount < money(current.get("numMinAmount"))) {
			return BackendServer.fail(170002, "转入金额低于起投金额");
		}
		if (amount > money(balances(call.user).get("numAvailable"))) {
			return BackendServer.fail(170001, "可用余额不足");
		}
		if (amount + money(balances(call.user).get("numCurrentBaoBalance")) > money(current.get("numMaxAmount"))) {
			return BackendServer.fail(170003, "超过铜钱宝限额");
		}
		return null;
	}

	/** The bottom button of a subject or fixed bao for the caller. */
	private static Object status(BackendServer.Call call, long state, double min, double rest, String key) {
		Map<String, Object> user = call.server.userOf(call);
		boolean subject = key.equals("subjectStatus");
		int status;
		String msg;
		String amount = "0";
		if (state == 10) {
			status = 10;
			msg = "即将开始";
		} else if (state != 11 || rest <= 0) {
			status = 9;
			msg = state == 11 ? "已满标" : "已结束";
		} else if (user == null) {
			status = subject ? 2 : 0;
			msg = "请先登录";
		} else if (money(balances(user).get("numAvailable")) < min) {
			status = subject ? 3 : 5;
			msg = "余额不足，请充值";
		} else if (user.get("fastPayPassword") == null) {
			status = 4;
			msg = "立即投资";
		} else {
			status = subject ? 1 : 2;
			msg = "立即投资";
			amount = String.format("%.2f", Math.min(rest, money(balances(user).get("numAvailable"))));
		}
		return BackendServer.ok(Json.obj(key, status, "status", status < 9, "msg", msg, "defaultInvestAmt", amount));
	}

	/** Why an invest is refused (pay password, amount, balance), or null. */
	private static Object refuse(BackendServer.Call call, String amountText, double min, double rest, boolean closed) {
		if (closed) {
			return BackendServer.fail(4002, "项目不可投资");
		}
		if (!payPasswordOk(call)) {
			return BackendServer.fail(13035, "交易密码错误");
		}
		double amount;
		try {
			amount = money(amountText);
		} catch (Exception e) {
			return BackendServer.fail(4004, "投资金额有误");
		}
		if (amount < min) {
			return BackendServer.fail(4005, "投资金额低于起投金额");
		}
		if (amount > rest) {
			return BackendServer.fail(4006, "超出可投金额");
		}
		if (amount > money(balances(call.user).get("numAvailable"))) {
			return BackendServer.fail(4007, "可用余额不足");
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static Object invest(BackendServer.Call call, double amount, int type, Object id, Object name, Object project,
			double rate, long period, Object otherRate) {
		move(call.user, "numAvailable", "numOutstanding", amount);
		grow(call.user, "numTotalPrincipal", amount);
		long recordId = nextId(call.server);
		long now = System.currentTimeMillis();
		call.server.list("investments").add(Json.obj("id", recordId, "type", type, "iloginAccountId", call.user.get("loginAccountId"),
				"isubjectId", id, "vcName", name, "projectName", project, "numInvest", String.format("%,.2f", amount),
				"dtInvest", now, "numPeriod", period, "otherRate", otherRate, "istate", 1));
		String earnings = String.format("%.2f", amount * rate / 100 * period / 365);
		grow(call.user, "numOutstandingProfit", money(earnings));
		// The plan: interest every 30 days, the principal with the last period's interest.
		List<Map<String, Object>> repayments = call.server.list("repayments");
		long periods = Math.max(1, (period + 29) / 30);
		double paid = 0;
		for (long k = 1; k <= periods; k++) {
			double interest = k == periods ? money(earnings) - paid : Math.round(amount * rate * 30 / 365) / 100.0;
			paid += interest;
			long due = now + Math.min(30 * k, period) * DAY;
			String corpus = String.format("%,.2f", k == periods ? amount : 0);
			String profit = String.format("%,.2f", interest);
			repayments.add(Json.obj("id", 8000 + repayments.size() + 1, "type", type, "iloginAccountId", call.user.get("loginAccountId"),
					"iinvestRecordId", recordId, "isubjectId", id, "numCurrentPeriod", String.valueOf(k), "numTotalPeriod",
					String.valueOf(periods), "dtRepay", due, "dtRepayStr", date(due), "numRepayCorpus", corpus,
					"numRepayCorpusStr", corpus, "numRepayInterest", profit, "numRepayInterestStr", profit, "istate", 1));
		}
		return BackendServer.ok(Json.obj("expectEarnings", earnings, "investrecordId", String.valueOf(recordId), "redirectURL", ""));
	}

	private static long nextId(BackendServer server) {
		long max = 7000;
		for (Map<String, Object> row : server.list("investments")) {
			max = Math.max(max, BackendServer.num(row.get("id")));
		}
		for (Map<String, Object> row : server.list("experienceInvestments")) {
			max = Math.max(max, BackendServer.num(row.get("id")));
		}
		return max + 1;
	}

	private static boolean payPasswordOk(BackendServer.Call call) {
		Object password = call.user.get("fastPayPassword");
		return password != null && BackendServer.sha256Hex(password.toString()).equals(call.str("payPassword"));
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> balances(Map<String, Object> user) {
		return (Map<String, Object>) user.computeIfAbsent("balances", k -> Json.obj("numAvailable", "0.00"));
	}

	private static void move(Map<String, Object> user, String from, String to, double amount) {
		grow(user, from, -amount);
		grow(user, to, amount);
	}

	private static void grow(Map<String, Object> user, String key, double amount) {
		Map<String, Object> balances = balances(user);
		balances.put(key, String.format("%,.2f", money(balances.getOrDefault(key, "0")) + amount));
	}

	static double money(Object value) {
		return value == null ? 0 : Double.parseDouble(String.valueOf(value).replace(",", ""));
	}

	private static double rate(Map<String, Object> row) {
		Object rate = row.containsKey("totalRate") ? row.get("totalRate") : row.containsKey("numIntetrestRate")
				? row.get("numIntetrestRate") : row.get("numInterestRate");
		return money(rate);
	}

	private static long period(Map<String, Object> row) {
		return row.get("numPeriod") == null ? 1 : BackendServer.num(row.get("numPeriod"));
	}

	private static Map<String, Object> find(List<Map<String, Object>> rows, long id) {
		for (Map<String, Object> row : rows) {
			if (BackendServer.num(row.get("id")) == id) {
				return row;
			}
		}
		return null;
	}

	static String date(long ms) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		return format.format(new Date(ms));
	}

	private static List<Object> subjects(BackendServer.Call call, long state) {
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, Object> row : call.server.list("subjects")) {
			if (BackendServer.num(row.get("istate")) == state) {
				rows.add(bid(row, call));
			}
		}
		return rows;
	}

	/** A subject as the lists and the detail read it (keys the data file leaves out get defaults). */
	private static Map<String, Object> bid(Map<String, Object> row, BackendServer.Call call) {
		Map<String, Object> bid = Json.copy(row);
		long start = BackendServer.num(row.get("dtCollectStart"));
		bid.putIfAbsent("iloginAccountId", 0);
		bid.putIfAbsent("ivalueDateType", 1);
		bid.putIfAbsent("dtTrailer", start - DAY);
		bid.putIfAbsent("dtTrailerStr", date(start - DAY));
		bid.putIfAbsent("dtActualCollectEnd", row.get("dtCollectEnd"));
		bid.putIfAbsent("dtActualCollectEndStr", row.get("dtCollectEndStr"));
		bid.putIfAbsent("dtNextRepayStr", row.get("dtRepaymentStr"));
		bid.putIfAbsent("dtCreateStr", date(start - DAY));
		bid.putIfAbsent("vcCurrentFlow", "");
		bid.putIfAbsent("vcApprovalFlow", "");
		bid.putIfAbsent("icontractId", 1);
		bid.putIfAbsent("imode", 1);
		bid.putIfAbsent("irepayMode", 1);
		bid.putIfAbsent("spinTime", 0);
		bid.putIfAbsent("numDelivery", "100.00");
		bid.putIfAbsent("numDiscount", "0.00");
		bid.put("remind", remind(call, row));
		bid.putIfAbsent("isUseRed", 0);
		bid.putIfAbsent("iUseInterestTicket", 0);
		return bid;
	}

	private static List<Object> experiences(BackendServer.Call call, long state) {
		List<Object> rows = new ArrayList<Object>();
		for (Map<String, Object> row : call.server.list("experienceSubjects")) {
			if (BackendServer.num(row.get("istate")) == state) {
				rows.add(experience(row, call));
			}
		}
		return rows;
	}

	/** 1 when the caller asked for a reminder of this subject or trial fund, else 0. */
	private static int remind(BackendServer.Call call, Map<String, Object> row) {
		Map<String, Object> user = call.server.userOf(call);
		Object notes = user == null ? null : user.get("notifications");
		return notes != null && ((List<?>) notes).contains(BackendServer.num(row.get("id"))) ? 1 : 0;
	}

	private static Map<String, Object> experience(Map<String, Object> row, BackendServer.Call call) {
		Map<String, Object> exp = Json.copy(row);
		long end = BackendServer.num(row.get("dtCollectEnd"));
		exp.putIfAbsent("dtCollectStart", end - 20 * DAY);
		exp.putIfAbsent("dtCollectStartStr", date(end - 20 * DAY));
		exp.putIfAbsent("dtTrailer", end - 21 * DAY);
		exp.putIfAbsent("dtTrailerStr", date(end - 21 * DAY));
		exp.putIfAbsent("irepayMode", 1);
		exp.putIfAbsent("numInvest", String.valueOf(row.get("iquota")));
		exp.putIfAbsent("numInterest", "0.00");
		exp.put("remind", remind(call, row));
		return exp;
	}

	private static Map<String, Object> fixedBao(Map<String, Object> row) {
		Map<String, Object> fixed = Json.copy(row);
		fixed.putIfAbsent("numManageRate", "0.00");
		fixed.putIfAbsent("numServiceRate", "0.00");
		fixed.putIfAbsent("numSum", row.get("numTotal"));
		fixed.putIfAbsent("numSumSales", row.get("numSales"));
		fixed.put("restNumSales", String.format("%.2f", money(row.get("numTotal")) - money(row.get("numSales"))));
		return fixed;
	}
}
