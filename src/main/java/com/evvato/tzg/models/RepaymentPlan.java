/*
 * Holds one row of a repayment plan: the time, principal and interest as text, plus the repay
 * type, period number and total periods. It has getters only, and nothing in this class sets the
 * fields.
 */
package com.evvato.tzg.models;

/**
 * 还款计划
 */
public class RepaymentPlan {

	private String repaymentTime;
	private String corpus;
	private String interest;
	private int repayType;
	private int period;
	private String totalPeriods;

	public String getRepaymentTime() {
		return repaymentTime;
	}

	public String getCorpus() {
		return corpus;
	}

	public String getInterest() {
		return interest;
	}

	public int getRepayType() {
		return repayType;
	}

	public int getPeriod() {
		return period;
	}

	public String getTotalPeriods() {
		return totalPeriods;
	}
}
