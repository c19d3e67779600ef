/*
 * Read-only borrower repayment entry: no setters or constructor are declared, so a new instance
 * holds null Strings and a dueTime of 0 until its fields are filled by other means such as
 * reflection. Amounts, rates and repayPeriods are Strings and must be parsed before any
 * arithmetic.
 */
package com.evvato.tzg.models;

/**
 * 借款还款记录
 */
public class BorrowRepayRecord {

	private String name;
	private String code;
	private long dueTime;
	private String corpus;
	private String interest;
	private String overdueInterest;
	private String interestRate;
	private String extraInterestRate;
	private String repayPeriods;
	private String repayAmount;

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public long getDueTime() {
		return dueTime;
	}

	public String getCorpus() {
		return corpus;
	}

	public String getInterest() {
		return interest;
	}

	public String getOverdueInterest() {
		return overdueInterest;
	}

	public String getInterestRate() {
		return interestRate;
	}

	public String getExtraInterestRate() {
		return extraInterestRate;
	}

	public String getRepayPeriods() {
		return repayPeriods;
	}

	public String getRepayAmount() {
		return repayAmount;
	}
}
