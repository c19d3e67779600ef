/*
 * Read-only investor entry; name, time and amount are all Strings, so time and amount need parsing
 * before sorting.
 */
package com.evvato.tzg.models;

/**
 * 投资人记录
 */
public class InvestRecord {

	private String investorName;
	private String investTime;
	private String investAmount;

	public String getInvestorName() {
		return investorName;
	}

	public String getInvestTime() {
		return investTime;
	}

	public String getInvestAmount() {
		return investAmount;
	}
}
