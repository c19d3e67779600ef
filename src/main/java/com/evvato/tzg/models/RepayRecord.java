/*
 * Read-only repayment entry with a name, a code, a long repayDate, and principal and interest as
 * Strings; there are no setters, so values default to null and 0.
 */
package com.evvato.tzg.models;

/**
 * 还款记录
 */
public class RepayRecord {

	private String name;
	private String code;
	private long repayDate;
	private String repayCorpus;
	private String repayInterest;

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public long getRepayDate() {
		return repayDate;
	}

	public String getRepayCorpus() {
		return repayCorpus;
	}

	public String getRepayInterest() {
		return repayInterest;
	}
}
