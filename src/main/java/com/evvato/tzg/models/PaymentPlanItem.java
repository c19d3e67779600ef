/*
 * Mutable entry of a repayment schedule: the due time as a long and as a String date, the period
 * position as current and total Strings, principal and interest as Strings, and an int state.
 */
package com.evvato.tzg.models;

/**
 * 还款计划
 */
public class PaymentPlanItem {

	private int id;
	private long repayTime;
	private String repayDate;
	/**
	 * currentPeriod and totalPeriod are Strings, so comparing them needs parsing first: as text,
	 * "9" is greater than "12".
	 */
	private String currentPeriod;
	private String totalPeriod;
	private String repayCorpus;
	private String repayInterest;
	private int state;

	public void setId(int id) {
		this.id = id;
	}

	public long getRepayTime() {
		return repayTime;
	}

	public void setRepayTime(long repayTime) {
		this.repayTime = repayTime;
	}

	public String getRepayDate() {
		return repayDate;
	}

	public void setRepayDate(String repayDate) {
		this.repayDate = repayDate;
	}

	public String getCurrentPeriod() {
		return currentPeriod;
	}

	public void setCurrentPeriod(String currentPeriod) {
		this.currentPeriod = currentPeriod;
	}

	public String getTotalPeriod() {
		return totalPeriod;
	}

	public void setTotalPeriod(String totalPeriod) {
		this.totalPeriod = totalPeriod;
	}

	public String getRepayCorpus() {
		return repayCorpus;
	}

	public void setRepayCorpus(String repayCorpus) {
		this.repayCorpus = repayCorpus;
	}

	public String getRepayInterest() {
		return repayInterest;
	}

	public void setRepayInterest(String repayInterest) {
		this.repayInterest = repayInterest;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
